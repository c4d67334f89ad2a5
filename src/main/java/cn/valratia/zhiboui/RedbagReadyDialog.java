/*
 * A full-width, centred dialog with a ready button and a cancel text. Both views are routed to
 * this dialog's own onClick. Its only constructor is protected and uses the default theme.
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
import android.widget.Button;
import android.widget.TextView;

import com.talnevia.live.R;

public class RedbagReadyDialog extends Dialog implements View.OnClickListener {

    private Button readyButton;
    private TextView cancelText;

    private void initViews(){
        readyButton = (Button) findViewById(R.id.btn_red_readay);
        cancelText = (TextView) findViewById(R.id.tv_red_cancel);
        // Both views share one handler, so onClick has to tell them apart by the view passed in.
        readyButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyleforred);
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        // Gives the window the full display width; the gravity and animation are set above.
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_redbag_reday);
        initViews();
    }

    @Override
    public void onClick(View view) {
        throw null;
    }

    /**
     * Dialog needs a real Context to build its window.
     */
    protected RedbagReadyDialog(Context context) {
        super(context);
    }
}
