/*
 * Runs a 60-second countdown on a TextView. Each one-second tick disables the view and shows the
 * remaining whole seconds, and the finish re-enables it and shows a string resource. Optional
 * colors apply on tick and on finish. The constructors pick the finish text and colors, and a
 * caller must call start() to begin.
 */
package com.brirovio.sina.libcommon.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class MyCountTimer extends CountDownTimer {

    public static final int TIME_COUNT = 60000;//倒计时总数
    private final TextView textView;
    /**
     * Finish and tick colors are ARGB ints; left at 0 they are never applied.
     */
    private int finishColor;
    private int tickColor;
    /**
     * Holds a string resource id, not text, and is passed to setText(int) when the countdown ends.
     */
    private int finishText;
    public MyCountTimer(TextView view){
        super(MyCountTimer.TIME_COUNT, 1000); //1000ms=1s 分割间隔时间
        this.textView =view;
        finishText = R.string.txt_getMsgCode_validate;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        // 0 means no color was given; opaque ARGB colors are negative ints
        if (finishColor!=0){
            textView.setTextColor(finishColor);
        }
        textView.setText(finishText);
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        if (tickColor!=0){
            textView.setTextColor(tickColor);
        }
        textView.setEnabled(false);
        // Integer division truncates: 59,400 ms left shows "59s", and anything under 1000 ms shows
        // "0s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }


    public MyCountTimer(TextView view,boolean second){
        super(MyCountTimer.TIME_COUNT, 1000); //1000ms=1s 分割间隔时间
        this.textView =view;
        finishText = R.string.txt_getMsgCode_validate;
        // Picks the second finish text when second is true and keeps the first otherwise.
        if (second){
            finishText = R.string.txt_getMsgCode_validate2;
        }
    }


    public MyCountTimer(TextView view,int finishColor,int tickColor){
        this(view);
        this.finishColor = finishColor;
        this.tickColor = tickColor;
    }  public MyCountTimer(TextView view,boolean fisrt,int finishColor,int tickColor){
        this(view,fisrt);
        this.finishColor = finishColor;
        this.tickColor = tickColor;
    }

    /**
     * The int after the view is a string resource id for the finish text; it is set after
     * this(view), so it replaces the default.
     */
    public MyCountTimer(TextView view,int finish,int finishColor,int tickColor){
        this(view);
        this.finishColor = finishColor;
        this.tickColor = tickColor;
        this.finishText = finish;
    }



}
