/*
 * Dialog for an answer that timed out. Its content is fixed by the dialog_aq_timeout_message
 * layout, so nothing has to be set before show. The share, keep-watching and close controls all
 * dismiss it.
 */
package cn.valratia.aqsystem.live.logic.playing.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talnevia.live.R;

public class AQMessageTimeoutDialog extends Dialog implements View.OnClickListener {

    /**
     * Defaults to the TransDialog theme.
     */
    public AQMessageTimeoutDialog(Context context) {
        this(context, R.style.TransDialog);
    }
    public AQMessageTimeoutDialog(Context context, int themedResId) {

        super(context, themedResId);
    }
    private void initViews(){
        setupWindow();
        Button btn_aq_share = (Button) findViewById(R.id.btn_aq_share);
        TextView tv_keep_watch = (TextView) findViewById(R.id.tv_keep_watch);
        btn_aq_share.setOnClickListener(this);
        tv_keep_watch.setOnClickListener(this);

        findViewById(R.id.iv_aq_dialog_close).setOnClickListener(this);
    }
    /**
     * Centered, animated and stretched to the display width. Touching outside or pressing back
     * cancels it.
     */
    private void setupWindow(){
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager wm = window.getWindowManager();
        Display d= wm.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);
        setCancelable(true);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Every registered control only dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Runs once, before the first show, inflating the layout and wiring the three controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_aq_timeout_message);
        initViews();
    }

    /**
     * The first call triggers onCreate.
     */
    @Override
    public void show() {
        super.show();
    }
}
