package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The PK bar: our side (left, red) takes the given share of the width, the other side (right,
 * blue) the rest.
 */
public class MyPkProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0.5 draws an even split before any score arrives.
     */
    private float progress = 0.5f;

    public MyPkProgressView(Context context) {
        super(context);
    }

    public MyPkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Our share, clamped to 0..1. */
    public void setProgress(float progress) {
        // Out-of-range shares such as 1.3 or -0.2 draw as a full or an empty red side.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width 400 with progress 0.25 gives red from 0 to 100 and blue from 100 to 400.
        float split = getWidth() * progress;
        paint.setColor(Color.parseColor("#ff3b6c"));
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(Color.parseColor("#3b8bff"));
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
