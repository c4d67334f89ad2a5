/*
 * Shows a modal prompt asking whether to keep the live broadcast going once it has run past a time
 * limit, with a per-second countdown that answers "no" if the user does not choose. showCountdown
 * stores the total and remaining seconds and the callback, then shows the dialog; the first
 * updateMessage in initView renders those fields, so they must be set before the view is built.
 * The Handler then calls run once a second to decrement and re-render. Either button reports
 * through ICheckResult, and dismissing removes every pending tick.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class TimeCheckDialog  extends BaseShowDialog implements View.OnClickListener ,Runnable, DialogInterface.OnDismissListener {
    private int totalSeconds;
    private int remainingSeconds;
    private ICheckResult checkResult;
    TextView messageView;
    String overtimeFormat = "亲，已开播时间超过%d分钟了，是要继续直播么？（如果不确定，";
    String countdownFormat = "%ds后将自动取消直播）";
    private Handler handler;
    private Activity activity;

    public TimeCheckDialog(Context context) {
        super(context);
        // The cast requires the context to be an Activity, or the constructor throws
        // ClassCastException; the activity is kept so that show and dismiss are only attempted
        // while it is alive.
        activity = (Activity) context;
    }

    private void updateMessage() {
        // The countdown ends after zero has been shown: with 2 remaining, the ticks show 1 and 0,
        // and the next tick reaches -1, reports false and dismisses.
        if (remainingSeconds < 0) {
            if(checkResult != null) {
                checkResult.onResult(false);
            }
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                dismiss();
            }
        }
        // Integer division gives whole minutes, so 1830 seconds reads as 30.
        String format1 = String.format(overtimeFormat, totalSeconds / 60);
        String format2 = String.format(countdownFormat, remainingSeconds);
        SpannableStringBuilder span = new SpannableStringBuilder(format1 + format2);
        // Colours only the digits of remainingSeconds, which start the countdown sentence: with 15
        // remaining, the two characters after the overtime prompt.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#604FFF")), format1.length(), format1.length() + String.valueOf(remainingSeconds).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(span);
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_checking;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.message);
        updateMessage();
        handler = new Handler();
        // The first tick is one second after the view is built, so the initial value stays visible
        // for a full second.
        handler.postDelayed(this, 1000);
        setOnDismissListener(this);
    }

    public void showCountdown(int totalSeconds, int remainingSeconds, ICheckResult checkResult) {
        this.totalSeconds = totalSeconds;
        this.remainingSeconds = remainingSeconds;
        this.checkResult = checkResult;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click that is not on the confirm button counts as cancel and reports false.
        boolean continueLive = view.getId() == R.id.confirm_btn;
        if(checkResult != null) {
            checkResult.onResult(continueLive);
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Passing null clears all queued runs of this Runnable, which ends the self-rescheduling
        // loop in run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        remainingSeconds--;
        updateMessage();
        // Reschedules itself, so the countdown keeps ticking until onDismiss removes the
        // callbacks.
        handler.postDelayed(this, 1000);
    }

    /**
     * Receives true when the user confirms, and false on cancel or when the countdown runs out.
     */
    public interface ICheckResult {
        void onResult(boolean continueLive);
    }
}
