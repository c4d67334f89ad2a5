/*
 * Shows a centered help dialog that is dismissed by clicking its close icon.
 */
package com.brirovio.sina.libcommon.shopping.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class ExperienceCardHelpDialog extends BaseShowDialog implements View.OnClickListener {

    public ExperienceCardHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_experiencecard_help;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the close icon gets this listener in initView; a click from any other view is
        // ignored.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
