/*
 * Draws the image as a disc centred in the view, with up to two rings around it. onDraw renders
 * the drawable into a square bitmap the disc's size and paints it through a shader as a circle. It
 * then strokes the inner ring and then the outer ring outward from the disc's edge. Each ring
 * whose colour has nonzero alpha takes one thickness off the disc's radius.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: the image cut to a circle inside two rings, an outer and an inner one, each in
 * its own colour (transparent rings take no room).
 */
public class RoundImageView extends ImageView {
	/**
	 * Ring width, 1.5dp cut to whole pixels: density 2 gives 3 and density 1.5 gives 2.
	 */
	private int mBorderThickness;
	private int mBorderOutsideColor = Color.TRANSPARENT;
	private int mBorderInsideColor = Color.TRANSPARENT;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderThickness = (int) (context.getResources().getDisplayMetrics().density * 1.5f);
	}

	public void setmBorderOutsideColor(int color) {
		mBorderOutsideColor = color;
		invalidate();
	}

	public void setmBorderInsideColor(int color) {
		mBorderInsideColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		int rings = (Color.alpha(mBorderOutsideColor) == 0 ? 0 : 1) + (Color.alpha(mBorderInsideColor) == 0 ? 0 : 1);
		float cx = width / 2f;
		float cy = height / 2f;
		float outer = Math.min(width, height) / 2f;
		// Example: a 100x80 view with both rings at thickness 3 has outer 40 and a disc radius of
		// 34.
		float radius = outer - rings * mBorderThickness;
		if (radius <= 0) {
			return;
		}
		int size = (int) (radius * 2);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas bc = new Canvas(bitmap);
		Drawable d = drawable.mutate();
		// The bounds are saved and restored so that drawing into the bitmap leaves the drawable as
		// the ImageView laid it out; meanwhile the image is stretched to fill the square.
		android.graphics.Rect old = new android.graphics.Rect(d.getBounds());
		d.setBounds(0, 0, size, size);
		d.draw(bc);
		d.setBounds(old);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP,
				android.graphics.Shader.TileMode.CLAMP));
		canvas.save();
		// The shader starts at the canvas origin, so moving the origin to the disc's corner lines
		// the bitmap up with the circle.
		canvas.translate(cx - radius, cy - radius);
		canvas.drawCircle(radius, radius, radius, paint);
		canvas.restore();
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mBorderThickness);
		// Strokes are centred on their radius, so going half a thickness out keeps each ring clear
		// of the disc. In the example the inner ring covers 34 to 37 and the outer ring 37 to 40.
		float ring = radius + mBorderThickness / 2f;
		if (Color.alpha(mBorderInsideColor) != 0) {
			paint.setColor(mBorderInsideColor);
			canvas.drawCircle(cx, cy, ring, paint);
			// With no inner ring, the outer ring sits right at the disc's edge.
			ring += mBorderThickness;
		}
		if (Color.alpha(mBorderOutsideColor) != 0) {
			paint.setColor(mBorderOutsideColor);
			canvas.drawCircle(cx, cy, ring, paint);
		}
	}
}
