/*
 * Draws its text twice per frame to give it an outline. The first pass is thick, fake-bold and in
 * the bian color, and the second pass is thin and in the yellow color on top of it, so only the
 * outer edge of the first pass stays visible. Both colors are read from resources on every draw,
 * so any text color set on the view is replaced.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnevia.live.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
	
	Paint paint;

	public StrokeTextView(Context context) {
		super(context);
		paint = getPaint();
	}

	/**
	 * Writes the color into TextView's private mCurTextColor field and into the paint, so the next
	 * super.onDraw paints in that color. If the field can't be found or set, the error is printed
	 * and only the paint color changes.
	 */
	private void setTextColorUseReflection(int color)
	{
	    Field textColor = null;

	    try {
			textColor = TextView.class.getDeclaredField("mCurTextColor");
			textColor.setAccessible(true);
			textColor.set(this, color);
			textColor.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	    paint.setColor(color);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//描边
		setTextColorUseReflection(getResources().getColor(R.color.bian));
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(true);
		paint.setShadowLayer(1,0,0,0);
		super.onDraw(canvas);
		
		//正常画法
		setTextColorUseReflection(getResources().getColor(R.color.yellow));
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(false);
		paint.setShadowLayer(0,0,0,0);
		super.onDraw(canvas);
	}
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = getPaint();
	}
}
