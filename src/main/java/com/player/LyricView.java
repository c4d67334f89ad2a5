/*
 * Renders synchronized lyrics as two alternating rows on a transparent SurfaceView, drawing
 * directly through its SurfaceHolder. init scales the layout constants by screen density and hands
 * the list to initData, which copies it, builds the paints and precomputes each line's width, font
 * size and word offsets into lineWidths. setTime maps a playback time in milliseconds to indexLine
 * and the row flags, and repaints only when the line changes. draw reads those fields and stays
 * blank until initData has completed.
 */
package com.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LyricView extends SurfaceView implements SurfaceHolder.Callback {

	String TAG = "LyricView";

	SurfaceHolder sfh;
	/**
	 * Canvas locked from sfh by draw or clearDraw and posted again before that call returns.
	 */
	Canvas canvas;

	/**
	 * Base layout values before density scaling; init multiplies TEXTSIZE and the Y values by
	 * density and rounds, so TEXTSIZE 20 at density 1.5 becomes 30.
	 */
	public interface LyricDefine {

		int TEXTSIZE = 20;

		int COLOR_WHITE = 0xFFFFFFFF;

		int COLOR_GREEN = 0xFF7CF000;

		int COLOR_BLUE = 0xFF45BDE9;

		int COLOR_ORANGE = 0xFFFFA21C;

		int COLOR_PINK = 0xFFFF48A4;

		int COLOR_SHADOW = 0xFF000000;

		/**
		 * Screen margin; init subtracts it twice from the screen width, so a 1080 pixel screen
		 * gives mMaxWidth 1060.
		 */
		float OFFSET = 10;

		float LINE_TWO_X = 120;

		float LINE_ONE_Y = 13;

		float LINE_TWO_Y = 47;

		float LINE_THREE_Y = 73;

		float OFFSET_TEXT_CHANGE = 500;
	}

	/**
	 * Precomputed layout of one lyric line, filled by initData and read by draw; a line with null
	 * or empty text keeps width 0 and size 0.
	 */
	class LineWidth {
		float width;//本行歌词的宽度
		int wordsNumber;// 本行歌词包含的单词个数
		WordWidth[] words;// 保存每个单词的宽度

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
	 * Offsets are running sums, so words measuring 30 and 40 pixels get preWidth 0 and 30.
	 */
	class WordWidth{
		float width;//本词的宽度
		float preWidth;//本词之前的几个字的宽度和
		@Override
		public String toString() {
			return "WordWidth [width=" + width + ", preWidth=" + preWidth + "]";
		}
	}

	float radioX = 10, radioY = 13;
	/**
	 * oldLine is the last line drawn; initData sets it to -1 so the first setTime always repaints.
	 */
	int indexLine = 0, oldLine = -1;
	int totalLine = 0;
	int viewWidth = 0, viewHeight = 0;
	int mMaxWidth = 0, mMinWidth = 0;
	/**
	 * True for even line indices, which put the current line on the upper row; false for odd ones,
	 * which put it on the lower row.
	 */
	boolean isFirstLyric = true;
	/**
	 * isLast stops draw from reading a following line; isEnd makes draw only clear the surface.
	 */
	boolean isLast = false;
	boolean isEnd = false;

	Paint paint;
	Paint paint_shadow;

	float firstX = 10;
	float firstY = 47;

	float secondX = 120;
	float secondY = 73;

	List<LrcLine> lyr_list;

	boolean isInited = false;

	/** 以下声明针对歌词各个行的宽度保存的变量 */
	LineWidth[] lineWidths;

	int textSize = LyricDefine.TEXTSIZE;//绘制的字体大小

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeping the surface on top with a transparent format lets cleared pixels show what lies
		// behind the view.
		setZOrderOnTop(true);
		sfh = this.getHolder();
		sfh.addCallback(this);// 回调接口
		sfh.setFormat(PixelFormat.TRANSPARENT);// 背景透明
	}

	/**
	 * Does nothing unless the list is non-empty and dm is given; adding 0.5 before the cast
	 * rounds, so LINE_TWO_Y 47 at density 2.0 becomes 94.
	 */
	public void init(List<LrcLine> list,DisplayMetrics dm) {
		if (list != null && !list.isEmpty() && dm != null) {
			float fontScale = dm.density;  
			mMaxWidth = dm.widthPixels - (int)LyricDefine.OFFSET * 2;
			textSize = (int) (LyricDefine.TEXTSIZE * fontScale + 0.5f);
			radioY = (int) (LyricDefine.LINE_ONE_Y * fontScale + 0.5f);
			firstY = (int) (LyricDefine.LINE_TWO_Y * fontScale + 0.5f);
			secondY = (int) (LyricDefine.LINE_THREE_Y * fontScale + 0.5f);
			initData(list);
		}
	}

	void initData(List<LrcLine> list){
		// Marks the view uninitialised and clears the surface, so draw stays blank while the
		// tables are rebuilt.
		resetView();
		lyr_list = new ArrayList<LrcLine>();
		lyr_list.addAll(list);
		if (lyr_list != null && lyr_list.size() > 0) {

			// Paints must exist first, because every width below comes from paint.measureText at
			// the paint's current size.
			initPaint();
			// 下面的代码保存各个行的宽度的变量
			totalLine = lyr_list.size();
			lineWidths = new LineWidth[totalLine];
			for (int i = 0; i < totalLine; i++) {
				lineWidths[i] = new LineWidth();
				LineWidth line = lineWidths[i];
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
					// Words are measured while paint still holds the reduced size, so their widths
					// match the size the line is drawn at.
					List<LrcWord> words = lineEntry.wordArray;
					if(words != null && words.size() > 0){
						line.wordsNumber = words.size();
						line.words = new WordWidth[line.wordsNumber];
						float preWidth = 0;
						for (int j = 0; j < line.wordsNumber; j++) {
							line.words[j] = new WordWidth();
							line.words[j].preWidth = preWidth;
							LrcWord word = words.get(j);
							// A null or empty word keeps width 0 and does not advance preWidth.
							if(word != null && word.word != null && word.word.length() > 0){
								line.words[j].width = paint.measureText(word.word);
								preWidth += line.words[j].width;
							}
						}
					}
					// Restores the shared paint so the next line is measured from the full
					// textSize.
					if(line.sizeChanged){
						paint.setTextSize(textSize);
					}
				}
				if (i == 0) {
					startTime = lineEntry.starttime;
				}
			}
			
			indexLine = 0;
			oldLine = -1;
			secondX = 120;
			isLast = false;
			isFirstLyric = true;
			isEnd = false;
			isInited = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void initLine(){
		indexLine = 0;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	int startTime;

	/**
	 * paint_shadow is drawn first, 1 pixel right and 2 down, so the white bold text gets a black
	 * shadow.
	 */
	void initPaint(){
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(LyricDefine.COLOR_WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStrokeWidth(2);
		paint_shadow = new Paint();
		paint_shadow.setTextSize(textSize);
		paint_shadow.setAntiAlias(true);
		paint_shadow.setStyle(Paint.Style.FILL);
		paint_shadow.setTypeface(Typeface.DEFAULT_BOLD);
		paint_shadow.setColor(LyricDefine.COLOR_SHADOW);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	public void resetView() {
		isInited = false;
		clearDraw();
	}

	public void show() {
		draw();
	}

	public boolean isInited(){
		return isInited;
	}

	public synchronized void setTime(int mseconds) {
		if(!isInited){
			return;
		}
		isEnd = false;
		isLast = false;
		int startTime = LyricView.this.startTime - mseconds;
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
				// Testing i == totalLine - 1 first keeps get(i+1) from running on the final line.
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
		if(indexLine != oldLine){
			oldLine = indexLine;
			draw();
		}
	}

	/**
	 * Paints the measured area with the CLEAR transfer mode, making it fully transparent; nothing
	 * happens if no canvas can be locked.
	 */
	void clearDraw(){
		if(sfh != null){
			canvas = sfh.lockCanvas();
		}
		if(canvas != null){
			Paint paint = new Paint(); 
			paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));  
			Rect rect = new Rect(0, 0, viewWidth, viewHeight);
			canvas.drawRect(rect, paint);
			sfh.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Clears the locked rectangle and draws the current and neighbouring lines at their stored
	 * sizes; finally posts the canvas even after an early return, and exceptions are discarded.
	 */
	void draw(){
		try {
			Rect rect = new Rect(0, 0, viewWidth, viewHeight);
			canvas =sfh.lockCanvas(rect); 
			if(canvas == null  || !isInited){
				return;
			}
			Paint paint = new Paint();
			paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));  
			canvas.drawRect(rect, paint);
			if(isEnd){
				return;
			}
			if(isFirstLyric){
				this.paint.setTextSize(lineWidths[indexLine].size);
				paint_shadow.setTextSize(lineWidths[indexLine].size);
				canvas.drawText(lyr_list.get(indexLine).lineText,firstX+1,firstY+2, paint_shadow);
				canvas.drawText(lyr_list.get(indexLine).lineText,firstX,firstY, this.paint);
				if(!isLast){
					this.paint.setTextSize(lineWidths[indexLine+1].size);
					paint_shadow.setTextSize(lineWidths[indexLine+1].size);
					// Right-aligns using firstX as right margin: viewWidth 1080 with a 500 pixel
					// line gives x 570.
					secondX = viewWidth - lineWidths[indexLine+1].width - firstX;
					canvas.drawText(lyr_list.get(indexLine+1).lineText,secondX+1,secondY+2, paint_shadow);
					canvas.drawText(lyr_list.get(indexLine+1).lineText,secondX,secondY, this.paint);
				}
			}else{
				if(!isLast){
					this.paint.setTextSize(lineWidths[indexLine+1].size);
					paint_shadow.setTextSize(lineWidths[indexLine+1].size);
					canvas.drawText(lyr_list.get(indexLine+1).lineText,firstX+1,firstY+2, paint_shadow);
					canvas.drawText(lyr_list.get(indexLine+1).lineText,firstX,firstY, this.paint);
				}
				this.paint.setTextSize(lineWidths[indexLine].size);
				paint_shadow.setTextSize(lineWidths[indexLine].size);
				secondX = viewWidth - lineWidths[indexLine].width - firstX;
				canvas.drawText(lyr_list.get(indexLine).lineText,secondX+1,secondY+2, paint_shadow);
				canvas.drawText(lyr_list.get(indexLine).lineText,secondX,secondY, this.paint);
			}
		} catch (Exception e) {
		}finally{
			if(canvas != null){
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

}
