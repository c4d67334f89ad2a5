/*
 * A transparent TextureView that wraps its SurfaceTexture in a Surface and tracks its size, with a
 * white anti-aliased text paint and an int-keyed bitmap cache ready for frame drawing.
 * onSurfaceTextureAvailable creates the Surface, and onSurfaceTextureDestroyed stops playback and
 * then releases it. A global layout listener recomputes a width scale on every layout pass.
 * stopAnimation resets the frame counter and cache, and if a handler or worker thread is set it
 * sends the stop code and interrupts the thread.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;

public class TextureViewAnimation extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int MODE_ONCE = 1;
    public static final int MODE_INFINITE = 2;
    public boolean playing = false;
    private final int minValue = -1;
    private final int maxValue = 100;
    private final int spacing = 5;
    /**
     * Message code that stopAnimation sends to animHandler.
     */
    private final int stopCode = -2;
    private boolean animating = false;
    private Handler animHandler;
    private Thread animThread;
    private int frameIndex = 0;  // 帧计数
    private Surface animSurface;
    /**
     * Written only by onSurfaceTextureSizeChanged, so it stays 0x0 until the first resize; the
     * size given to onSurfaceTextureAvailable is not stored here.
     */
    private final Rect bounds = new Rect(); // 缓存 Surface 尺寸
    private float widthScale;
    private int measuredWidth;
    /**
     * Read from the application resources when the object is built, so MyApplication.application
     * must be set before any instance is created.
     */
    private final int textSize = MyApplication.application.getResources()
            .getDimensionPixelSize(R.dimen.anim_500_text_size);
    private final int offsetX = 15;
    private final int offsetY = 18;
    private final int frameWidth = 148;
    private final int frameHeight = 182;
    private final int nameMarginX = 20;
    private final int nameMarginY = 40;
    private final int step = 5;
    private final int defaultMode = MODE_ONCE;
    private SparseArray<Bitmap> bitmapCache;
    private String text = "";
    /**
     * Eleven ids: number_times_0 to number_times_9 at indexes 0 to 9, then number_times at index
     * 10.
     */
    private final int[] digitResIds = {
            R.mipmap.number_times_0,
            R.mipmap.number_times_1,
            R.mipmap.number_times_2,
            R.mipmap.number_times_3,
            R.mipmap.number_times_4,
            R.mipmap.number_times_5,
            R.mipmap.number_times_6,
            R.mipmap.number_times_7,
            R.mipmap.number_times_8,
            R.mipmap.number_times_9,
            R.mipmap.number_times,
    };
    private String label = "";
    private Paint textPaint;

    public TextureViewAnimation(Context context) {
        super(context);
        init(context);
    }

    public TextureViewAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureViewAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Measures text, not label; the local Rect keeps the shared bounds field from being
     * overwritten.
     */
    private Point getFontSize() {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text.toCharArray(), 0, text.length(), bounds);
        return new Point(bounds.width(), bounds.height());
    }

    /**
     * All three constructors call this, so the cache, listener and paint exist whichever way the
     * view is created.
     */
    public void init(Context context) {
        bitmapCache = new SparseArray<>();
        setOpaque(false);  // 设置透明背景
        setSurfaceTextureListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every layout pass, so the scale follows later size changes, and it
                // is 0 before the first pass. Example: a measured width of 700 gives 700 / 350 =
                // 2.0.
                measuredWidth = getMeasuredWidth();
                widthScale = measuredWidth / 350f;
            }
        });

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
    }


    public interface AnimationStateListener {
    }

    /**
     * It can be called repeatedly: the null checks skip the handler and thread when none is set.
     */
    public void stopAnimation() {
        playing = false;
        frameIndex = 0;
        bitmapCache.clear();
        if (animHandler != null) {
            animHandler.sendEmptyMessage(stopCode);
        }
        if (animThread != null) {
            animThread.interrupt();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        animSurface = new Surface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        bounds.set(0, 0, width, height); // 保存 Surface 大小
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture once the wrapped Surface is released.
        stopAnimation();
        // Playback is stopped before the Surface is released and set to null.
        if (animSurface != null) {
            animSurface.release();
            animSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setAnimationStateListener(AnimationStateListener animationStateListener) {
    }
}
