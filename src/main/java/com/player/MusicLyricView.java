/*
 * Draws the same two-row alternating lyric display as an ordinary View, repainting through
 * invalidate and onDraw instead of a locked surface. init scales positions and text size by
 * display density, and initData copies the lines and precomputes each line's font size, width and
 * word offsets into mWidths. setTime turns a playback time into indexLine and the row flags.
 * onDraw reads those fields and draws nothing until initData has completed, or once playback is
 * past the last line.
 */
package com.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.player.utils.GlobalParma;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicLyricView extends View {

	private static final String TAG = "MusicLyricView";

	private Paint paint;
	private Paint paint_nor;
	private Paint paint_shadow;
	private Bitmap radioBitmap;
	private Shader mShader;

	private static final int COLOR_WHITE = 0xFFFFFFFF;

	private static final int COLOR_SHADOW = 0xFF000000;

	private static final float OFFSET = 10;

	private static final float LINE_TWO_X = 120;

	private static final float LINE_ONE_Y = 13;

	private static final float LINE_TWO_Y = 47;

	private static final float LINE_THREE_Y = 73;

	private static final float OFFSET_TEXT_CHANGE = 50;

	private static final int TEXTSIZE = 20;

	private final float radioX = 10;
	private float radioY = LINE_ONE_Y;
	private final float offsetX = 0;
	private final int radioCount = 0;
	/**
	 * initData sets oldLine to -1 so the first setTime after loading always invalidates.
	 */
	private int indexLine = 0, oldLine = 0;
	private final int indexWord = 0;
	private int totalLine = 0;
	private int viewWidth = 0, viewHeight = 0;
	private boolean isFirstLyric = true;
	private boolean isInited = false;
	private boolean isLast = false;
	private boolean isEnd = false;

	/**
	 * Left margin of the upper row, also used as the right margin when the lower row is placed.
	 */
	private final float firstX = OFFSET;
	private float firstY = LINE_TWO_Y;

	private float secondX = LINE_TWO_X;
	private float secondY = LINE_THREE_Y;

	private List<LrcLine> lyr_list;

	/** 以下声明针对歌词各个行的宽度保存的变量 */
	private LineWidth[] mWidths;

	private int textSize = TEXTSIZE;//绘制的字体大小

	public MusicLyricView(Context context) {
		super(context);
	}

	public MusicLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * mMaxWidth is the screen width minus twice OFFSET; wider lines are shrunk, and onDraw
	 * right-aligns the lower row against it instead of the view width.
	 */
	private int mMaxWidth = 0, mMinWidth = 0;


	/**
	 * Text size passes through GlobalParma.getTextSize before the paints are set, and because
	 * initData calls this before measuring, each line.size starts from that value.
	 */
	private void initPaint(){
		textSize = GlobalParma.getTextSize(textSize, true);
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(COLOR_WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStrokeWidth(2);
		paint_shadow = new Paint();
		paint_shadow.setTextSize(textSize);
		paint_shadow.setAntiAlias(true);
		paint_shadow.setStyle(Paint.Style.FILL);
		paint_shadow.setTypeface(Typeface.DEFAULT_BOLD);
		paint_shadow.setColor(COLOR_SHADOW);
	}

	/**
	 * At density 3.0 TEXTSIZE 20 becomes 60 and LINE_THREE_Y 73 becomes 219.
	 */
	public void init(List<LrcLine> list,DisplayMetrics dm) {
		// 初始化各个像素
		float fontScale = dm.density;  
		mMaxWidth = dm.widthPixels - (int)OFFSET * 2;
		textSize = (int) (TEXTSIZE * fontScale + 0.5f);
		radioY = (int) (LINE_ONE_Y * fontScale + 0.5f);
		firstY = (int) (LINE_TWO_Y * fontScale + 0.5f);
		secondY = (int) (LINE_THREE_Y * fontScale + 0.5f);
		initData(list);
	}

	public void initData(List<LrcLine> list) {
		// Clearing isInited first makes onDraw draw nothing while mWidths is rebuilt.
		isInited = false;
		invalidate();
		lyr_list = new ArrayList<LrcLine>();
		lyr_list.addAll(list);
		if (lyr_list != null && lyr_list.size() > 0) {

			initPaint();
			// 下面的代码保存各个行的宽度的变量
			totalLine = lyr_list.size();
			mWidths = new LineWidth[totalLine];
			for (int i = 0; i < totalLine; i++) {
				mWidths[i] = new LineWidth();
				LineWidth line = mWidths[i];
				LrcLine lineEntry = lyr_list.get(i);
				if(lineEntry != null && lineEntry.lineText != null && lineEntry.lineText.length() > 0){
					line.width = paint.measureText(lineEntry.lineText);
					line.size = textSize;
					// 行宽超出最大宽度时按2/3逐步缩小字号
					while(mMaxWidth > 0 && line.width > mMaxWidth){
						line.sizeChanged = true;
						line.size = line.size * 2 /3;
						paint.setTextSize(line.size);
						line.width = paint.measureText(lineEntry.lineText);
					}
					// Words are measured at the line's reduced size, so their offsets match the
					// drawn text.
					List<LrcWord> words = lineEntry.wordArray;
					if(words != null && words.size() > 0){
						line.wordsNumber = words.size();
						line.words = new WordWidth[line.wordsNumber];
						float preWidth = 0;
						for (int j = 0; j < line.wordsNumber; j++) {
							line.words[j] = new WordWidth();
							line.words[j].preWidth = preWidth;
							LrcWord word = words.get(j);
							if(word != null && word.word != null && word.word.length() > 0){
								line.words[j].width = paint.measureText(word.word);
								preWidth += line.words[j].width;
							}
						}
					}
					if(line.sizeChanged){
						paint.setTextSize(textSize);
					}
				}
				// The first line's start becomes the threshold setTime compares against.
				if (i == 0) {
					startTime = lineEntry.starttime;
				}
			}
			indexLine = 0;
			oldLine = -1;
			secondX = LINE_TWO_X;
			isLast = false;
			isFirstLyric = true;
			isEnd = false;
			isInited = true;
		}
	}

	public void initLine(){
		indexLine = 0;
	}

	private int startTime;
	/**
	 * Only lines from indexLine onward are searched. If the last line starts at 9000 and lasts
	 * 1000, a time of 10500 selects it and sets both isLast and isEnd, since 10500 is past 10000.
	 */
	public synchronized void setTime(int mseconds) {
		if(!isInited){
			return;
		}
		isEnd = false;
		isLast = false;
		int startTime = this.startTime - mseconds;
		if (startTime <= 0) {
			for (int i = indexLine; i < totalLine; i++) {
				LrcLine line = lyr_list.get(i);

				if ((mseconds >= line.starttime) && (mseconds <= line.starttime + line.lasttime)) {

					indexLine = i;

					isFirstLyric = (i % 2 == 0) ? true:false;
					if(i == totalLine - 1){
						isLast = true;
					}
					break;
				}
				if(i == totalLine - 1 || (mseconds >= line.starttime && mseconds < lyr_list.get(i+1).starttime)){
					indexLine = i;
					isFirstLyric = (i % 2 == 0) ? true:false;
					if(i == totalLine - 1){
						isLast = true;
						if(mseconds > line.starttime + line.lasttime){
							isEnd = true;
						}
					}
					break;
				}
			}
		} else {
			indexLine = 0;
			isFirstLyric = true;
		}
		// Invalidates only when the current line changes.
		if(indexLine != oldLine){
			oldLine = indexLine;
			invalidate();
		}
	}

	/**
	 * Even indices draw the current line left on the upper row and the next one right-aligned
	 * below; odd indices swap rows. Exceptions are discarded, which can leave a frame partly
	 * drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try{
			if(isInited && !isEnd){
				if(isFirstLyric){
					paint.setTextSize(mWidths[indexLine].size);
					paint_shadow.setTextSize(mWidths[indexLine].size);
					canvas.drawText(lyr_list.get(indexLine).lineText,firstX+1,firstY+2, paint_shadow);
					canvas.drawText(lyr_list.get(indexLine).lineText,firstX,firstY, paint);
					if(!isLast){
						paint.setTextSize(mWidths[indexLine+1].size);
						paint_shadow.setTextSize(mWidths[indexLine+1].size);
						// With mMaxWidth 1060, a 500 pixel line and OFFSET 10, x is 550.
						secondX = mMaxWidth - mWidths[indexLine+1].width - OFFSET; 
						canvas.drawText(lyr_list.get(indexLine+1).lineText,secondX+1,secondY+2, paint_shadow);
						canvas.drawText(lyr_list.get(indexLine+1).lineText,secondX,secondY, paint);
					}
				}else{
					if(!isLast){
						paint.setTextSize(mWidths[indexLine+1].size);
						paint_shadow.setTextSize(mWidths[indexLine+1].size);
						canvas.drawText(lyr_list.get(indexLine+1).lineText,firstX+1,firstY+2, paint_shadow);
						canvas.drawText(lyr_list.get(indexLine+1).lineText,firstX,firstY, paint);
					}
					paint.setTextSize(mWidths[indexLine].size);
					paint_shadow.setTextSize(mWidths[indexLine].size);
					secondX = mMaxWidth - mWidths[indexLine].width - OFFSET;
					canvas.drawText(lyr_list.get(indexLine).lineText,secondX+1,secondY+2, paint_shadow);
					canvas.drawText(lyr_list.get(indexLine).lineText,secondX,secondY, paint);
				}
			}
		}catch(Exception e){}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	public void resetView() {
		isInited = false;
		invalidate();
	}

	public void show() {
		invalidate();
	}

	/**
	 * Per-line layout record; a line with null or empty text keeps width 0 and size 0.
	 */
	class LineWidth {
		float width;//本行歌词的宽度
		int wordsNumber;// 本行歌词包含的单词个数
		WordWidth[] words;// 保存每个单词的宽度

		/**
		 * Tells initData to restore the shared paint to textSize after the line was shrunk.
		 */
		boolean sizeChanged = false;
		int size;
		@Override
		public String toString() {
			return "LineWidth [width=" + width + ", wordsNumber=" + wordsNumber
					+ ", sizeChanged=" + sizeChanged + ", size=" + size
					+ ", words=" + Arrays.toString(words) + "]";
		}

	}

	/**
	 * preWidth is a running sum, so words of 30 and 40 pixels get offsets 0 and 30.
	 */
	class WordWidth{
		float width;//本词的宽度
		float preWidth;//本词之前的几个字的宽度和
		@Override
		public String toString() {
			return "WordWidth [width=" + width + ", preWidth=" + preWidth + "]";
		}
	}

}
