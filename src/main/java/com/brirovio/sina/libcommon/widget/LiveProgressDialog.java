/*
 * Progress dialog that shows either a circular or an animated image spinner, chosen by
 * ProgressType, with optional loading text. The constructors fix the theme and a pixel size.
 * onCreate sizes the window and looks up the two image views. Each window focus change shows the
 * view for the current type and starts its frame animation, and dismiss stops that animation. show
 * and dismiss act only when the showing state would change, so repeated calls do nothing extra.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * 自定义的菊花图
 */

public class LiveProgressDialog extends ProgressDialog {
    private ImageView roundProgressView;//圆形进度条
    private Context context;
    private String loadingText;
    private ImageView gifProgressView;//gif加载动画
    /**
     * Size in dp used by the text-taking constructors. setProgressType switches it between 185 for
     * the animated type and 120 otherwise.
     */
    private int progressSize = 120;

    public enum ProgressType {
        /**
         * 默认圆形进度条
         */
        DEFAULT_ROUND(0),
        /**
         * Git动画进度条
         */
        GIT_ANIMAL(1);
        /**
         * toString returns this number rather than the constant name, so GIT_ANIMAL prints "1".
         */
        private final int typeNum;

        ProgressType(int typeNum) {
            this.typeNum = typeNum;
        }

        @Override
        public String toString() {
            return String.valueOf(typeNum);
        }
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    /**
     * 设置菊花样式
     */
    public void setProgressType(ProgressType progressType) {
        // Call this before show so that onWindowFocusChanged and dismiss pick the matching image
        // view. Only progressSize changes here; sizePx keeps the value the constructor computed.
        this.progressType = progressType;
        if (progressType == ProgressType.GIT_ANIMAL){
            progressSize = 185;
        }else {
            progressSize = 120;
        }
    }

    /**
     * 默认动画为圆形
     */
    private ProgressType progressType = ProgressType.DEFAULT_ROUND;
    /**
     * 菊花尺寸
     */
    private int sizePx;

    /**
     * Every other constructor chains here, so sizePx starts as 120 dp before the others recompute
     * it.
     */
    public LiveProgressDialog(Context context, int theme) {
        super(context, theme);
        sizePx = ZhiboUIUtils.dp2px(context,120);
    }

    public LiveProgressDialog(Context context) {
        this(context, R.style.TransDialog);
        this.context = context;
        sizePx = ZhiboUIUtils.dp2px(context,120);
    }

    public LiveProgressDialog(Context context, String loadingText) {
        this(context, R.style.TransDialog);
        this.loadingText = loadingText;
        // progressSize still holds its initial 120 here, because no setter can run before
        // construction ends.
        sizePx = ZhiboUIUtils.dp2px(context,progressSize);
    }

    public LiveProgressDialog(Context context, String loadingText, boolean cancelable) {
        this(context, R.style.TransDialog);
        this.context = context;
        this.loadingText = loadingText;
        setCancelable(cancelable);
        sizePx = ZhiboUIUtils.dp2px(context,progressSize);
    }

    @Override
    public void dismiss() {
        // The animation is stopped after super.dismiss. Any failure, such as a null background or
        // one that is not an AnimationDrawable, is caught and ignored so dismissal still
        // completes.
        if (isShowing()) {
            super.dismiss();
            try {
                AnimationDrawable animationDrawable;
                if (getProgressType() == ProgressType.DEFAULT_ROUND){
                     animationDrawable = (AnimationDrawable) roundProgressView.getBackground();
                }else if (getProgressType() == ProgressType.GIT_ANIMAL){
                     animationDrawable = (AnimationDrawable) gifProgressView.getBackground();
                }else {
                     animationDrawable = (AnimationDrawable) roundProgressView.getBackground();
                }
                animationDrawable.stop();

            } catch (Exception ignore) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a dialog whose text is null or empty is shrunk to a square sizePx window; with
        // text, the window keeps its themed size.
        if (TextUtils.isEmpty(loadingText)) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.height = sizePx;
            attributes.width = sizePx;
            getWindow().setAttributes(attributes);
            attributes.alpha = 1;
        }
        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);
        gifProgressView = (ImageView) findViewById(R.id.gif_progress);
        roundProgressView = (ImageView) findViewById(R.id.round_progress);
        if (loadingText != null && loadingText.length() > 0) {
            TextView textView = (TextView) findViewById(R.id.loading_text);
            textView.setText(loadingText);
            textView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not checked, so every focus gain or loss resets the background resource and
        // starts the animation on the visible view again.
        if (getProgressType() == ProgressType.DEFAULT_ROUND){
            roundProgressView.setVisibility(View.VISIBLE);
            gifProgressView.setVisibility(View.GONE);

            roundProgressView.setBackgroundResource(R.drawable.round_progress_ani);
            AnimationDrawable animationDrawable = (AnimationDrawable) roundProgressView
                    .getBackground();
            animationDrawable.start();
        }else if (getProgressType() == ProgressType.GIT_ANIMAL){
            gifProgressView.setVisibility(View.VISIBLE);
            roundProgressView.setVisibility(View.GONE);
            gifProgressView.setBackgroundResource(R.drawable.gif_progress_ani);
            AnimationDrawable animationDrawable = (AnimationDrawable) gifProgressView
                    .getBackground();
            animationDrawable.start();
        }else {
            roundProgressView.setVisibility(View.VISIBLE);
            gifProgressView.setVisibility(View.GONE);

            roundProgressView.setBackgroundResource(R.drawable.round_progress_ani);
            AnimationDrawable animationDrawable = (AnimationDrawable) roundProgressView
                    .getBackground();
            animationDrawable.start();
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }

    }

}
