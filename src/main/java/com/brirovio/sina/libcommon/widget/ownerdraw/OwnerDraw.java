package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds process-wide state for the owner-drawn views: one HandlerThread for drawing, the frame
 * interval read by every surface loop, weak references to those loops' handlers, and a list of
 * views for hit testing. init must run before any surface is created. updateFrameRate raises the
 * rate when drawing is requested, and notifyHandlers makes the loops adopt it at once.
 * relaxFrameRate drops to one frame per 5 seconds once requests stop for 2 seconds.
 */
public class OwnerDraw {
    private static int frameIntervalMs;
    private static HandlerThread drawThread;
    static List<BaseView> views;
    /**
     * Time of the last rate request, shared by updateFrameRate and relaxFrameRate.
     */
    static long lastRequestTime;
    /**
     * Rate applied on the next raise; it starts at 60 and is replaced only by measured rates above
     * 30.
     */
    private static int fps = 60;
    private static FrameRateMeter frameRateMeter;
    private static Context appContext;
    /**
     * True while the raised rate is in force; it blocks further raises until relaxFrameRate clears
     * it.
     */
    private static boolean scheduled;
    private static List<WeakReference<Handler>> handlers;

    /**
     * Converts a TypedValue unit to pixels: pt is 1/72 inch and mm 1/25.4 inch of xdpi, and
     * unknown units give 0. With density 2, 10 dip gives 20 px.
     */
    protected static float applyDimension(int unit, float value) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            case TypedValue.COMPLEX_UNIT_DIP:
                return value * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value * metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                return value * metrics.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return value * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return value * metrics.xdpi * (1.0f / 25.4f);
            default:
                return 0;
        }
    }

    public static void resetFrameMeter() {
        frameRateMeter.countFrame();
    }


    public static float dpToPx(float dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static void relaxFrameRate() {
        if (!scheduled) return;
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        // 2000 ms after the last request, the interval becomes 5000 ms; clearing scheduled lets
        // the next request raise the rate again.
        if (elapsed >= 2000) {
            frameIntervalMs = 5000;
            scheduled = false;
        }
    }


    public static Looper getLooper() {
        return drawThread != null ? drawThread.getLooper() : null;
    }

    public static int getFrameInterval() {
        return frameIntervalMs;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the first visible view, in insertion order, whose bounds contain the point; returns
     * null if none does or no view was added.
     */
    public static BaseView findViewAt(float x, float y) {
        if (views == null) return null;
        for (BaseView view : views) {
            if (view.isVisible()) {
                if (view.getBounds().contains(x, y)) {
                    return view;
                }
            }
        }
        return null;
    }


    public static void init(Context context) {
        // Runs once; later calls return without starting a second thread.
        if (appContext != null) return;
        appContext = context.getApplicationContext();
        //new 一个线程出来，绘制图层，用handler处理
        drawThread = new HandlerThread("owndraw", Thread.MAX_PRIORITY);
        drawThread.start();
        frameRateMeter = new FrameRateMeter();
        // Starts at one frame per second (1000 ms) until a request raises the rate.
        setFps(1);
    }

    public static void notifyHandlers() {
        if (handlers==null||handlers.size()==0) return;
        for (WeakReference<Handler> handler : handlers) {
            if (handler.get() != null) {
                // Drops the frame already queued at the old interval and requeues it at the new
                // one, so a change from 5000 ms takes effect now. Cleared references are skipped.
                handler.get().removeMessages(1);
                handler.get().sendEmptyMessageDelayed(1, getFrameInterval());
            }
        }
    }

    public static float pxToDp(float px) {
        return px / appContext.getResources().getDisplayMetrics().density;
    }

    public static void addView(BaseView baseView) {
        if (views == null) {
            views = new ArrayList<>();
        }
        views.add(baseView);
    }

    public static void registerHandler(Handler handler) {
        if (handlers == null) {
            handlers = new ArrayList<>();
        }
        handlers.add(new WeakReference<Handler>(handler));
    }

    public static void release() {
        // Clears the bitmap cache and the hit-test list; the draw thread and registered handlers
        // remain.
        BitmapCache.getInstance().clear();
        views = null;
    }

    public static void setFps(int fps) {
        if (fps < 0) {
            Log.e("OwnerDraw", "fps_error");
            return;
        }
        // Uses integer division, so 60 fps gives 16 ms.
        OwnerDraw.frameIntervalMs = 1_000/*ms*/ / fps;
    }

    public static void updateFrameRate() {
        if (scheduled) return;
        long now = System.currentTimeMillis();
        // A call less than a second after the last one only moves the timestamp forward.
        if (now - lastRequestTime < 1_000) {
            lastRequestTime = now;
            return;
        }
        int q = (int) frameRateMeter.getFps();
        // A measured rate of 30 or less keeps the previous rate.
        if (q > 30) {
            fps = q;
        }
        OwnerDraw.setFps(fps);
        notifyHandlers();
        frameRateMeter.reset();
        lastRequestTime = now;
        scheduled = true;
    }


}
