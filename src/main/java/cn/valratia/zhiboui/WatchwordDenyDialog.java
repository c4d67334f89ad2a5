/*
 * Shows a centred dialog whose text is a resource template filled with the given content, with a
 * close button and an acknowledge button. Both clicks go to the listener passed in, and the dialog
 * does not dismiss itself on click. showContent works only after onCreate has found contentText,
 * and the context must be an Activity because initViews casts it to read the display width.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnevia.live.R;

/**
 * 敏感词审核未过提示对话框
 */

public class WatchwordDenyDialog extends Dialog implements View.OnClickListener{

    private final Context context;
    private TextView contentText;
    private Button knowButton;
    private ImageButton closeButton;

    /**
     * listener is called in onClick without a null check, so it must be non-null.
     */
    public WatchwordDenyDialog(Context context, int theme, WatchwordDenyListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    private WatchwordDenyListener listener;

    public interface WatchwordDenyListener{
        void onButtonClick(View view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_watchword_deny_dialog);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ibtn_close_dialog);
        contentText = (TextView) findViewById(R.id.tv_watchword_content);
        knowButton = (Button) findViewById(R.id.btn_watchword_know);

        closeButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyleforred);

        // The window takes the full display width; its height is left to the layout and theme.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    public void showContent(String content) {
        // String.format puts content into the watchword_deny_content template.
        contentText.setText(String.format(getContext().getResources().getString(R.string.watchword_deny_content),content));
    }


    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }
}
