/*
 * Counts down once a second on a java.util.Timer thread and shows the remaining time in a bubble
 * popup anchored to a view. start stores the seconds, the text template and the format flag,
 * schedules this task with a one-second delay and period, then builds the bubble and writes the
 * first text. run decrements, posts the new text to the main thread, and calls stop at zero. stop
 * cancels the timer and dismisses the bubble on the main thread. A TimerTask can be scheduled only
 * once, so each instance supports a single start call.
 */
package cn.valratia.zhibofragment.pk;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.valratia.widget.BubblePop;

import com.talnevia.live.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒倒数一次,并在气泡中显示剩余时间
 */
public class ConMicTimeCounter extends TimerTask {

    private Timer timer;
    private int remainingSeconds;
    private String textTemplate;
    private boolean useFormat;
    private TextView contentView;
    private BubblePop bubble;
    private final View anchorView;
    private boolean running;

    public ConMicTimeCounter(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        // Decrementing before updating means start(10, ...) shows 10 at once, 9 after one second,
        // and 0 after ten seconds, when stop runs.
        remainingSeconds--;
        updateText();

        if (remainingSeconds == 0) {
            stop();
        }
    }

    private void updateText() {
        final String text = buildText();

        // The Timer thread must not touch views, so the text is set through a main-looper Handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // stop nulls contentView, so a runnable that runs after stop would fail here; the
                // exception is swallowed.
                try {
                    contentView.setText(text);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * With useFormat the template gets the remaining seconds, e.g. "%ds" with 5 gives "5s";
     * otherwise, or if formatting throws, the raw template is returned.
     */
    String buildText() {
        String value = textTemplate;
        try {
            if (useFormat) {
                value = String.format(textTemplate, remainingSeconds);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public void start(int remainingSeconds, String textTemplate, boolean useFormat) {
        this.remainingSeconds = remainingSeconds;
        this.textTemplate = textTemplate;
        this.useFormat = useFormat;

        timer = new Timer();
        timer.schedule(this, 1000, 1000);

        bubble = new BubblePop.Builder()
                .setText("")
                .setOutsideTouchable(false)
                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .setAnchorView(anchorView)
                .build();

        // The bubble's content layout must contain a TextView with id tv_content.
        contentView = (TextView) bubble.contentView.findViewById(R.id.tv_content);
        contentView.setText(buildText());
        bubble.show();
    }

    public void stop() {
        timer.cancel();
        contentView = null;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    bubble.dismiss();
                } catch (Exception e) {
                }
            }
        });
        running = false;
    }
}
