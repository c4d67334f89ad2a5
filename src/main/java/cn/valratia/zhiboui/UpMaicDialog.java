/*
 * Shows the zhibo_upmaic_dialog layout as a screen-wide panel at the bottom over a transparent
 * window background, with the up and cancel buttons sending clicks to onClick. onCreate sets the
 * content before initViews, because initViews finds the buttons in that content. Tapping outside
 * cancels the dialog.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talnevia.live.R;

import java.util.Timer;
import java.util.TimerTask;

public class UpMaicDialog extends Dialog implements android.view.View.OnClickListener,
        DialogInterface.OnDismissListener {
    private Context context;

    private LinearLayout upButton;
    private LinearLayout cancelButton;


    private Timer timer;
    private TimerTask timerTask;


    /**
     * Dialog needs a real Context to build its window. initViews reads the display through the
     * dialog's own window.
     */
    protected UpMaicDialog(Context context) {
        super(context);
    }

    private void initViews() {
        upButton = (LinearLayout) findViewById(R.id.ll_dia_upmai);
        cancelButton = (LinearLayout) findViewById(R.id.ll_dia_upcancel);

        upButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        this.setCanceledOnTouchOutside(true);

        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.mystyle);

        Display d = win.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = win.getAttributes();
        // getWidth gives the display width in pixels, so the panel spans the screen.
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        win.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_upmaic_dialog);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each non-null timer object is cancelled and cleared, so a second call finds nulls and
        // does nothing.
        if (null != timerTask) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (null != timer) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        throw null;
    }
}
