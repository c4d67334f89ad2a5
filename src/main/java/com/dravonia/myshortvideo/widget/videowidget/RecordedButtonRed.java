/*
 * Draws a round record button and turns touches into tap, long-press, release and max-reached
 * callbacks. A press posts a delayed message. If the finger is still down when that message fires,
 * onLongPress runs and the view leaves close mode, which switches its drawing from a filled disc
 * with a faint ring to a single progress ring. On lifting, close mode yields onTap, while
 * long-press mode yields onRelease followed by a return to close mode. Progress arrives through
 * setProgress, which FullRecordProgressView calls on each tick. Reaching maxProgress during a
 * press fires onMaxReached and ends the press, and later lifts are ignored until the next press
 * resets ratio.
 */
package com.dravonia.myshortvideo.widget.videowidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
    record按钮
 */
public class RecordedButtonRed extends View {
    /**
     * Milliseconds the finger must stay down before onLongPress fires.
     */
    private int longPressDelay = 200;

    private int ringWidth;
    private int fillColor;
    private int ringColor;
    private int progressColor;
    private int progressWidth;
    private float radius;
    //最大进度
    private int maxProgress;
    /**
     * Press position, compared on lift against the release position.
     */
    private float downX, downY;
    //画笔
    private Paint fillPaint, ringPaint, progressPaint;
    private RectF progressRect;
    private RectF ringRect;
    public interface OnGestureListener{
        void onTap();
        //当录制按钮是 能够点击的时候，在按下状态时，更改按钮状态
        void onLongPress();
        //在一次长按录制过程中的抬起
        void onRelease();
        //长按录制完成的时候的回调
        void onMaxReached();
    }
    private OnGestureListener gestureListener;
    /**
     * -1 means the first measurement has not happened yet, so onMeasure fixes the geometry only
     * once.
     */
    private int size = -1;
    /**
     * true draws the idle button and makes a lift count as a tap; false is the long-press
     * recording look.
     */
    private boolean closeMode = true;

    private boolean isPressing = false;
    private Handler longPressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // It acts only while the finger is still down; a lift removes the pending message, so
            // a short press never reaches this point.
            if(gestureListener!=null&&isPressing) {
                gestureListener.onLongPress();
                closeMode = false;
                invalidate();
            }
        }
    };
    //根据Attr,View来初始化画笔
    public RecordedButtonRed(Context context) {
        this(context, null);
    }
    public RecordedButtonRed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RecordedButtonRed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }
    public static int dp2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 3 gives 15.5, which is cast to 15.
        return (int) (dpValue * scale + 0.5f);
    }
    private void initPaints(Context context) {
        ringWidth = dp2px(context,5);
        progressWidth= dp2px(context,12);
        fillColor =    Color.parseColor("#FF4545");
        progressColor = Color.parseColor("#CE4D4B");       //进度条颜色
        ringColor =Color.parseColor("#55FFFFFF"); //背景后面层颜色
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);               //抗锯齿
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);		//绘制空心圆
        progressPaint.setStrokeWidth(progressWidth);


        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringWidth);
        //STROKE空心，FILL覆盖
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void resetToCloseMode(){
        // Redraws only when the mode actually changes, so repeated calls do no extra drawing.
        if(!closeMode) {
            closeMode = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Long-press mode draws only a full 360-degree ring starting at the top, and the ring does
        // not depend on ratio.
        if(!closeMode) {
            //画录制按钮为长按状态所做的首位效果
            canvas.drawArc(progressRect, 270, 360, false, progressPaint);
        }else{
            //画录制按钮为正常状态所做的首位效果
            canvas.drawCircle(size / 2, size / 2, radius, fillPaint);
            //画录制按钮为正常状态所做的首位效果
            canvas.drawArc(ringRect,270, 360, false, ringPaint);

        }


    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //只在首次测量时初始化尺寸
        if(size==-1) {
            size = getMeasuredWidth();
            // The disc diameter is 25/39 of the width: a 156 px view gives radius 50.
            radius = size * (25f / 39) / 2;
            progressRect = new RectF();
            // Insetting by half the stroke plus 1 keeps the thick stroke inside the view: with a
            // 36 px stroke and a 156 px size, the oval spans 19 to 137.
            progressRect.left = progressWidth / 2 + 1;
            progressRect.top = progressWidth / 2 + 1;
            progressRect.right = size-(progressWidth / 2 + 1);
            progressRect.bottom = size-(progressWidth / 2 +1);
            ringRect = new RectF();
            // The faint ring is inset by a full ring width rather than half of it.
            ringRect.left = ringWidth ;
            ringRect.top = ringWidth ;
            ringRect.right = size - ringWidth;
            ringRect.bottom = size - ringWidth;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts from zero so that a max reached earlier does not block this
                // gesture.
                ratio = 0;
                isPressing = true;
                closeMode = true;
                // This delayed message decides the long press; a lift before it fires removes it.
                longPressHandler.sendEmptyMessageDelayed(0, longPressDelay);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isPressing = true;
                // Once the max is reached, moves are consumed without further handling.
                if(ratio >= 1){
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPressing = false;
                float upX = event.getX();
                float upY = event.getY();
                if(longPressHandler.hasMessages(0))longPressHandler.removeMessages(0);
                // A cancel before the long press started gives no callback; a cancel during
                // recording still goes on to onRelease.
                if (closeMode && event.getAction() == MotionEvent.ACTION_CANCEL) break;
                // Only a lift before the max gives a callback, because after onMaxReached the
                // press is already finished.
                if (ratio < 1) {
                    boolean validToucherDown = Math.abs(upX-downX)<ringWidth&&Math.abs(upY-downY)<ringWidth;
                    if(validToucherDown){
                        // Close mode here means the delayed message had not fired, so the press
                        // was short and counts as a tap.
                        if (closeMode) {
                            if(gestureListener==null){
                                break;
                            }
                            gestureListener.onTap();
                        }else{
                            if(gestureListener==null){
                                break;
                            }
                            gestureListener.onRelease();
                            // Returns to the idle look right after the listener is told that
                            // recording stopped.
                            resetToCloseMode();
                        }
                    }else {
                        if (closeMode) {
                            if(gestureListener==null){
                                break;
                            }
                            gestureListener.onTap();
                        }else{
                            if(gestureListener==null){
                                break;
                            }
                            gestureListener.onRelease();
                            resetToCloseMode();
                        }


                    }
                }else {
                    Log.d("RecordedButton", "ratio=" + ratio + " isPressing=" + isPressing + "    closeMode=" + closeMode);

                }
                break;
        }
        return true;
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }
    public void setOnGestureListener(OnGestureListener gestureListener){
        this.gestureListener = gestureListener;
    }
    /**
     * Clamps first, so with max 5000 an input of 6000 gives a ratio of exactly 1.
     */
    public void setProgress(float progress) {
        if (progress >= maxProgress) {
            progress = maxProgress;
        }
        ratio = progress / maxProgress;
        invalidate();
        if (ratio >= 1) {
            // Only a press still in progress gets onMaxReached, and clearing isPressing makes it
            // fire once per press.
            if (gestureListener!=null&&isPressing) {
                Log.d("RecordedButton","ratio[1]="+ratio+" isPressing="+isPressing+"    closeMode="+closeMode);
                gestureListener.onMaxReached();
                isPressing = false;
                resetToCloseMode();
            }else{
                Log.d("RecordedButton","ratio[2]="+ratio+" isPressing="+isPressing+"    closeMode="+closeMode);
            }
        }else{
            Log.d("RecordedButton","progress[3]="+progress+"  max="+maxProgress+" ratio="+ratio);
        }
    }

    /**
     * Share of maxProgress reached, from 0 to 1; setProgress writes it and each new press resets
     * it.
     */
    float ratio = 0;



}
