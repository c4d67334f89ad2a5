package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

/**
 * Incoming mic invitation. The listener gets 1 to accept and 0 to decline.
 */
public class ReciveConnectMicRQDialog extends BaseShowDialog implements View.OnClickListener {
    String inviterName;
    IOnMicReciveListner listener;

    public interface IOnMicReciveListner {
        void onReceiveResult(int result);
    }

    public ReciveConnectMicRQDialog(Context context, String inviterName, IOnMicReciveListner listener) {
        super(context);
        this.inviterName = inviterName;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reciveconnectmicrqdialog;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        TextView nameSrc = (TextView) findViewById(R.id.tv_src_name);
        String dec = getContext().getString(R.string.be_invited_des, inviterName);
        SpannableStringBuilder spanned = new SpannableStringBuilder(dec);
        // Colours the first inviterName.length() characters. This covers the name only if the
        // be_invited_des text begins with it.
        spanned.setSpan(new ForegroundColorSpan(0xff8b51f7), 0, inviterName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSrc.setText(spanned);

        // auto-decline the invitation after one minute
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs only while still showing, so an answer given within the minute prevents a
                // second callback.
                if (isShowing()) {
                    dismiss();
                    if (listener != null) {
                        listener.onReceiveResult(0);
                    }
                }
            }
        }, 1000 * 60);
    }


    @Override
    public void onClick(View v) {
        // Any other clicked view counts as a decline.
        int result = 0;
        switch (v.getId()) {
            case R.id.tv_confirm:
                result = 1;
                break;
            case R.id.tv_cancel:
                result = 0;
                break;
        }
        listener.onReceiveResult(result);
        dismiss();
    }
}
