/*
 * A centred confirmation dialog that shows a background image with cancel and confirm buttons.
 * setImagePath must be called before the dialog is shown, because onCreate reads the path when it
 * wires the views. A button tap reports the choice to the callback and dismisses the dialog. A tap
 * outside cancels the dialog without calling the callback.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;

public class AudioBackgroundDeleteDialog extends Dialog implements View.OnClickListener {
    private String imagePath;

    private DeleteItemCallBack callback;

    public AudioBackgroundDeleteDialog(Context context) {
        super(context);
    }

    private void initViews() {
        SimpleDraweeView sdvBg = findViewById(R.id.sdv_audio_background);
        sdvBg.setImageURI(Uri.parse(imagePath));
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * Walks down ContextWrapper base contexts until it reaches an Activity. For example, a
     * ContextThemeWrapper around an Activity yields that Activity. It returns null when the chain
     * ends without one.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;

        } else if (context instanceof Activity) {
            return (Activity) context;

        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());

        }

        return null;
    }

    /**
     * Must run after setContentView, in onCreate, so the window exists and its attributes can be
     * set.
     */
    private void configureWindow() {
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        Display display = getActivity(getContext()).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(DeleteItemCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Without a callback the tap is ignored and the dialog stays open.
        if (callback == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:
                callback.onResult(false);
                break;
            case R.id.tv_confirm:
                callback.onResult(true);
                break;
        }
        // Either button closes the dialog, after the callback has run.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so only the layout's own shape is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_audio_delete_background);
        initViews();
        configureWindow();
    }


    /**
     * confirm is true only for the confirm button.
     */
    interface DeleteItemCallBack {
        void onResult(boolean confirm);
    }
}
