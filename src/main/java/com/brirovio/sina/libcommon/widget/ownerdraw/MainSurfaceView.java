/*
 * Hosts a tree of BaseView nodes on a transparent SurfaceView that sits above the window, and
 * redraws it from a message loop on the shared OwnerDraw draw thread. surfaceCreated builds the
 * handler and starts the loop, and surfaceChanged creates the root node sized to the surface. Each
 * message 1 clears the surface, draws the root and schedules the next frame. Work submitted before
 * the handler or root exists waits in pendingTasks and is posted to the draw thread when
 * surfaceChanged first creates the root node.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    private final int mode = 0;

    private SurfaceHolder holder;
    private Handler handler;
    private BaseView rootView;
    private boolean surfaceReady = false;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public MainSurfaceView(Context context) {
        super(context);
        init(context, null);
    }

    public MainSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MainSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Locks the whole surface, draws, then posts the frame. lockCanvas can return null;
     * drawContent then returns at once and nothing is unlocked.
     */
    private void drawFrame() {
        Canvas lockCanvas = null;
        try {
            lockCanvas = holder.lockCanvas(null);
            drawContent(lockCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (lockCanvas != null) {
                    holder.unlockCanvasAndPost(lockCanvas);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void drawContent(Canvas canvas) {
        // The surface may be destroyed between the frame message being queued and being handled,
        // so drawing is skipped once surfaceReady is false.
        if (canvas == null || !surfaceReady) {
            return;
        }
        // Clears every pixel to transparent each frame; on a transparent surface the previous
        // frame would otherwise stay visible.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        rootView.draw(canvas);
        // When no child is shown, OwnerDraw may drop to its slow 5-second interval.
        if (!rootView.hasShownChild()) {
            OwnerDraw.relaxFrameRate();
        }

    }

    public BaseView getBaseRootView() {
        return this.rootView;
    }

    /**
     * Before surfaceChanged has created the root, the child is queued and added on the draw thread
     * later.
     */
    public void addBaseView(final BaseView baseView) {
        if (this.rootView == null) {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    rootView.addChild(baseView);
                }
            });
        } else {
            rootView.addChild(baseView);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        // Top z-order plus a transparent pixel format let the surface overlay the window while
        // cleared pixels show what lies beneath.
        this.setZOrderOnTop(true);
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.setZOrderOnTop(true);
        this.holder.setFormat(PixelFormat.TRANSPARENT);


        this.setClickable(false);
    }

    /**
     * Runnables queued here are posted only when surfaceChanged first creates the root node.
     */
    public void postOrQueue(final Runnable runnable) {
        if (this.handler != null) {
            this.handler.post(runnable);
        } else {
            this.pendingTasks.add(runnable);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.i("MarqueeTextSurfaceView", "visibility + " + visibility);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        surfaceHolder.setFixedSize(width, height);

        // surfaceChanged follows surfaceCreated, so handler is already set when the queued tasks
        // are posted; later size changes keep the first root size.
        if (rootView == null) {
            rootView = new BaseView(0, 0, width, height);
            for (Runnable runnable : pendingTasks) {
                handler.post(runnable);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The handler runs on OwnerDraw's draw thread, so OwnerDraw.init must have started that
        // thread first.
        handler = new Handler(OwnerDraw.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    // After surfaceDestroyed the message is consumed without scheduling another,
                    // which ends the loop.
                    if (!surfaceReady) return false;
                    long t = System.currentTimeMillis();
                    drawFrame();
                    long time = System.currentTimeMillis() - t;
                    OwnerDraw.resetFrameMeter();
                    // Subtracts draw time to keep a steady rate. With a 16 ms interval and a 5 ms
                    // draw, the next frame is 11 ms away; a draw longer than the interval gives a
                    // negative delay, which Handler treats as zero.
                    handler.sendEmptyMessageDelayed(1, OwnerDraw.getFrameInterval() - time);
                }
                return false;
            }
        });

        handler.sendEmptyMessageDelayed(1, OwnerDraw.getFrameInterval());

        // Registering lets OwnerDraw requeue this loop at once when it changes the frame rate.
        OwnerDraw.registerHandler(handler);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        Log.i("MarqueeTextSurfaceView", "surfaceDestroyed");
    }
}
