/*
 * Asks the user to update, showing a message with commit and cancel buttons over a half-dimmed,
 * screen-wide window. The message and the forced flag are given at construction and applied in
 * onCreate. A click closes the dialog and then tells the optional listener which button was
 * pressed.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private   TextView msgText;
    private   View divider;
    private   LinearLayout updateLayout;
    private   TextView cancelText;
    private   TextView commitText;

    private String message;
    private boolean forced;
    private Context context;

    /**
     * message and forced are stored after the delegated constructor runs. They are set before
     * onCreate, which is where initViews reads forced and updateMessage reads message.
     */
    public UpdateVersionDialog(Context app, String msg,boolean isForced) {
        // Every update dialog built this way uses the MyDialog2 theme.
        this(app,R.style.MyDialog2);
        this.context = app;
        this.message =msg;
        this.forced = isForced;
    }

    public UpdateVersionDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initViews() {
        msgText = (TextView) findViewById(R.id.tv_update_msg);
        divider = findViewById(R.id.view_line);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update);
        cancelText = (TextView) findViewById(R.id.tv_cancel_update);
        commitText = (TextView) findViewById(R.id.tv_commit_update);

        // Both buttons share onClick, which tells them apart by view id.
        commitText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // A forced update hides the later button: it can only be taken.
        if (forced) cancelText.setVisibility(View.GONE);

        // Window setup and message binding run after the views are found, since updateMessage
        // writes into msgText.
        settingWindow();
        updateMessage();
    }

    /**
     * 设置对话框的大小和显示位置
     */
    private void settingWindow() {
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        Display d = win.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = d.getWidth(); // 宽度为屏幕宽度

        // FLAG_DIM_BEHIND enables dimAmount; 0.5 darkens the screen behind by half.
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.5f; // 背景遮罩
        win.setAttributes(lp);
    }

    /**
     * msgText exists only after onCreate, so calling this earlier fails.
     */
    public void updateMessage() {
        msgText.setText(message);
    }

    /**
     * The listener is optional; with none set, a click only dismisses.
     */
    public void setListener(onClickListener l) {
        this.listener = l;
    }

    private onClickListener listener;

    public interface onClickListener {
        public void commit();

        public void cancel();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. Ids other than the two buttons only
        // dismiss.
        dismiss();
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_cancel_update:
                if (null != listener) listener.cancel();
                break;
            case R.id.tv_commit_update:
                if (null != listener) listener.commit();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update_version);

        initViews();
    }
}
