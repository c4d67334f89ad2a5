/*
 * Circular variant: both paths are circles centred in the view with a radius of half the shorter
 * side, the border inset by half its stroke, and measuring makes the view square.
 */
package com.veltarel.roundimage;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形ImageView控件
 */
public class CircleImageView extends AbsRoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.parseAttributes(attrs);
    }

    @Override
    protected void buildBorderPath() {
        borderPath.reset();

        // Insetting by half the stroke keeps the border inside the clip circle. For example, on a
        // 100x100 view with a 4px border the stroke is centred on radius 48 and covers 46 to 50.
        float borderRadius = borderWidth * 0.5F;
        int width = getWidth();
        int height = getHeight();
        float to_border_x = width * 0.5F;
        float to_border_y = height * 0.5F;

        float radius = Math.min(width, height) * 0.5F;

        borderPath.addCircle(to_border_x, to_border_y, radius - borderRadius, Path.Direction.CW);
    }

    @Override
    protected void buildClipPath() {
        clipPath.reset();

        int width = getWidth();
        int height = getHeight();

        // 图形半径
        float to_border_x = width * 0.5F;
        float to_border_y = height * 0.5F;
        float radius = Math.min(width, height) * 0.5F;

        clipPath.addCircle(to_border_x, to_border_y, radius, Path.Direction.CW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // Both sides take the larger measured size, so 80x120 is reported as 120x120.
        int maxValue = Math.max(height, width);
        this.setMeasuredDimension(maxValue, maxValue);
    }
}
