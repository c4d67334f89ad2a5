/*
 * Shows one centred message in a dialog whose OK view dismisses it. setToastText may be called
 * before or after the dialog is created. The text is kept in a field and copied into the view in
 * onCreate; once the view exists, it is applied directly.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnevia.live.R;

/** A small centred notice with one line of text and an OK button that closes it. */
public class ToastTextDialog extends Dialog {

    private String toastText = "";
    private TextView textView;

    public ToastTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast_text);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        textView = (TextView) findViewById(R.id.tv_toast_text);
        textView.setText(toastText);
        findViewById(R.id.tv_toast_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setToastText(String text) {
        // Null becomes an empty string, so the view never receives null.
        toastText = text == null ? "" : text;
        if (textView != null) {
            textView.setText(toastText);
        }
    }
}
