/*
 * Share dialog anchored to the bottom of the screen. onCreate inflates dialog_aq_share and then
 * configures the window: full display width, the mystyle animation, and dismissal on a touch
 * outside.
 */
package cn.valratia.aqsystem.live.logic.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

public class AQShareDialog extends Dialog {

    public AQShareDialog(Context context) {
        // Defaults to the TransDialog theme.
        this(context, R.style.TransDialog);
    }

    public AQShareDialog(Context context, int theme) {
        super(context, theme);
    }


    private void initView() {
        // The window is configured only after setContentView in onCreate, so it acts on the
        // dialog's real window.
        configWindow();
        int orientation = 1; // vertical
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getContext());
        layoutManager.setOrientation(orientation);

    }

    private void configWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Sets the dialog's width to the display's pixel width, so the bottom-anchored dialog
        // spans the screen; setAttributes applies the change.
        p.width = d.getWidth();
        window.setAttributes(p);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aq_share);
        initView();
    }
}
