/*
 * Shows a centred dialog with a close, a cancel and a confirm button and a message built from a
 * resource template and the given content. Each of the three clicks goes to the listener passed
 * in, which tells them apart by view id; the dialog does not dismiss itself. showContent works
 * only after onCreate has set contentText, and the context must be an Activity because initViews
 * casts it to read the display width.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnevia.live.R;

/**
 * 敏感词审核通过Dialog
 */

public class WatchwordPassedDialog extends Dialog implements View.OnClickListener{

    private final Context context;
    private Button cancelButton;
    private Button sureButton;
    private TextView contentText;
    private ImageButton closeButton;

    /**
     * listener is called in onClick without a null check, so it must be non-null.
     */
    public WatchwordPassedDialog(Context context, int theme, WatchwordPassedListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    private WatchwordPassedListener listener;

    public interface WatchwordPassedListener{
        void onButtonClick(View view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_watchword_passed_dialog);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ibtn_close_dialog);
        contentText = (TextView) findViewById(R.id.tv_watchword_content);
        cancelButton = (Button) findViewById(R.id.btn_watchword_cancel);
        sureButton = (Button) findViewById(R.id.btn_watchword_sure);

        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyleforred);

        // The window takes the full display width; its height is left to the layout and theme.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    public void showContent(String content) {
        // The template is read through the constructor's context, then String.format puts content
        // into it.
        contentText.setText(String.format(context.getResources().getString(R.string.watchword_passed_content),content));
    }


    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }
}
