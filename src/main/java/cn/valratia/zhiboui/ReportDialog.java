/*
 * Builds six reason radio buttons in onCreate, next to a free-text box. Submit checks the text
 * length, maps the checked button back to its reason string, and requires a reason or text. It
 * then calls UserFollow.reportUser with the card user's id and closes. The close icon only
 * dismisses.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import cn.valratia.zhiboentity.UserInfo;

import cn.valratia.zhiboutil.UserFollow;

/**
 * Reports a user from the user card: one of the preset reasons and/or a short text of the user's
 * own, sent with UserFollow.reportUser.
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

    /**
     * Measured after trimming: 41 characters show the too-long toast and nothing is sent.
     */
    private static final int MAX_CONTENT = 40;
    private static final int[] REASONS = {R.string.jubao1, R.string.jubao2, R.string.jubao3,
            R.string.jubao4, R.string.jubao5, R.string.jubao6};

    private final Context context;
    private final UserInfo userInfo;
    private RadioGroup reasonGroup;
    private EditText contentEdit;

    public ReportDialog(Context context, int themeResId, UserInfo userInfo) {
        super(context, themeResId);
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_report_reason);
        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(context);
            // The id lets getCheckedRadioButtonId and findViewById find the chosen button at
            // submit time.
            button.setId(View.generateViewId());
            button.setText(REASONS[i]);
            // The tag, not the button's place in the group, maps the checked button back to
            // REASONS.
            button.setTag(i);
            reasonGroup.addView(button);
        }
        contentEdit = (EditText) findViewById(R.id.et_report_content);
        findViewById(R.id.btn_report_submit).setOnClickListener(this);
        findViewById(R.id.iv_report_close).setOnClickListener(this);
    }

    public void showReportDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_report_close) {
            dismiss();
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (content.length() > MAX_CONTENT) {
            ZhiboUIUtils.showShortToast(context, context.getString(R.string.jubao_long));
            return;
        }
        // With nothing checked the id is -1, findViewById returns null and the type is empty.
        View checked = reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId());
        String type = checked == null ? "" : context.getString(REASONS[(Integer) checked.getTag()]);
        // Either part alone is enough: a reason with no text, or text with no reason, is sent.
        if (type.isEmpty() && content.isEmpty()) {
            ZhiboUIUtils.showShortToast(context, context.getString(R.string.jubao7));
            return;
        }
        UserFollow.reportUser(context, userInfo.data.user_id, type, content);
        dismiss();
    }
}
