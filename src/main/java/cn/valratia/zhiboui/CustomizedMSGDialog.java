/*
 * Built once with its views wired in the constructor. showForUser sets the target and clears the
 * box before each show. Send trims the text and, if anything is left, passes it to the JNI
 * adapter's manageUser as operation 50 for the target id, then closes; cancel just closes.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;

/**
 * The admin's "send message" entry of the user menu: a text box whose content goes to the chosen
 * user as admin operation 50.
 */
public class CustomizedMSGDialog extends Dialog implements View.OnClickListener {

    public static final int ADMIN_OP_MESSAGE = 50;

    private final EditText messageEdit;
    /**
     * Set only by showForUser and 0 until then, so open the dialog through showForUser, not
     * show().
     */
    private long targetUserId;

    public CustomizedMSGDialog(Activity activity) {
        super(activity, R.style.MyDialog2);
        setContentView(R.layout.dialog_customized_msg);
        getWindow().setGravity(Gravity.CENTER);
        messageEdit = (EditText) findViewById(R.id.et_customized_msg);
        findViewById(R.id.tv_customized_msg_send).setOnClickListener(this);
        findViewById(R.id.tv_customized_msg_cancel).setOnClickListener(this);
    }

    public void showForUser(long userId) {
        targetUserId = userId;
        messageEdit.setText("");
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_customized_msg_send) {
            String text = messageEdit.getText().toString().trim();
            // Empty or whitespace-only text keeps the dialog open and sends nothing.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            LogicCenter.getInstance().getJniAdapter().manageUser(targetUserId, (byte) ADMIN_OP_MESSAGE, 0, text);
        }
        dismiss();
    }
}
