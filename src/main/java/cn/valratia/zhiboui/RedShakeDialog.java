/*
 * Shows a centered, full-width dialog whose image plays a shake animation while visible. onCreate
 * loads the layout, and setupLayout loads the animation and starts it. show() restarts the
 * animation each time the dialog appears, and dismiss() clears it.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talnevia.live.R;

public class RedShakeDialog extends Dialog {

    private int themeResId;
    private ImageView shakeImage;
    Animation shakeAnimation;

    public RedShakeDialog(Context context, int theme) {
        super(context, theme);
        this.themeResId = theme;
    }

    private void setupLayout() {
        shakeImage = (ImageView) findViewById(R.id.iv_red_shake);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.red_shake_ani1);
        // Keeps the image at the animation's end state once it finishes.
        shakeAnimation.setFillAfter(true);
        shakeImage.startAnimation(shakeAnimation);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();

        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation after dismissal stops the image from animating while hidden.
        shakeImage.clearAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_red_shake);
        setupLayout();
    }

    @Override
    public void show() {
        // super.show() creates the views on the first show, so shakeImage is set before this line.
        // The animation restarts from its beginning on every show.
        super.show();
        shakeImage.startAnimation(shakeAnimation);
    }
}
