/*
 * Collects the places of gift icons on this view, either from the user's finger or from a heart or
 * lips curve, and draws the gift bitmap at each place, or a small dot while there is no bitmap.
 * onTouchEvent builds a stroke in three steps. A press starts over, moves add points at least
 * spacing apart up to maxGroup, and a lift with too few points throws the stroke away. The
 * listener hears each count change, and getDrawPoints turns the list into a text array of whole
 * pixels.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas of the hand-drawn gift: a finger stroke (or a chosen model: heart, lips) is turned
 * into gift icons spaced along the stroke, at most maxGroup of them. The points go to the server
 * as "[[x,y],...]" on a canvas of this view's size.
 */
public class DIYGiftView extends View {

    public interface DIYGiftListener {
        void onGestureDrawBegin();

        void onGestureCountChanged(int currentCount);

        /** A stroke ended with too few icons to be a gift. */
        void onGestureDrawInvalid();
    }

    /**
     * A finished stroke needs at least this many points, or it is cleared and reported invalid.
     */
    private static final int MIN_POINTS = 2;
    private final List<PointF> points = new ArrayList<PointF>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dst = new RectF();
    /**
     * Least distance in pixels (24dp) between two icons of a stroke.
     */
    private final float spacing;
    private final float iconSize;
    private DIYGiftListener listener;
    private Bitmap giftBitmap;
    /**
     * Cap on points per drawing, used by both strokes and models.
     */
    private int maxGroup = 99;

    public DIYGiftView(Context context) {
        this(context, null);
    }

    public DIYGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = 24 * density;
        iconSize = 22 * density;
    }

    public void setDiyGiftListener(DIYGiftListener listener) {
        this.listener = listener;
    }

    /** The gift's icon and the most icons one drawing may hold. */
    public void setDIYGift(Bitmap bitmap, int maxGroup) {
        giftBitmap = bitmap;
        // A cap of zero or less is ignored: setDIYGift(bmp, 0) leaves the cap at its previous
        // value, 99 at first.
        this.maxGroup = maxGroup > 0 ? maxGroup : this.maxGroup;
        invalidate();
    }

    public int getDrawPointsCount() {
        return points.size();
    }

    /** The icons' places, "[[x,y],...]" in pixels of this view. */
    public String getDrawPoints() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i > 0) {
                sb.append(',');
            }
            // Coordinates are cut to whole pixels: points (10.7, 20.2) and (40, 55) give
            // "[[10,20],[40,55]]", and no points give "[]".
            sb.append('[').append((int) p.x).append(',').append((int) p.y).append(']');
        }
        return sb.append(']').toString();
    }

    /** Removes the drawing. */
    public void clearDraw() {
        points.clear();
        invalidate();
    }

    /** Ready for a new drawing; the listener hears the count go back to 0. */
    public void resetDraw() {
        clearDraw();
        if (listener != null) {
            listener.onGestureCountChanged(0);
        }
    }

    public void drawHeartModel() {
        drawModel(true);
    }

    public void drawLipModel() {
        drawModel(false);
    }

    /** Lays the icons out along a heart or a pair of lips filling the canvas. */
    private void drawModel(boolean heart) {
        points.clear();
        float w = getWidth();
        float h = getHeight();
        // Before layout the size is 0; the points are then left cleared and the listener is not
        // told.
        if (w == 0 || h == 0) {
            return;
        }
        // A heart has 24 icons and lips 20, both lowered to maxGroup when it is smaller.
        int count = Math.min(maxGroup, heart ? 24 : 20);
        float cx = w / 2f;
        float cy = h / 2f;
        // The heart's x runs from -16 to 16 in curve units, so dividing the smaller side by 36
        // fits it with a margin. A 360x300 view gives 300/36, about 8.3 px per unit.
        float scale = Math.min(w, h) / 36f;
        for (int i = 0; i < count; i++) {
            // Points come at equal steps of the curve parameter, not at equal distances along the
            // outline.
            double t = 2 * Math.PI * i / count;
            float x;
            float y;
            if (heart) {
                x = (float) (16 * Math.pow(Math.sin(t), 3));
                // Negated because screen y grows downward; without the minus the heart would be
                // upside down.
                y = (float) -(13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t));
            } else {
                x = (float) (16 * Math.cos(t));
                // The upper half (sin t < 0, above the centre) is scaled by a factor between 0.6
                // and 1.2 that dips with cos 3t, shaping the upper lip. The lower half stays a
                // plain half ellipse.
                y = (float) (6 * Math.sin(t) * (Math.sin(t) < 0 ? 1.2 - 0.6 * Math.abs(Math.cos(3 * t)) : 1));
            }
            points.add(new PointF(cx + x * scale, cy + y * scale));
        }
        if (listener != null) {
            listener.onGestureCountChanged(points.size());
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onGestureDrawBegin();
                }
                // A new press always starts a new stroke, dropping the earlier drawing.
                points.clear();
                points.add(new PointF(x, y));
                if (listener != null) {
                    listener.onGestureCountChanged(points.size());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // If no press came first the list is empty, and the first move is taken as the
                // start.
                PointF last = points.isEmpty() ? null : points.get(points.size() - 1);
                if (points.size() < maxGroup
                        && (last == null || Math.hypot(x - last.x, y - last.y) >= spacing)) {
                    points.add(new PointF(x, y));
                    if (listener != null) {
                        listener.onGestureCountChanged(points.size());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a stroke that never moved spacing away leaves one point. It is cleared
                // and reported invalid, while longer strokes stay for getDrawPoints.
                if (points.size() < MIN_POINTS) {
                    points.clear();
                    invalidate();
                    if (listener != null) {
                        listener.onGestureDrawInvalid();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = iconSize / 2f;
        for (PointF p : points) {
            if (giftBitmap != null) {
                // Each icon is scaled into an iconSize (22dp) square centred on its point.
                dst.set(p.x - half, p.y - half, p.x + half, p.y + half);
                canvas.drawBitmap(giftBitmap, null, dst, paint);
            } else {
                paint.setColor(0xffff6a8c);
                // Without a bitmap, each point is a filled dot with a radius of a quarter of
                // iconSize.
                canvas.drawCircle(p.x, p.y, half / 2f, paint);
            }
        }
    }
}
