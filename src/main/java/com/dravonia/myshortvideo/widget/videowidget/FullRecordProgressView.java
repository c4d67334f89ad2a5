/*
 * Draws a horizontal recording progress bar and advances it in real time from a Handler loop.
 * startRecording clears the stop flag, stamps lastTimeMillis and posts the first message. Each
 * updateProgress adds the elapsed wall-clock milliseconds to progress and passes the value to
 * setProgress, which clamps it to maxProgress, notifies the listener and mirrors it onto the
 * linked RecordedButtonRed; the loop then reposts itself every spaceStep ms until it is stopped or
 * reaches the max. onDraw paints the background, a marker at dotValue, the filled progress and the
 * white segment marks stored in progressRects. setProgress calls into the linked button, so
 * setRecordedButtonRed has to come first.
 */
package com.dravonia.myshortvideo.widget.videowidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FullRecordProgressView extends View {
    /**
     * 中间点 的位置
     */

    private static int dotValue = 3000;
    /**
     * Default bar length, in the same units as progress, which are milliseconds because
     * updateProgress adds clock differences.
     */
    private static int defaultMax = 5 * 1000;
    private final static int colorBackground = Color.parseColor("#40ffffff");
    private final static int colorProgress = Color.parseColor("#D83CFB");
    private final static int colorDot = Color.parseColor("#ffffffff");
    private final static int colorPaused = Color.parseColor("#C98416");

    /**
     * Delay in ms between Handler ticks. It only sets how often the bar redraws; the accumulated
     * progress comes from the clock.
     */
    private int spaceStep = 15;
    //当前 进度值
    private float progress = 0.0f;
    private Paint paint;
    /**
     * 1 is normal drawing, 2 also paints the paused span after the last mark, and 3 is a one-shot
     * request that onDraw turns back into 1 and converts into a pending segment mark.
     */
    private int state = 1;
    /**
     * Segment marks already added, each a 4-pixel-wide rect ending at the progress edge when it
     * was created. The getter and setter hand this list over directly.
     */
    private List<Rect> progressRects = new ArrayList<>();
    /**
     * Progress values paired index for index with progressRects; onDraw appends to both in the
     * same step.
     */
    private List<Float> dotPositions = new ArrayList<>();
    private int maxProgress = defaultMax;
    private ProgressChangeListener progressListener = null;
    /**
     * Clock reading from the previous tick. startRecording resets it so that time spent stopped is
     * not counted.
     */
    private long lastTimeMillis;
    /**
     * Every message, whatever its what value, runs one updateProgress tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };
    private boolean stopped = true;
    /**
     * Set by setProgress when the value reaches maxProgress and also by setTimeStamp; it ends the
     * tick loop and blocks new marks in onDraw.
     */
    private boolean atLimit;
    /**
     * Request to add a mark at the current progress; onDraw consumes it only while state is 1 and
     * atLimit is false.
     */
    private boolean addDotPending;
    private RecordedButtonRed recordedButton;

    public FullRecordProgressView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
    }


    private void updateProgress() {
        // Progress grows by real elapsed time: ticks at 1000 and 1016 ms add 16, whatever
        // spaceStep is.
        long now = System.currentTimeMillis();
        progress += (now - lastTimeMillis);
        lastTimeMillis = now;
        // The loop ends after a stop, or once setProgress clamps progress to the max.
        if (stopped) {
            // 记录结束
            return;
        }
        setProgress(progress,true);
        if (atLimit) {
            // 记录结束
            return;
        }
        handler.sendEmptyMessageDelayed(0, spaceStep);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Reports a height 66 px taller than the spec size; onDraw subtracts the same 66, so the
        // drawn bar fills only the original height.
        int defineHeightSize = MeasureSpec.getSize(heightMeasureSpec)
                + 56 + 10;
        int defineheight = MeasureSpec.makeMeasureSpec(defineHeightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, defineheight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int fullWidth = getWidth();
        int progressWidth = fullWidth;
        int fullHeight = getHeight() - 56 - 10;

        paint.setColor(colorBackground);

        canvas.drawRect(0, 0, progressWidth, fullHeight, paint);

        paint.setColor(colorProgress);//中间点
        // The marker scales dotValue to the width: with a 1000 px view, dotValue 3000 and max 5000
        // it starts at 600 and is 4 px wide. This is integer math, so fullWidth * dotValue must
        // stay within int range.
        int offset1 = fullWidth * dotValue / maxProgress;
        int right1 = fullWidth * dotValue / maxProgress + 4;
        canvas.drawRect(offset1, 0, right1, fullHeight, paint);


        // progress is a float, so the division keeps fractions: 2500 of 5000 on a 1000 px view
        // fills 500 px.
        float width = progress / maxProgress * progressWidth;
        canvas.drawRect(0, 0, width, fullHeight, paint);
        // Because the mark is added here, its position comes from the width just computed, and a
        // mark requested between frames appears on the next draw.
        if (addDotPending && state == 1 && !atLimit) {
            addDotPending = false;
            Rect rect = new Rect();
            rect.left = (int) (width - 4);
            rect.right = (int) width;
            rect.top = 0;
            rect.bottom = fullHeight;
            progressRects.add(rect);
            dotPositions.add(this.progress);
        }
        // 画出之前录制阶段的分段处
        for (Rect item : this.progressRects) {  //这里记录展示中间小点
            paint.setColor(colorDot);
            canvas.drawRect(item, paint);
        }

        paint.setStrokeWidth(0);
        // State 3 is resolved after drawing: it reverts to 1 and, unless progress is zero, queues
        // a mark for the following draw, so no mark is placed at the very start.
        if (state == 3) {
            state = 1;
            if (progress != 0){
                addDotPending = true;
            }
        } else if (state == 2) {
            paint.setColor(colorPaused);

            int last = 0;
            // The paused span starts at the right edge of the newest mark, or at 0 when there are
            // no marks.
            if (progressRects != null && progressRects.size() > 0) {
                Rect rect = progressRects.get(progressRects.size() - 1);
                last = rect.right;
            }

            canvas.drawRect(last, 0, width, fullHeight, paint);
        }
    }

    public float getProgress() {
        return progress;
    }


    public void setProgress(float progress, boolean animal) {
        // Negative values are ignored completely, with no clamp, redraw or callbacks.
        if (progress >= 0) {
            if (progress >= maxProgress) {
                progress = maxProgress;
                atLimit = true;
            } else {
                atLimit = false;
            }
            this.progress = progress;
            // Any accepted update forces state back to 1, cancelling a pause or a pending state-3
            // request.
            state = 1;
            if (animal)
                invalidate();
            // Zero is never reported to the listener, and stage and state are always passed as 0.
            if (this.progress != 0) {
                if (progressListener != null) {
                    progressListener.onProgress(0, 0, (long) this.progress);
                }
            }
            // Passes the clamped value, so the button sees a ratio of exactly 1 at the max and can
            // fire its own callback.
            recordedButton.setProgress(progress);

        }
    }

    /**
     * 恢复正常状态并重绘
     */
    public void setNormal() {
        state = 1;
        invalidate();
    }

    /**
     * 设置当前进度是否  是 暂停状态
     */
    public void setState(int state) {
        this.state = state;
    }


    public void setMax(int max) {
        maxProgress = max;
    }

    public int getmSpaceStep() {
        return spaceStep;
    }

    public void setmSpaceStep(int mSpaceStep) {
        this.spaceStep = mSpaceStep;
    }

    public void setmIsStopped() {
        stopped = true;
    }

    public List<Rect> getProgressRects() {
        return progressRects;
    }

    public void setProgressRects(List<Rect> progressRects) {
        this.progressRects = progressRects;
    }

    public void setFloatss(List<Float> floats) {
        this.dotPositions = floats;
    }

    public List<Float> getFloatss() {
        return dotPositions;
    }


    /**
     * Stops the loop at once by removing queued ticks and setting both stop flags. isCanDo stays
     * in addDotPending and is consumed by the first onDraw after setProgress has cleared atLimit.
     */
    public void setTimeStamp(boolean isCanDo) {
        handler.removeMessages(0);
        stopped = true;
        atLimit = true;
        addDotPending = isCanDo;
    }

    public void setCanAddDotRect(boolean addDotRect) {
        this.addDotPending = addDotRect;
    }

    private long getCurrentTime() {
        return maxProgress / 2;
    }

    public void setOnProgressChangedListener(ProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    public static int getDotValue() {
        return dotValue;
    }

    public static void setDotValue(int value) {
        FullRecordProgressView.dotValue = value;
    }

    /**
     * true starts or restarts the timer; false stops it and requests a mark.
     */
    public void setRecodingStatus(boolean isRecording) {

        if (isRecording)
            startRecording();
        else
            setTimeStamp(true);
    }

    public void setRecordedButtonRed(RecordedButtonRed recordedButton) {
        this.recordedButton = recordedButton;
    }

    public RecordedButtonRed getRecordedButtonRed() {
        return this.recordedButton;
    }

    // 进度改变监听器
    public interface ProgressChangeListener {

        void onProgress(int stage, int state, long currentProgress);

    }

    /**
     * Removing pending messages first keeps a repeated call from running two tick chains at once.
     */
    public void startRecording() {
        stopped = false;
        handler.removeMessages(0);
        lastTimeMillis =  System.currentTimeMillis();
        handler.sendEmptyMessage(0);
    }
}
