/*
 * Shows a two-button confirmation dialog whose text is either a plain or a styled message, and
 * reports the user's choice through a callback. getLayoutId names the layout, initView wires both
 * buttons and fills the title, and onClick maps cancel to false and confirm to true before closing
 * the dialog.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class MicConfirmDialog extends BaseShowDialog implements View.OnClickListener {
    String message;
    SpannableStringBuilder spannableMessage;
    IOnConfirmListner listener;

    public interface IOnConfirmListner {
        void onResult(boolean confirm);
    }

    public MicConfirmDialog(Context context, String message, IOnConfirmListner listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    public MicConfirmDialog(Context context, SpannableStringBuilder spannableMessage, IOnConfirmListner listener) {
        super(context);
        this.spannableMessage = spannableMessage;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mic_confirm;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        TextView tvTheme = (TextView) findViewById(R.id.tv_title);
        // The styled message wins when both are non-empty. Each constructor sets only one of the
        // two, so the other stays null, and TextUtils.isEmpty treats null as empty. If both are
        // empty, the title keeps its layout text.
        if(!TextUtils.isEmpty(spannableMessage)){
            tvTheme.setText(spannableMessage);
        }else if(!TextUtils.isEmpty(message)){
            tvTheme.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null)
                    listener.onResult(false);
                break;
            case R.id.tv_confirm:
                if (listener != null)
                    listener.onResult(true);
                break;
        }
        // Dismisses after the callback whether or not a listener was given, so either button
        // always closes the dialog.
        dismiss();
    }
}
