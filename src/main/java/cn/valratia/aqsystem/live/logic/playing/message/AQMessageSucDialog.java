/*
 * Success dialog showing the prize money formatted by ZhiboCustomUtil.formatMoney. setMoney must
 * be called before the first show, because onCreate reads the money while binding the views. The
 * share, keep-watching and close controls all dismiss it.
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

import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;

import com.talnevia.live.R;

public class AQMessageSucDialog extends Dialog implements View.OnClickListener {
    /**
     * A money string such as "" + response.getMoney(), formatted only when the views are built.
     */
    private String money;

    public AQMessageSucDialog(Context context) {
        this(context, R.style.TransDialog);
    }
    public AQMessageSucDialog(Context context, int themedResId) {

        super(context, themedResId);
    }
    private void initViews(){
        setupWindow();
        ((TextView)findViewById(R.id.tv_aq_win_money)).setText(ZhiboCustomUtil.formatMoney(money));
        Button btn_aq_share = (Button) findViewById(R.id.btn_aq_share);
        TextView tv_keep_watch = (TextView) findViewById(R.id.tv_keep_watch);
        btn_aq_share.setOnClickListener(this);
        tv_keep_watch.setOnClickListener(this);

        findViewById(R.id.iv_aq_dialog_close).setOnClickListener(this);
    }
    /**
     * Same layout as the failed dialog: centered, animated and full display width.
     * setCancelable(true) also lets the back key close it.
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
    public void setMoney(String money){
        this.money = money;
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
     * Runs once, before the first show, inflating the layout and binding the money text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_aq_suc_message);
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
