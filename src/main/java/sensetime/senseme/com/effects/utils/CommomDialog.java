/*
 * Shows a dialog with title, content and submit text views, filled by initViews when onCreate
 * runs. Content text is always applied, while title and submit replace the layout's text only when
 * non-empty. Touches outside the dialog do not close it.
 */
package sensetime.senseme.com.effects.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import sensetime.senseme.com.effects.R;

public class CommomDialog extends Dialog implements View.OnClickListener {
    private TextView titleView, contentView;

    private String titleText,contentText,submitText;

    private TextView submitView;

    protected CommomDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide views with ids content, title and submit.
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        initViews();
    }
    private void initViews() {
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        // The dialog itself receives submit clicks through onClick.
        submitView.setOnClickListener(this);

        contentView.setText(contentText);

        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }


        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

    }
}
