/*
 * A non-cancelable square dialog, as wide as the screen, that hosts a frame animation in its main
 * image view. show restarts the animation half a second after display, and dismiss tears the
 * player down and clears the image background before closing.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class StartLiveAnimationDialog
        extends Dialog
{

    /**
     * Player shared by show and dismiss; both check it for null, and dismiss leaves it null.
     */
    private AnimationDrawablePlay animationPlayer;
    ImageView mainView;

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected StartLiveAnimationDialog(Context context)
    {
        // Dialog needs a real Context to build its window.
        super(context);
    }

    @Override
    public void show()
    {
        super.show();
        // The Handler binds to the calling thread's looper, so show must run on a looper thread;
        // the restart happens 500 ms later only if a player is still set by then.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (animationPlayer != null)
                    animationPlayer.restart();
            }
        }, 500);
    }

    @Override
    public void dismiss()
    {
        if (animationPlayer != null)
        {
            animationPlayer.destroy();
        }
        animationPlayer = null;
        // Drops the view's reference to its background drawable; onCreate must have run so the
        // view exists.
        findViewById(R.id.mainview).setBackground(null);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_animation);
        mainView = (ImageView) findViewById(R.id.mainview);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1f;//设置对话框透明度 1 不透明
        layoutParams.dimAmount = 0f;//设置其他地方 0 完全透明
        // Both sides use the screen width, giving a square window; dimAmount 0 keeps the
        // background undimmed even with FLAG_DIM_BEHIND added below.
        layoutParams.height = layoutParams.width = ZhiboUIUtils.getScreenWidth(null);
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        // Returning false lets other keys and repeated back events fall through to the dialog's
        // default key handling.
        setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Swallow the first back key press
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }

        });
    }
}
