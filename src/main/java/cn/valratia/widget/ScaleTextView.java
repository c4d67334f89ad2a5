/*
 * Animates a queue of numbers on a transparent SurfaceView that sits above the window. Each value
 * is shown as "X" plus the number at a base size, then after 300 ms it jumps to double size and
 * shrinks back step by step. All drawing and state changes run as messages on a HandlerThread that
 * is created in surfaceCreated and quit in surfaceDestroyed. Message 0 takes the next value and
 * message 1 draws one frame, after which scheduleNext posts the following message. Message 2 ends
 * the run, so one chain of self-posted messages drives each animation.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.LinkedList;
import java.util.List;

public class ScaleTextView extends SurfaceView implements SurfaceHolder.Callback {
    public interface IOnScaleEnd {

    }

    /**
     * A HandlerThread whose Handler is created on its looper; getHandler waits for the looper if
     * needed.
     */
    private static class DrawThread extends HandlerThread {
        private final Handler.Callback callback;


        private Handler handler = null;

        public DrawThread(String name, Handler.Callback callback) {
            super(name);
            this.callback = callback;
        }

        /**
         * Synchronized so that the first caller, whether onLooperPrepared on the draw thread or
         * another thread, creates the only Handler.
         */
        public synchronized Handler getHandler() {
            if (handler == null) {
                handler = new Handler(getLooper(), callback);
            }
            return handler;
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();

            getHandler();
        }
    }

    /**
     * Set while a value is animating so that startNextText does not start a second chain; cleared
     * by message 2 and when the surface is destroyed.
     */
    private boolean busy = false;
    private final int textColor = Color.rgb(0xf6, 0x2f, 0x74);
    private final int emptyColor = -1;
    private DrawThread drawThread;

    private float textSize;
    /**
     * 0: drawn at base size and waiting to enlarge; 1: shrinking; 2: finished, and the next frame
     * only clears the surface.
     */
    private int state = 0;
    /**
     * Base text size in sp. updateTextSize only ever lowers it, so a shrink made for one wide
     * value stays in effect for later values.
     */
    private float baseTextSize = 40;

    /**
     * Values waiting to be shown, taken first-in first-out by getText.
     */
    private List<Long> pendingValues;

    private String text;
    private SurfaceHolder holder;
    private Paint paint;

    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 0 starts the next queued value, 1 draws one frame, 2 marks the end of the animation
            // and clears busy.
            if (message.what == 0) {
                startNextText();
            } else if (message.what == 1) {
                lockAndDraw();
            } else if (message.what == 2) {
                IOnScaleEnd ev = null;
                busy = false;
            }

            return false;
        }
    };

    public void setOnScaleEnd(IOnScaleEnd onScaleEnd) {

    }

    /**
     * Measures the text at twice the current textSize, which at each call is at or just below
     * baseTextSize, so about the largest size the animation reaches. If that is wider than the
     * surface, the base is scaled down and truncated, e.g. 800 px measured against 600 px turns 40
     * into 30.
     */
    private void updateTextSize() {
        int maxWidth = holder.getSurfaceFrame().width();

        paint.setTextSize(toPixelSize(getContext(), textSize * 2));
        float w = getFontSize().x;

        if (w > maxWidth) {
            baseTextSize = (int) (maxWidth / w * baseTextSize);
        }
    }

    /**
     * Runs after each posted frame. With base 40 the sizes drawn are 80, 77, … 41 and then 38, 15
     * frames 30 ms apart. Once textSize is at or below base, the next value starts at base size;
     * if none is queued, the state becomes 2 and message 2 follows 300 ms later.
     */
    private void scheduleNext() {
        if (state == 0) {
            drawThread.getHandler().sendEmptyMessageDelayed(1, 300);
            state = 1;
            textSize = baseTextSize * 2;
        } else if (state == 1) {
            if (textSize <= baseTextSize) {
                if (pendingValues.size() <= 0) {
                    drawThread.getHandler().sendEmptyMessageDelayed(2, 300);
                    state = 2;
                } else {
                    state = 0;
                    text = getText();
                    updateTextSize();
                    textSize = baseTextSize;
                }
                // This frame either shows the new value at base size or, in state 2, only clears
                // the surface.
                drawThread.getHandler().sendEmptyMessage(1);
            } else {
                textSize -= 3;
                drawThread.getHandler().sendEmptyMessageDelayed(1, 30);
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        UtilLog.d("Drawex", "draw update " + textSize);
        // Every frame starts from a fully transparent surface; in state 2 nothing else is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (state == 2) {
            return;
        }

        int h = holder.getSurfaceFrame().height();
        int w = holder.getSurfaceFrame().width();

        // A white 6 px stroke is drawn first and the filled text over it, which gives the text a
        // white outline.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(toPixelSize(getContext(), textSize));

        Rect bound = new Rect();
        paint.getTextBounds(text.toCharArray(), 0, text.length(), bound);

        // x centers the text bounds horizontally. The baseline sits half the bounds height below
        // the middle, measured with the size just set on paint, which roughly centers the text
        // vertically.
        int x = w / 2 - bound.width() / 2;
        float fh = getFontSize().y;
        float y = h / 2 + fh / 2;

        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
    }

    public ScaleTextView(Context context) {
        super(context);
        setup();
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        pendingValues = new LinkedList<>();
        holder = getHolder();
        holder.addCallback(this);
        // Placing the surface above the window with a translucent format lets the cleared pixels
        // show what lies beneath.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    private Point getFontSize() {
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);

        return new Point(bound.width(), bound.height());
    }

    /**
     * Removes and returns the head of the queue. It throws on an empty queue, so both callers
     * check the size first.
     */
    private String getText() {
        String t = "X" + pendingValues.get(0);
        pendingValues.remove(0);

        return t;
    }

    /**
     * Converts sp to pixels with the scaled density, e.g. 40 sp at scaledDensity 3 is 120 px.
     */
    private static float toPixelSize(Context context, Float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread("ScaleTextView", handlerCallback);
        drawThread.start();
        // getLooper() waits until the thread has started its looper, and getHandler() creates
        // the handler on that looper if it does not exist yet, so it is non-null below.
        drawThread.getLooper();

        textSize = baseTextSize;

        // paint is set up before message 0 is posted, because every message handler uses it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        paint.setTypeface(typeface);

        if (drawThread != null && drawThread.getHandler() != null) {
            drawThread.getHandler().sendEmptyMessage(0);
        }
    }

    private void startNextText() {
        // Does nothing while busy or when the queue is empty.
        if (!busy && pendingValues.size() > 0) {
            state = 0;
            busy = true;
            text = getText();
            updateTextSize();
            textSize = baseTextSize;
            drawThread.getHandler().sendEmptyMessage(1);
        }
    }

    private void lockAndDraw() {
        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface cannot be drawn; then no frame is posted
            // and scheduleNext is not called, so the message chain stops.
            canvas = holder.lockCanvas();
            drawFrame(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                // The next step is scheduled whenever a canvas was locked, even if drawFrame
                // threw.
                scheduleNext();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Quitting drops the pending messages, so a running animation ends; busy is reset so that
        // the next surface can start one.
        drawThread.quit();
        busy = false;
    }
}
