/*
 * Shows a PK countdown as mm:ss in a row inflated from a stub. A java.util.Timer fires every
 * second on a background thread and posts a message to tickHandler, which decrements minutes and
 * seconds on its own thread and redraws the text. startTimer clears any earlier timer, shows the
 * row and begins with an immediate tick, so the first text drawn is already one second below the
 * start. At 00:00 the timer cancels itself; stopTimer cancels it without hiding the row.
 */
package cn.valratia.zhiboui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.Timer;
import java.util.TimerTask;

public class PkTimeUtil implements View.OnClickListener {
    private LinearLayout container;
    private TextView timeText;
    /**
     * The 5:00 default is replaced by startTimer; stopTimer sets both fields to -1 until the next
     * start.
     */
    private int minutes = 5;
    private int seconds = 0;
    private Timer timer;
    private TimerTask timerTask;
    private final ViewStub viewStub;

    public PkTimeUtil(ViewStub vs) {
        viewStub = vs;
        initView();
    }

    /**
     * Inflates at most once, since container is null only on the first call; the row starts
     * hidden.
     */
    private void initView() {
        if (container == null) {
            container = (LinearLayout) viewStub.inflate();
            timeText = (TextView) container.findViewById(R.id.tv_pk_time);
        }
        container.setVisibility(View.GONE);
    }


    /**
     * Cancelling stops further timer tasks but leaves any message already posted to tickHandler in
     * its queue.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        minutes = -1;
        seconds = -1;
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void startTimer(int mi, int sec) {
        stopTimer();
        minutes = mi;
        seconds = sec;
        container.setVisibility(View.VISIBLE);
        // The task runs on the Timer's thread, so it only posts a message; every state change and
        // text update happens in tickHandler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                tickHandler.sendMessage(message);
            }
        };
        // stopTimer has just set timer to null, so a fresh Timer is created on each start.
        if (timer != null) {
            timer.schedule(timerTask, 0, 1000);
        } else {
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Bound to the thread that constructs PkTimeUtil; each message is one second. E.g. starting at
     * (1, 0), the first tick borrows a minute and shows 00:59; starting at (0, 2), ticks show
     * 00:01 and 00:00, then a third tick finds both at zero, draws 00:00 again and cancels the
     * timer.
     */
    private final Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (minutes == 0) {
                if (seconds == 0) {
                    timeText.setText("00:00");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    seconds--;
                    if (seconds >= 10) {
                        timeText.setText("0" + minutes + ":" + seconds);
                    } else {
                        timeText.setText("0" + minutes + ":0" + seconds);
                    }
                }

            } else if (seconds == 0) {
                // Borrowing a minute always leaves 59, so seconds need no padding check here.
                seconds = 59;
                minutes--;
                if (minutes >= 10) {
                    timeText.setText(minutes + ":" + seconds);
                } else {
                    timeText.setText("0" + minutes + ":" + seconds);
                }

            } else {
                seconds--;
                if (seconds >= 10) {
                    if (minutes >= 10) {
                        timeText.setText(minutes + ":" + seconds);
                    } else {
                        timeText.setText("0" + minutes + ":" + seconds);
                    }
                } else {
                    if (minutes >= 10) {
                        timeText.setText(minutes + ":0" + seconds);
                    } else {
                        timeText.setText("0" + minutes + ":0" + seconds);
                    }
                }
            }
        }
    };

    /**
     * Every id falls into the empty default case, so clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
