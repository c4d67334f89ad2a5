/*
 * Draws one line of text on a transparent TextureView and scrolls it leftward on a background
 * HandlerThread when it is wider than the view. When the surface becomes available, the view
 * records its size, starts MyThread, creates its Handler and calls startScroll. Each handled
 * message locks the canvas, runs drawFrame, posts the frame and schedules the next message. text,
 * textX and the size fields are shared by the UI thread and the draw thread. The running flag
 * stops drawing once the surface is destroyed.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeTexttureView extends android.view.TextureView implements android.view.TextureView.SurfaceTextureListener {

    private String text = "";
    private int textX = 0;
    private int align = 0;
    private float textSize = 12;
    private int textColor = 0xFFFFFFFF;
    private boolean scrollable = true;
    private boolean forever = true;
    private int repeatLimit = 1;
    private int alpha;
    public interface OnMarqueeCompleteListener {
    }

    private Paint paint;
    int viewHeight = 0;
    int viewWidth = 0;
    int textWidth;
    float showingTimeOnce;
    private MarqueeTexttureView.MyThread scrollThread;// 滚动线程
    /**
     * Atomic because the draw thread reads it while the surface callbacks on the UI thread set it.
     */
    private AtomicBoolean running;

    public MarqueeTexttureView(Context context) {
        super(context);
        init(context, null);
    }

    public MarqueeTexttureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MarqueeTexttureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void drawFrame(Canvas canvas) {
        if (canvas != null && running.get()) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Centering applies only with align 1 and text that fits. For example, viewWidth 300
            // and textWidth 100 give textX 100.
            if (textWidth <= viewWidth - 2 && align == 1) {
                textX = (viewWidth - textWidth) / 2;
            }
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Integer arithmetic centers the text vertically. For example, height 40, top -12 and
            // bottom 3 give (40 + 12 - 3) / 2 = 24.
            float baseline = (viewHeight - fontMetrics.top - fontMetrics.bottom) / 2;

            if (textWidth - (viewWidth - 2) > 0) {
                scrollable = true;
            } else {
                scrollable = false;
            }
            if (!scrollable) { // 处理不需要滚动的文字
                canvas.drawText(text, textX, baseline, paint);
            } else {// 处理滚动文字
                canvas.drawText(text, textX, baseline, paint);
                // The text moves one pixel per frame. With viewWidth 300 and textWidth 500, textX
                // goes 0, -1, and so on until it is below -500, then restarts at 302 and enters
                // from the right.
                if (textX < textWidth * -1) {// 一段已经滚完
                    if (!isForever()) {
                        // In limited mode, once repeatLimit reaches 0, textX is no longer reset.
                        // The text then stays left of the view while later frames keep
                        // decrementing repeatLimit.
                        repeatLimit--;
                        if (repeatLimit > 0) {
                            textX = viewWidth + 2;
                        }
                    } else {
//                      表示 从头开始滚
                        textX = viewWidth + 2;
                    }
                } else { //一段未滚完，在继续滚
                    textX--;
                }
            }


        }
    }

    private static float spToPx(Context context, Float f) {
        return f * context.getResources().getDisplayMetrics().scaledDensity;
    }

    private Point getFontSize() {
        Rect rect = new Rect();
        paint.getTextBounds(text.toCharArray(), 0, text.length(), rect);
        return new Point(rect.width(), rect.height());
    }

    public void init(Context context, AttributeSet attrs) {
        if (!isForever()) {
            repeatLimit = getmMarqueeRepeatLimit();
        }

        running = new AtomicBoolean(false);
        UtilLog.d("MarqueeTextSurfaceView", "init");
        try {
            // Any failure while reading attributes is swallowed, leaving whatever values were
            // assigned before it.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
            align = a.getInteger(R.styleable.MarqueeText_align, 0);
            textSize = a.getDimension(R.styleable.MarqueeText_mTextSize, spToPx(getContext(), 12f));
            textColor = a.getColor(R.styleable.MarqueeText_mTextColor, textColor);
            a.recycle();
        } catch (Exception e) {
        }
        alpha = 255;
        setOpaque(false);
        setSurfaceTextureListener(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        setClickable(false);
    }

    public OnMarqueeCompleteListener getMarqueeCompleteListener() {
        return null;
    }

    public boolean isForever() {
        return forever;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getShowingTimeOnce() {
        return showingTimeOnce;
    }

    public int getmMarqueeRepeatLimit() {
        return repeatLimit;
    }

    public boolean startScroll() {
        UtilLog.d("MarqueeTexttrueView", "startScroll");

        // Starts at most one draw chain per surface. It refuses when not running, when no thread
        // exists, or when the thread has already drawn a frame; drawn is reset only in
        // onSurfaceTextureDestroyed.
        if (!running.get() || scrollThread == null || scrollThread.drawn) {
            return false;
        }
        scrollThread.scrolling = true;
        return scrollThread.startDrawing();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Order matters here. running must be true before any frame is drawn. start must come
        // before initHandler, because getLooper waits for the started thread's looper. The handler
        // must exist before startScroll.
        running.set(true);
        viewHeight = height;
        viewWidth = width;
        scrollThread = new MyThread(this,"MarqueeTextSurfaceView", this);// 启动绘画的线程
        scrollThread.start();
        UtilLog.d("MarqueeTexttrueView", "myThreadStart");
        scrollThread.initHandler();
        UtilLog.d("MarqueeTextSurfaceView", "surfaceCreated + ");
        startScroll();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Clearing running first makes drawFrame skip drawing and keeps drawOnce from posting the
        // canvas; quitSafely then stops the looper.
        running.set(false);
        scrollThread.quitSafely();
        scrollThread.drawn = false;
        UtilLog.d("MarqueeTexttrueView", "myThreadquit");
        scrollThread = null;
        UtilLog.d("MarqueeTextSurfaceView", "surfaceDestroyed");
        return false;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        viewHeight = i1;
        viewWidth = i;
    }
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // On API 24 and later the drawable is dropped, since TextureView does not support
        // background drawables there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        super.setBackgroundDrawable(background);
    }

    public void setForever(boolean forever) {
        this.forever = forever;
        if (!forever)
            this.scrollable = true;
    }

    public void setMpAlpha(int alpha) {
        this.alpha = alpha;
     }

    /**
     * The arguments map to Paint.setShadowLayer as radius x, offsets y and z, and shadow colour
     * alphaColor. color replaces the text colour.
     */
    public void setMyShadowLayer(int color, float x, float y, float z, int alphaColor) {
        this.getPaint().setColor(color);
        this.getPaint().setShadowLayer(x, y, z, alphaColor);

    }
    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
    }

    /**
     * 设置要显示的文字（禁止'\n'）
     */
    public void setText(String text) {
        this.text = TextUtils.isEmpty(text) ? "" : text;
        // Resetting textX restarts the new text at the left edge; the running thread picks it up
        // on its next frame.
        textX = 0;
        Rect rect = new Rect();
        paint.getTextBounds(this.text.toCharArray(), 0, this.text.length(),
                rect);
        // textWidth is measured with the paint's current size, so setTextSize must come before
        // setText for the width to match.
        textWidth = rect.width();
        // At one pixel per 10 ms step, this is the time needed to scroll the text's width; for
        // example, 500 px gives 5000.
        showingTimeOnce = textWidth * 10;
    }

    /**
     * 设置文字大小，单位dp
     */
    public void setTextSize(float textSize) {
        paint.setTextSize(ZhiboUIUtils.dp2px(getContext(), textSize));
    }

    public void setmMarqueeRepeatLimit(int repeatLimit) {
        this.repeatLimit = repeatLimit;
    }

    /**
     * A static nested class holding weak references, so pending draw messages do not keep the view
     * alive. Both references point to the same view.
     */
    static class MyThread extends HandlerThread {
        public boolean drawn = false;
        private final WeakReference<TextureView> viewRef;
        private final WeakReference<MarqueeTexttureView> marqueeRef;

        public MyThread(MarqueeTexttureView marquee, String name, TextureView view) {
            super(name);

            viewRef = new WeakReference<TextureView>(view);
            marqueeRef = new WeakReference<MarqueeTexttureView>(marquee);
            scrolling = true;
        }


        private void drawOnce() {
            if (viewRef.get()==null) {
                return;
            }

            Canvas canvas = null;
            try {
                //锁定画布，获得canvas对象
                canvas = viewRef.get().lockCanvas();
                marqueeRef.get().drawFrame(canvas);
                drawn = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The canvas is posted only while running, so a canvas locked just as the
                    // surface is destroyed is left unposted.
                    if (canvas != null && marqueeRef.get().running.get())
                        viewRef.get().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }

            if (handler != null && marqueeRef.get() != null) {

                // textX here is the value after drawFrame's step. Scrolling text that re-enters
                // from the right waits 2000 ms once textX reaches 0, and fixed text at textX 0 is
                // redrawn every 2000 ms; otherwise the next frame follows after 10 ms.
                handler.sendEmptyMessageDelayed(DrawHandlerMessage,
                        (marqueeRef.get().textX == 0) ?
                                2000 : 10);

            }
        }

        public boolean scrolling;
        private static final int DrawHandlerMessage = 1;// 绘制一次
        private Handler handler;

        public void initHandler() {
            handler = new Handler(this.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == DrawHandlerMessage) {
                        drawOnce();
                    }
                    return false;
                }
            });
        }

        public boolean startDrawing() {

            // Removing queued messages first keeps a single self-rescheduling draw chain instead
            // of two running in parallel.
            if (handler != null && !this.isInterrupted()) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(DrawHandlerMessage);
                return true;
            }
            return false;
        }
    }
}
