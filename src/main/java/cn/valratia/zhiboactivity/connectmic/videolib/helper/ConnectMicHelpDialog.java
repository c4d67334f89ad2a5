package cn.valratia.zhiboactivity.connectmic.videolib.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talnevia.live.R;

/**
 * 连麦说明弹框
 */
public class ConnectMicHelpDialog extends Dialog {

    public ConnectMicHelpDialog(Context context) {
        super(context, R.style.MyDialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_mic_help);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
