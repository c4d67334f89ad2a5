/*
 * Shows a bottom sheet with three rows, ll_jinyan, ll_tiren and a cancel row, all routed to
 * onClick. onCreate clears the window background, sets the layout and then calls initViews, which
 * binds the rows, enables dismissal by touching outside, and stretches the window to the display
 * width with the slide animation.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talnevia.live.R;

public class GuanLiDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {


    private LinearLayout jinyanLayout;
    private LinearLayout tirenLayout;
    private LinearLayout cancelLayout;
    private Context context;

    protected GuanLiDialog() {
        super(null);
    }

    private void initViews() {
        jinyanLayout = (LinearLayout) findViewById(R.id.ll_jinyan);
        tirenLayout = (LinearLayout) findViewById(R.id.ll_tiren);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_guanli_cancel);
        jinyanLayout.setOnClickListener(this);
        tirenLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Display.getWidth gives the width of the app area, so the sheet spans the usable screen
        // width.
        android.view.Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_guanli_dialog);
        initViews();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
