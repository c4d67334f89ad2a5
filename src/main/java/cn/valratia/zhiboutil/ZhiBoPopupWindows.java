package cn.valratia.zhiboutil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talnevia.live.R;

/**
 * The room's controls float over the video in a full-screen transparent dialog; the small game
 * panel (fl_small_game) inside them can be shown or hidden.
 */
public class ZhiBoPopupWindows {

    public interface IListener {
        /**
         * @return true when the back key was handled
         */
        boolean onBackPressed();
    }

    /**
     * Shows contentView in a new transparent full-screen dialog over the activity of anchorView.
     */
    public static Dialog create(View contentView, View anchorView, final IListener listener) {
        // A view can have only one parent, so it is detached from the old one before the dialog
        // takes it.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        Dialog dialog = new Dialog(anchorView != null ? anchorView.getContext() : contentView.getContext(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(contentView);
        // Neither the back key nor an outside touch closes the dialog; the caller dismisses it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent and with no dimming, so the video behind stays fully visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the key release reaches the listener, so one press is reported once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    return listener.onBackPressed();
                }
                return false;
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A null root or missing panel counts as hidden. A panel still sliding out counts as shown
     * until its slide ends.
     */
    public static boolean isSGameShowing(View root) {
        View game = root == null ? null : root.findViewById(R.id.fl_small_game);
        return game != null && game.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the small game panel, sliding it when animated.
     */
    public static void toggle(boolean show, View root, boolean animated) {
        final View game = root == null ? null : root.findViewById(R.id.fl_small_game);
        if (game == null) {
            return;
        }
        // A pending hide would otherwise set the panel GONE after it was shown again.
        game.animate().cancel();
        if (!animated) {
            game.setTranslationY(0);
            game.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            game.setVisibility(View.VISIBLE);
            // Starts one panel height below its place. If it has not been laid out yet, its height
            // is 0 and it appears without sliding.
            game.setTranslationY(game.getHeight());
            game.animate().translationY(0).setDuration(200).start();
        } else {
            game.animate().translationY(game.getHeight()).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    game.setVisibility(View.GONE);
                    // Reset so that a later show without animation appears in place.
                    game.setTranslationY(0);
                }
            }).start();
        }
    }

    /**
     * Shows or hides the small game panel among the room's controls as a game starts or closes;
     * the controls and their dialog stay.
     */
    public static void setVisible(boolean visible, Dialog dialog, View root) {
        // The dialog is not used. The panel toggles at once, without sliding.
        toggle(visible, root, false);
    }
}
