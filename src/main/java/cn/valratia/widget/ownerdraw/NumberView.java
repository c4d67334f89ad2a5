/*
 * Draws a positive integer as a row of digit images, one ImageNodeView child per decimal digit.
 * Once a number has been set, it draws the children scaled about the node's centre, so scale
 * animations on the node grow or shrink the whole number.
 */
package cn.valratia.widget.ownerdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.talnevia.live.R;

public class NumberView extends BaseView {
	private int[] digitResIds = {
			R.mipmap.number_0,
			R.mipmap.number_1,
			R.mipmap.number_2,
			R.mipmap.number_3,
			R.mipmap.number_4,
			R.mipmap.number_5,
			R.mipmap.number_6,
			R.mipmap.number_7,
			R.mipmap.number_8,
			R.mipmap.number_9
			};
	private boolean visible;
	private int digitTop;
	private int digitWidth;
	private float digitHeight;
	private int digitGap = 35;
	public NumberView(float x, float y, float width, float height) {
		super(x, y, width, height);
		alpha = 1f;
		// Digits take half the node height, centred vertically, with a 7:10 width-to-height ratio;
		// height 100 gives digitHeight 50, digitTop 25 and digitWidth 35.
		digitHeight = height/2f;
		digitTop = (int) (height/2f - digitHeight/2f);
		digitWidth = (int) (digitHeight*7f/10f);
	}

	private void drawScaled(Canvas canvas){
		// Skips drawing completely when fully transparent.
		if(getAlpha() != 0){
			RectF rf = getRect();
			canvas.save();
			canvas.scale(getScaleX(), getScaleY(), rf.centerX(), rf.centerY());
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			super.draw(canvas);
			canvas.restore();
		}		
	}
	public void setNumber(Context context, int number){
		// Zero and negative numbers leave the current digits and visibility as they were.
		if(number > 0){
			clearNodes();
			visible = true;
			String numStr = String.format("%d", number);
			for(int j = 0; j < numStr.length(); j++){						
				// For 305 with digitWidth 35, the children sit at x 0, 35 and 70, and width
				// becomes 35*3+1 = 106.
				int digit = Character.getNumericValue(numStr.charAt(j));
				int resId = digitResIds[digit];
				addChild(new ImageNodeView(context, resId, j*digitWidth, digitTop, digitWidth, digitHeight, false));
			}
			width = digitWidth* numStr.length() + 1;
		}		
	}
	@Override
	public void draw(Canvas canvas){
		// Until a positive number has been set, visible is false and drawing uses the unscaled
		// base draw.
		if(visible){
			drawScaled(canvas);
		}else{
			super.draw(canvas);
		}
	}
	
	public void clearNodes(){
		if(children != null){
			children.clear();
		}
	}


}
