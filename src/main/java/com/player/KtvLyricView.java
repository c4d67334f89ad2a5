/*
 * Renders two rows of karaoke lyrics onto a SurfaceHolder canvas, highlighting the sung part of
 * the current line with a sharp green-to-singer-colour gradient and showing a countdown icon row
 * during the last seconds of the intro. It has two time-driven paths. setTime recomputes the line,
 * the sung width and the flags on every tick and then always repaints through draw. setTime1
 * instead keeps a numeric state in type and repaints through draw1 only when that state or the
 * sung width changes enough. Both paths share indexLine, offsetX, indexWord, oldLine and
 * radioCount. initData must run first, because it sets type to 1 and setTime1 ignores calls while
 * type is below 1. When isOffset is false, the overridden init, timing and drawing calls go to
 * LyricView instead.
 */
package com.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.talnevia.live.R;
import com.player.utils.GlobalParma;

import java.util.List;

/**
 * 自定义KTV歌词View
 */
public class KtvLyricView extends LyricView {

	String TAG = "KtvLyricView";
	Shader mShader;// 设置渐变色
	// 前奏倒计时图标
	Bitmap radioBitmap;
	/**
	 * Number of countdown icons to draw, from 0 to 4; 0 means no countdown row.
	 */
	int radioCount = 0;

	/**
	 * Created lazily with CLEAR mode; drawing a rect with it wipes the surface to transparent
	 * before each repaint.
	 */
	Paint paint_clear;
	Paint paint_nor;
	/**
	 * Created only once, when still null, so it keeps the view size seen at that first moment.
	 */
	Rect rect;
	Rect rect_round;
	int tempType;
	public boolean isOffset = true;

	float offsetX = 0;
	/**
	 * Index of the word where the next accurateToWord scan starts, so the scan moves forward
	 * through a line instead of starting over on each tick.
	 */
	int indexWord = 0;//当前单词下标

	/**
	 * Holds each line's text followed by two spaces, appended once, when playback first reaches
	 * that line.
	 */
	StringBuffer singLyrics=new StringBuffer();//已演唱歌词

	public KtvLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TAG = "KtvLyricView";
	}

	/**
	 * Prepares a new lyric list, resets the per-song progress and loads the countdown icon when
	 * isOffset is set, then sets type to 1 so that setTime1 starts working.
	 */
	@Override
	void initData(List<LrcLine> linesList) {
		super.initData(linesList);
		if (isOffset) {
			offsetX = 0;
			indexWord = 0;
			radioCount = 0;
			radioBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_record_start);
		}
		type = 1;
	}

	/**
	 * 加载绘图资源
	 */
	@Override
	void initPaint() {
		// Builds three bold paints at the adjusted text size: paint for the line being sung,
		// paint_nor for plain lines and paint_shadow for the black copy drawn 1px right and 2px
		// down.
		if (!isOffset) {
			super.initPaint();
			return;
		}
		textSize = GlobalParma.getTextSize(textSize, true);
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(0xff45bde9);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStrokeWidth(2);

		paint_nor = new Paint();
		paint_nor.setTextSize(textSize);
		paint_nor.setAntiAlias(true);
		paint_nor.setStyle(Paint.Style.FILL);
		paint_nor.setTypeface(Typeface.DEFAULT_BOLD);
		paint_nor.setStrokeWidth(2);

		paint_shadow = new Paint();
		paint_shadow.setTextSize(textSize);
		paint_shadow.setAntiAlias(true);
		paint_shadow.setStyle(Paint.Style.FILL);
		paint_shadow.setTypeface(Typeface.DEFAULT_BOLD);
		paint_shadow.setColor(Color.BLACK);
	}

	/**
	 * Locates the active line by scanning forward from indexLine, so time is expected not to move
	 * backwards within a song. During the intro it only sets the countdown; for example, 3500 ms
	 * before startTime gives 3 icons, and 5800 ms gives 5, capped to 4.
	 */
	@Override
	public synchronized void setTime(int time) {
		if (!isInited) {
			return;
		}
		isEnd = false;
		isLast = false;
		if ((startTime - time) <= 0) {
			radioCount = 0;
			// The first branch covers a line still being sung. The else branch covers the gap
			// after it, or the last line, and shows that line as fully sung with offsetX equal to
			// its full width.
			for (int li = indexLine; li < totalLine; li++) {
				LrcLine line = lyr_list.get(li);
				if (time >= line.starttime && time <= (line.starttime + line.lasttime)) {//正在演唱当前行
					indexLine = li;
					// Even lines are drawn on the top row and odd lines on the bottom row.
					isFirstLyric = ((li % 2 == 0) ? true : false);
					// Must be read before accurateToWord, which updates oldLine itself; otherwise
					// the new line would never be appended to singLyrics.
					boolean lineChanged = oldLine != indexLine;
					List<LrcWord> words = line.wordArray;
					if (words != null && words.size() > 0) {//计算K歌宽度
						offsetX = accurateToWord(time, line, lineWidths[li]);
					}
					if (li == totalLine - 1) {
						isLast = true;
					}
					if(lineChanged){
						singLyrics.append(line.lineText+"  ");
						oldLine=indexLine;
					}
					break;
				} else if (li == totalLine - 1 || (time >= line.starttime && time < lyr_list.get(li + 1).starttime)) {
					indexLine = li;
					isFirstLyric = ((li % 2 == 0) ? true : false);
					offsetX = lineWidths[li].width;
					if (li == totalLine - 1) {
						isLast = true;
						if (time > (line.starttime + line.lasttime)) {
							isEnd = true;
						}
					}
					break;
				}
			}
		} else {
			if ((startTime - time) <= 6000) {
				radioCount = (startTime - time) / 1000;
				if (radioCount > 4) {
					radioCount = 4;
				}
			} else {
				radioCount = 0;
			}
			indexLine = 0;
			offsetX = 0;
			isFirstLyric = true;
		}
		draw();
	}

	// 歌词颜色（按演唱者）
	int color_back[] = { Color.rgb(0xff, 0xa2, 0x1c), Color.rgb(0x45, 0xbd, 0xe9), Color.rgb(0xff, 0x48, 0xa4), };

	/**
	 * Clears the surface and draws both rows from the state set by setTime. The countdown case
	 * returns early, and the finally block still unlocks and posts the canvas. Any exception, for
	 * example a singerType outside the three entries of color_back, drops the frame silently.
	 */
	@Override
	void draw() {
		if (!isOffset) {
			super.draw();
			return;
		}
		try {
			if (rect == null) {
				rect = new Rect(0, 0, viewWidth, viewHeight);
			}
			canvas = sfh.lockCanvas(rect);
			if (canvas != null && isInited) {
				if (paint_clear == null) {
					paint_clear = new Paint();
					paint_clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				}
				canvas.drawRect(rect, paint_clear);
				if (!isEnd) {
					if (radioCount > 0) {
						int textSize = lineWidths[indexLine].size;
						if (lineWidths[indexLine].sizeChanged) {
							paint.setTextSize(textSize);
						}
						paint_nor.setTextSize(textSize);
						paint_shadow.setTextSize(textSize);
						for (int i = 0; i < radioCount; i++) {
							canvas.drawBitmap(radioBitmap, radioX + (i * textSize), radioY, paint);
						}
						// 画第一句歌词
						String lineText = lyr_list.get(indexLine).lineText;
						paint_nor.setColor(color_back[lyr_list.get(indexLine).singerType]);
						canvas.drawText(lineText, firstX + 1, firstY + 2, paint_shadow);
						canvas.drawText(lineText, firstX, firstY, paint_nor);

						// Right-aligns the bottom row, leaving the same margin firstX on the right
						// as on the left.
						secondX = viewWidth - lineWidths[indexLine + 1].width - firstX;
						// 画第二句歌词
						textSize = lineWidths[indexLine + 1].size;
						paint_nor.setTextSize(textSize);
						paint_shadow.setTextSize(textSize);
						lineText = lyr_list.get(indexLine + 1).lineText;
						canvas.drawText(lineText, secondX + 1, secondY + 2, paint_shadow);
						canvas.drawText(lineText, secondX, secondY, paint_nor);

						return;
					}
					// 画第一句歌词
					int textSize = lineWidths[indexLine].size;
					String lineText = lyr_list.get(indexLine).lineText;
					if (isFirstLyric) {
						paint.setTextSize(textSize);
						paint_shadow.setTextSize(textSize);
						if (offsetX == 0) {
							paint.setColor(color_back[lyr_list.get(indexLine).singerType]);
						} else {
							// Colours the text green left of firstX+offsetX and the singer colour
							// from 10px further on; CLAMP keeps both colours beyond the gradient's
							// ends.
							mShader = new LinearGradient(firstX + offsetX, firstY, firstX + offsetX + 10, firstY, Color.rgb(0x7c, 0xf0, 0x00), color_back[lyr_list.get(indexLine).singerType], Shader.TileMode.CLAMP);// 一个材质,打造出一个线性梯度沿著一条线。
							paint.setShader(mShader);
						}
						canvas.drawText(lineText, firstX + 1, firstY + 2, paint_shadow);
						canvas.drawText(lineText, firstX, firstY, paint);
						
						//画下一行歌词
						if(!isLast){
							LrcLine line=lyr_list.get(indexLine + 1);
							paint_nor.setColor(color_back[line.singerType]);
							textSize = lineWidths[indexLine + 1].size;
							paint_nor.setTextSize(textSize);
							paint_shadow.setTextSize(textSize);
							secondX = viewWidth - lineWidths[indexLine + 1].width - firstX;
							lineText = lyr_list.get(indexLine + 1).lineText;
							canvas.drawText(lineText, secondX + 1, secondY + 2, paint_shadow);
							canvas.drawText(lineText, secondX, secondY, paint_nor);
						}
					} else {
						// For an odd line, the top row shows the next line once more than two
						// character sizes are sung, and before that the previous line fully in
						// green.
						if (offsetX > textSize * 2 && !isLast) {
							LrcLine line=lyr_list.get(indexLine + 1);
							paint_nor.setColor(color_back[line.singerType]);
							textSize = lineWidths[indexLine + 1].size;
							paint_nor.setTextSize(textSize);
							paint_shadow.setTextSize(textSize);
							lineText = lyr_list.get(indexLine + 1).lineText;
							canvas.drawText(lineText, firstX + 1, firstY + 2, paint_shadow);
							canvas.drawText(lineText, firstX, firstY, paint_nor);
						} else if (!isLast) {
							paint_nor.setColor(Color.rgb(0x7c, 0xf0, 0x00));
							textSize = lineWidths[indexLine - 1].size;
							paint_nor.setTextSize(textSize);
							paint_shadow.setTextSize(textSize);
							lineText = lyr_list.get(indexLine - 1).lineText;
							canvas.drawText(lineText, firstX + 1, firstY + 2, paint_shadow);
							canvas.drawText(lineText, firstX, firstY, paint_nor);
						}
						textSize = lineWidths[indexLine].size;
						paint.setTextSize(textSize);
						paint_shadow.setTextSize(textSize);
						secondX = viewWidth - lineWidths[indexLine].width - firstX;
						LrcLine line = lyr_list.get(indexLine);
						if (offsetX == 0) {
							paint.setColor(color_back[line.singerType]);
						} else {
							mShader = new LinearGradient(secondX + offsetX, secondY, secondX + offsetX + 10, secondY, //
									Color.rgb(0x7c, 0xf0, 0x00), color_back[line.singerType], Shader.TileMode.CLAMP);// 一个材质,打造出一个线性梯度沿著一条线。
							paint.setShader(mShader);
						}
						lineText = lyr_list.get(indexLine).lineText;
						canvas.drawText(lineText, secondX + 1, secondY + 2, paint_shadow);
						canvas.drawText(lineText, secondX, secondY, paint);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * State for setTime1/draw1: 10–15 intro (12 means countdown redraw), 20 first singing frame,
	 * 21/26 singing an even/odd line, 23/28 gap after one, +10 for the last line, 40 clear at end.
	 * Drawing code sets type one higher to mark a frame as done.
	 */
	int type=0;

	public synchronized void setTime1(int time) {
		if (!isOffset) {
			super.setTime(time);
			return;
		}
		// Still 0 until initData has run.
		if (type < 1) {
			return;
		}
		if ((startTime - time) <= 0) {//不是前奏了，进入K歌状态
			radioCount=0;
			for (int li = indexLine; li < totalLine; li++) {
				LrcLine line = lyr_list.get(li);
				// On the first tick after the intro, type is still below 20. This tick only draws
				// both lines as unsung and moves to 21 through draw1.
				if(type<20){
					type=20;
					radioCount=0;
					draw1();
					return;
				}
				if (time >= line.starttime && time <= (line.starttime + line.lasttime)) {//正在演唱当前行
					indexLine = li;
					nowline=line;
					boolean lineChanged = oldLine != indexLine;
					List<LrcWord> words = line.wordArray;
					if (words != null && words.size() > 0) {//计算K歌宽度
						offsetX = accurateToWord(time, line, lineWidths[li]);
					}
					tempType=((li%2==0)?21:26);
					if (li == totalLine - 1) {
						tempType=tempType+10;
					}
					// Keeps the +1 sub-state, such as 27 after drawSingingLyric switches the top
					// row, instead of resetting it on every tick.
					if(type!=(tempType+1)){
						type=tempType;
					}
					if(lineChanged){
						singLyrics.append(line.lineText+"  ");
						oldLine=indexLine;
					}
					// Redraws only when a new line makes offsetX drop or the highlight has grown
					// by more than 10px, which limits canvas locks.
					if(offsetX <  oldOffsetX || (offsetX-oldOffsetX> 10)){
						draw1();
						oldOffsetX=offsetX;
					}
					break;
				} else if (math(li, time, line)) {
					//说明歌词已经演唱完
					if(type==24||type== 29){
						return;
					}
					indexLine = li;
					nowline=line;
					offsetX = lineWidths[li].width;
					oldOffsetX=0;//复位
					type=(li % 2 == 0) ? 23:28;
					if (li == totalLine - 1) {
						type=type+10;
						if (time > (line.starttime + line.lasttime)) {
							type=40;
						}
					}
					draw1();
					break;
				}
			}
		}else{
			// Entering the intro from any other state resets progress and draws both first lines
			// once; draw1 then moves 10 to 11.
			if(type<=10||type>=20){
				type=10;
				indexLine = 0;
				offsetX = 0;
				radioCount=0;
				draw1();
			}
			if ((startTime - time) <= 6000) {
				// A state still at 12 means draw1 has not advanced the countdown frame to 13, and
				// the tick is skipped.
				if(type==12){
					return;
				}
				int rc=(startTime - time) / 1000;
				if(rc>4){
					rc=4;
				}
				if(rc!=radioCount){
					type=12;
					radioCount=rc;
					draw1();
				}
			}
		}
	}
	
	/**
	 * True for the last line, or when time lies in the gap between this line's end and the next
	 * line's start. With start 1000, length 2000 and the next start at 3500, time 3200 gives true
	 * and 3600 gives false.
	 */
	private boolean math(int index, int time, LrcLine line) {
		if (index == totalLine - 1) {//说明已经是最后一行了
			return true;
		}
		if (time < (line.starttime+line.lasttime)) {//没有演唱完
			return false;
		}
		//time >= (line.starttime + line.lasttime)
		if(time >= lyr_list.get(index + 1).starttime){
			return false;
		}
		return true;
	}
	LrcLine nowline;
	float oldOffsetX;
	
	/**
	 * Returns the highlighted width in pixels. Inside word i this is preWidth plus the elapsed
	 * fraction of that word's width; for example, a word starting at 2000 with length 400, width
	 * 60 and preWidth 120 gives 135 at time 2100. In the gap after word i it is the whole word,
	 * and any exception returns 0.
	 */
	private float accurateToWord(int time, LrcLine line, LineWidth lineWidth) {
		try {
			// A new line restarts the word scan at 0 and marks the line as current.
			if (oldLine != indexLine) {
				indexWord = 0;
				oldLine = indexLine;
			}
			int size = line.wordArray.size();
			for (int i = indexWord; i < size; i++) {
				LrcWord word = line.wordArray.get(i);
				if (time >= word.starttime && time <= (word.starttime + word.lasttime)) {//时间在新单词上
					indexWord = i;
					WordWidth wordWidth = lineWidth.words[i];
					float off = wordWidth.width * ((float) (time - word.starttime) / word.lasttime);
					return wordWidth.preWidth + off;
				}
				if (i == size - 1) {
					indexWord = i;
					WordWidth wordWidth = lineWidth.words[i];
					return wordWidth.preWidth + wordWidth.width;
				}
				if(time >= word.starttime && time < line.wordArray.get(i+1).starttime){
					indexWord = i;
					WordWidth wordWidth = lineWidth.words[i];
					return wordWidth.preWidth + wordWidth.width;
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	
	/**
	 * Locks the canvas and dispatches on type; states outside 10–40 do nothing. States 11, 13–15,
	 * 34 and 35 lock and post without drawing anything.
	 */
	void draw1() {
		if (type > 40||type<10) {
			return;
		}
		try {
			// Waits until the view has a width before creating the clip rect; with no rect,
			// nothing is locked or drawn.
			if (rect == null && viewWidth >0) {
				rect = new Rect(0, 0, viewWidth, viewHeight);
			}
			if (rect != null) {
				canvas = sfh.lockCanvas(rect);
			}
			if (canvas != null) {
				if (paint_clear == null) {
					paint_clear = new Paint();
					paint_clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawRect(rect, paint_clear);
				}
				switch (type) {
				case 10:
					drawBackLyric(true);
					type++;
					break;
				case 12:
					drawRound();
					type++;
					break;
				case 11:
				case 13:
				case 14:
				case 15:
					 break;
				case 20:
					drawBackLyric(true);
					type++;
					break;
				case 21:
				case 22:
				case 31:
				case 32:
					drawSingingLyric(true);
					break;
				case 26:
				case 27:
				case 36:
				case 37:
					drawSingingLyric(false);
					break;
				case 28:
					drawLineOverLyric(false);
					break;
				case 23:
					drawLineOverLyric(true);
					break;
				case 38:
					drawLineOverLyric(false);
					break;
				case 33:
					drawLineOverLyric(true);
					break;
				case 34:
				case 35:
					break;
				case 40:
					canvas.drawRect(rect, paint_clear);
					type++;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	// 画前背歌词
	void drawBackLyric(boolean lineone) {
		// With lineone, the top row shows indexLine and the bottom row shows indexLine+1;
		// otherwise they show indexLine-1 and indexLine. Both are drawn in their singer colours,
		// with no highlight.
		if (canvas == null || type < 10||type>40) {
			return;
		}
		if (rect == null) {
			rect = new Rect(0, 0, viewWidth, viewHeight);
		}
		canvas.drawRect(rect, paint_clear);
		// 画第一句歌词
		int index = indexLine;
		if (!lineone) {
			index--;
		}
		int textSize = lineWidths[index].size;
		String lineText = lyr_list.get(index).lineText;
		paint_nor.setTextSize(textSize);
		paint_nor.setColor(color_back[lyr_list.get(index).singerType]);
		// The shadow layer stays set on paint_nor, so every later paint_nor text also gets the
		// shadow.
		paint_nor.setShadowLayer(2, 1, 2, Color.BLACK);
		canvas.drawText(lineText, firstX, firstY, paint_nor);
		// 画第二句歌词
		int index1 = indexLine;
		if (lineone) {
			index1++;
		}
		textSize = lineWidths[index1].size;
		lineText = lyr_list.get(index1).lineText;
		secondX = viewWidth - lineWidths[index1].width - firstX;
		paint_nor.setTextSize(textSize);
		paint_nor.setColor(color_back[lyr_list.get(index1).singerType]);
		canvas.drawText(lineText, secondX, secondY, paint_nor);
	}

	/**
	 * Checks type against 21, 26, 31 and 36, the entry value of each singing state.
	 */
	boolean isContainStartSing(){
		for(int i=21;i<=36;i+=5){
			if(type==i){
				return true;
			}
		}
		return false;
	}
	
	// 画连唱带过效果歌词
	void drawLineOverLyric(boolean lineone) {
		// Draws a finished line fully green with the next line in its singer colour. With lineone
		// the finished line is on top; otherwise the next line is on top and the finished line is
		// on the bottom row.
		if (canvas == null || type < 20||type>40) {
			return;
		}
		if(nowline == null){
			return;
		}
		if (rect == null) {
			rect = new Rect(0, 0, viewWidth, viewHeight);
		}
		canvas.drawRect(rect, paint_clear);
		// Raises type by one so that setTime1 can tell the gap frame has been drawn, for example
		// 23 to 24.
		type++;
		// 画第一句歌词
		int index = indexLine;
		if (!lineone) {
			index++;
		}
		int textSize = lineWidths[index].size;
		String lineText = lyr_list.get(index).lineText;
		int color=Color.rgb(0x7c, 0xf0, 0x00);
		if(!lineone){
			color=color_back[lyr_list.get(index).singerType];
		}
		paint_nor.setTextSize(textSize);
		paint_nor.setColor(color);
		canvas.drawText(lineText, firstX, firstY, paint_nor);
		// After the increment, a value above 30 means the last line, which has no following line
		// to draw.
		if(lineone && type>30){
			return;
		}

		// 画第二句歌词
		int index1 = indexLine;
		if (lineone) {
			index1++;
		}
		textSize = lineWidths[index1].size;
		lineText = lyr_list.get(index1).lineText;
		color=Color.rgb(0x7c, 0xf0, 0x00);
		if(lineone){
			color=color_back[lyr_list.get(index1).singerType];
		}
		secondX = viewWidth - lineWidths[index1].width - firstX;
		paint_nor.setTextSize(textSize);
		paint_nor.setColor(color);
		canvas.drawText(lineText, secondX, secondY, paint_nor);
	}
	
	// 画前奏倒计时
	void drawRound() {
		// Runs only in state 12: it redraws both first lines, then radioCount icons spaced one
		// text size apart.
		if (canvas == null || type != 12) {
			return;
		}
		drawBackLyric(true);
		int textSize = lineWidths[0].size;
		paint.setTextSize(textSize);
		for (int i = 0; i < radioCount; i++) {
			canvas.drawBitmap(radioBitmap, radioX + (i * textSize), radioY, paint);
		}
	}
	
	/**
	 * For an even line, draws the gradient line on top and the next line below. For an odd line,
	 * draws the gradient line below, and on top either the previous line in green or, once offsetX
	 * passes 50 in state 26, the next line, with type moving to 27.
	 */
	void drawSingingLyric(boolean lineone) {
		if (canvas == null || type < 20||type>40) {
			return;
		}
		if(nowline == null){
			return;
		}
		if (rect == null) {
			rect = new Rect(0, 0, viewWidth, viewHeight);
		}
		canvas.drawRect(rect, paint_clear);
		boolean ischange=false;
		if(!lineone){
			if(type==27){
				ischange=true;
			}else if(type==26){
				if(offsetX>50){
					type++;
					ischange=true;
				}
			}
		}
		// 画第一句歌词
		int index = indexLine;
		if (!lineone) {
			if(ischange){
				index++;
			}else{
				index--;
			}
		}
		int textSize = lineWidths[index].size;
		String lineText = lyr_list.get(index).lineText;
		if (lineone) {
			paint.setTextSize(textSize);
			mShader = new LinearGradient(firstX + offsetX, firstY, firstX + offsetX + 10, firstY, Color.rgb(0x7c, 0xf0, 0x00), color_back[nowline.singerType], Shader.TileMode.CLAMP);// 一个材质,打造出一个线性梯度沿著一条线。
			paint.setShader(mShader);
			canvas.drawText(lineText, firstX, firstY, paint);
		} else {
			paint_nor.setTextSize(textSize);
			int color=Color.rgb(0x7c, 0xf0, 0x00);
			if(ischange){
				color=color_back[lyr_list.get(index).singerType];
			}
			paint_nor.setColor(color);
			canvas.drawText(lineText, firstX, firstY, paint_nor);
		}
		if(lineone && type>30){
			return;
		}
		// 画第二句歌词
		int index1 = indexLine;
		if (lineone) {
			index1++;
		}
		textSize = lineWidths[index1].size;
		lineText = lyr_list.get(index1).lineText;
		secondX = viewWidth - lineWidths[index1].width - firstX;
		if(!lineone){
			paint.setTextSize(textSize);
			mShader = new LinearGradient(secondX + offsetX, secondY, secondX + offsetX + 10, secondY,  
					Color.rgb(0x7c, 0xf0, 0x00), color_back[nowline.singerType], Shader.TileMode.CLAMP);// 一个材质,打造出一个线性梯度沿著一条线。  
			paint.setShader(mShader);
			canvas.drawText(lineText, secondX, secondY, paint);
		}else{
			paint_nor.setTextSize(textSize);
			paint_nor.setColor(color_back[lyr_list.get(index1).singerType]);
			canvas.drawText(lineText, secondX, secondY, paint_nor);
		}
	}

	/**
	 * Returns the live buffer itself, so later appends show up through this reference.
	 */
	public StringBuffer getSingLyrics(){
		return singLyrics;
	}

	/**
	 * Starts a fresh buffer when anything was already collected, so the title begins a new
	 * transcript; earlier references keep the old text.
	 */
	public void addSingLyricsTitle(String title){
		if(singLyrics.length()>0){
			singLyrics=new StringBuffer();
		}
		singLyrics.append(title);
	}

	/**
	 * True from initData until draw1 has handled the end state and moved type past 40.
	 */
	public boolean canDraw(){
		return type>0&&type<=40;
	}
	
}
