/*
 * Draws a progress ring. It first draws a full circle in roundColor, then an arc in progressColor
 * that starts at the top and sweeps progress/max of 360 degrees. setProgress clamps the value and
 * requests a redraw. startProgress drives the value from 0 to max with a ValueAnimator over a
 * given duration.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top in proportion to progress / max. */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int roundColor = Color.parseColor("#55ffffff");
    private int progressColor = Color.parseColor("#ff6a8c");

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Zero is accepted; onDraw then draws no arc.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to max; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values over max are capped, so 150 with max 100 stores 100. postInvalidate lets threads
        // other than the UI thread request the redraw.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    private ValueAnimator animator;

    /** Fills the ring from empty to full over the given time (the quiz countdown). */
    public void startProgress(int millis) {
        // Any earlier run is cancelled first, so two animators never write progress at once.
        stopProgress();
        setProgress(0);
        animator = ValueAnimator.ofInt(0, getMax());
        animator.setDuration(millis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame pushes the current integer value through setProgress, which
                // triggers the redraw.
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side and at least 2 px. The radius is pulled in by
        // half the stroke so the ring fits inside the view: a 200x100 view gives a stroke of 10
        // and a radius of 45, centred at (100, 50).
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(progressColor);
        // An angle of -90 starts at the top; progress 25 of 100 sweeps 90 degrees clockwise. The
        // max 0 check avoids dividing by zero.
        canvas.drawArc(oval, -90, max == 0 ? 0 : 360f * progress / max, false, paint);
    }
}
