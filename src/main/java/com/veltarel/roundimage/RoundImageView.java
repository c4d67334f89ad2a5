/*
 * Rounded-rectangle variant with a separate radius for each corner, read from layout attributes.
 * Both path builders clamp each radius to half the shorter side and store the clamped value back
 * in the field. The clip path covers the whole view, while the border rectangle is inset by 0.35
 * of the border width.
 */
package com.veltarel.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.valratia.R;

public class RoundImageView extends AbsRoundImageView {
    /**四个圆角的半径*/
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
    }

    /**
     * 解析用户配置的属性值，获取自定义属性值
     *
     * @param attrs
     */
    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);

        if(attrs != null){
            // Indices into the styleable: 2 top-left, 4 top-right, 3 bottom-right, 1 bottom-left.
            // Each defaults to 0, which gives a square corner.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            topLeftRadius = a.getDimension(2, 0);
            topRightRadius = a.getDimension(4, 0);
            bottomRightRadius = a.getDimension(3, 0);
            bottomLeftRadius = a.getDimension(1, 0);
            a.recycle();
        }
    }

    @Override
    protected void buildBorderPath() {
        borderPath.reset();

        // The inset is 0.35 of the stroke, not half. A 10px border is inset 3.5px, so its centred
        // stroke reaches 1.5px past the view edge.
        float padding = borderWidth * 0.35F;
        int width = getWidth();
        int height = getHeight();

        // 图形半径不能超过宽高的一半
        topLeftRadius = Math.min(topLeftRadius, Math.min(width, height) * 0.5F);
        topRightRadius = Math.min(topRightRadius, Math.min(width, height) * 0.5F);
        bottomLeftRadius = Math.min(bottomLeftRadius, Math.min(width, height) * 0.5F);
        bottomRightRadius = Math.min(bottomRightRadius, Math.min(width, height) * 0.5F);

        RectF borderRect = new RectF(padding, padding, width - padding, height - padding);
        // addRoundRect takes x,y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left.
        borderPath.addRoundRect(borderRect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
    }

    @Override
    protected void buildClipPath() {
        clipPath.reset();

        int width = getWidth();
        int height = getHeight();

        // 图形半径
        topLeftRadius = Math.min(topLeftRadius, Math.min(width, height) * 0.5F);
        topRightRadius = Math.min(topRightRadius, Math.min(width, height) * 0.5F);
        bottomLeftRadius = Math.min(bottomLeftRadius, Math.min(width, height) * 0.5F);
        bottomRightRadius = Math.min(bottomRightRadius, Math.min(width, height) * 0.5F);

        // The clip spans the whole view with no inset, so the image reaches the edges beneath the
        // border.
        RectF clipRect = new RectF(0, 0, width, height);
        clipPath.addRoundRect(clipRect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
    }
}
