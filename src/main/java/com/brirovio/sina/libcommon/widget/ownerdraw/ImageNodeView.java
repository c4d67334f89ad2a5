/*
 * Image node for the BaseView tree that draws a bitmap stretched to its bounds, optionally clipped
 * to a circle with a circular border. The bitmap comes from a resource id, looked up in
 * BitmapCache on every draw, or from a URL or a caller-supplied Bitmap. Those two sources clear
 * the resource id, so a resource id of 0 means the stored bitmap is drawn.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * 图文混排的 图 控件
 */

public class ImageNodeView extends BaseView {
    private final boolean circular;
    private int borderColor;
    private Bitmap bitmap;
    private int borderWidth;

    private int resId;
    private float scale;

    Matrix matrix = new Matrix();
    public ImageNodeView(int x, int y, float width,
                         float height, int resId, boolean circular) {
        this(x, y, width, height, resId, circular, 1);
    }

    public ImageNodeView(int x, int y, float width,
                         float height, int resId, boolean circular, int unit) {
        super(x, y, width, height, unit);
        this.circular = circular;
        setResId(resId);
    }

    /**
     * The bitmap loaded here only feeds updateScale; drawContent fetches the resource again from
     * BitmapCache each frame.
     */
    public void setResId(int resId) {
        this.resId = resId;
        Bitmap bitmap = BitmapCache.getInstance()
                .getBitmap(OwnerDraw.getContext(), resId, 1, circular);
        updateScale(bitmap);
    }

    /**
     * A null result leaves the resource id and scale unchanged, so a resource set earlier keeps
     * being drawn.
     */
    public void loadBitmap(String url) {
        bitmap = BitmapCache.getInstance().getBitmapByUrl(url, 1, circular);
        if (bitmap != null) {
            resId = 0;
            updateScale(bitmap);
        }
    }

    /**
     * Keeps the larger of the two ratios; example: a 100 × 50 view and a 200 × 200 bitmap give 0.5
     * and 0.25, so scale becomes 0.5.
     */
    private float updateScale(Bitmap loadedBitmap) {
        if (loadedBitmap == null) {
            return 1.0f;
        }

        float scaleX = width / loadedBitmap.getWidth();
        float scaleY = height / loadedBitmap.getHeight();
        scale = (scaleX > scaleY) ? scaleX : scaleY;
        return scale;
    }

    /**
     * Set border with dp unit and color.
     * @param dpWidth
     * @param color
     */
    public void setBorder(int dpWidth, int color) {
        // The converted width is kept in pixels, truncated to an int.
        this.borderWidth = (int) OwnerDraw.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth);
        this.borderColor = color;
    }

    public void setBitmap(Bitmap loaded) {
        // Null drops the stored bitmap but keeps any resource id, so drawing falls back to that
        // resource when one is set.
        if (loaded == null) {
            bitmap = null;
            return;
        }

        this.resId = 0;
        if (circular) {
            loaded = BitmapCache.getInstance().toCircleBitmap(loaded);
        }
        bitmap = loaded;
        updateScale(bitmap);
    }

    @Override
    public boolean drawContent(Canvas canvas) {
        Bitmap drawBitmap;
        getProperties().getScaleX();

        if (this.resId != 0) {
            drawBitmap = BitmapCache.getInstance()
                    .getBitmap(OwnerDraw.getContext(), resId, 2, circular);
        } else {
            drawBitmap = this.bitmap;
        }

        if (drawBitmap == null) {
            return false;
        }

        if (drawBitmap.isRecycled()) {
            return false;
        }

        applyAlpha();
        RectF rect = getBounds();
        // The circular clip stays until BaseView.draw restores the canvas, so this node's children
        // are clipped to the circle too.
        if (circular) {
            Path path = new Path();
            path.addRoundRect(rect, (rect.bottom - rect.top) / 2.0f, (rect.bottom - rect.top) / 2.0f, Path.Direction.CCW);
            canvas.clipPath(path);
        }

        matrix.setScale(this.scale, this.scale, 0.5f, 0.5f);
        // The whole bitmap is stretched into the bounds, so its aspect ratio follows the view's
        // size.
        canvas.drawBitmap(drawBitmap, new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight()), rect, paint);

        if (borderWidth > 0) {
            paint.setColor(borderColor);
            // setColor also replaces the paint's alpha with the colour's, so the view alpha is
            // applied again.
            applyAlpha();
            paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ));
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);

            // The stroke is centred on the radius, so insetting by half its width keeps it inside
            // the bounds; example: a 50 px wide view with a 4 px border gives radius 25 − 2 = 23,
            // the stroke spanning 21 to 25.
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f - borderWidth / 2, paint);
        }
        return true;
    }

    @Override
    public void release() {
        this.bitmap = null;
        super.release();
    }
}
