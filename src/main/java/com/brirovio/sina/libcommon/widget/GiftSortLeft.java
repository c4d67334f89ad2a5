/*
 * Custom view that fills its bounds with a translucent dark colour, then erases the area outside
 * an 18 dp bottom-right rounded corner, so only that corner appears rounded. onDraw draws into an
 * offscreen layer so the erase affects only this view. It switches the shared paint to CLEAR mode
 * for the corner pass, then resets the mode and merges the layer.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GiftSortLeft extends View {
    private Paint paint;

    public GiftSortLeft(Context context) {
        this(context, null);
    }
    public GiftSortLeft(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftSortLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);

    }

    private void drawBackground(Canvas canvas, Paint paint) {
        paint.setColor(Color.parseColor("#E6302A28")); // 背景颜色
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // A corner radius of 0 makes this a plain rectangle covering the whole view.
        canvas.drawRoundRect(rectF, 0, 0, paint);
    }

    private void drawRoundedTab(Canvas canvas, Paint paint) {
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom-right
        // corner gets the 18 dp radius.
        float[] radii = new float[]{
                0, 0,
                0, 0,
                dpToPx(18), dpToPx(18),
                0, 0
        };

        paint.setColor(0xFF66AAFF);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        // Inverse fill turns the path into everything outside the rounded rectangle; within the
        // view that is just the small bottom-right corner region. Under CLEAR mode the colour set
        // above has no visible effect.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, this.paint);

    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 在单独图层上绘制，以便 CLEAR 只擦除本视图的内容
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        drawBackground(canvas, paint);
        // 用右下圆角形状把背景擦掉
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        drawRoundedTab(canvas, paint);

        // The paint is reused, so the xfermode must be cleared here; otherwise the next onDraw
        // would erase its own background.
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);
    }
}
