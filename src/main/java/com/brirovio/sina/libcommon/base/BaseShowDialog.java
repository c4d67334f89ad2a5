package com.brirovio.sina.libcommon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.talnevia.live.R;

/**
 * Base of the small room dialogs: a subclass names its layout, where it sits and whether a touch
 * outside closes it, and looks up its views in initView once the layout is set.
 */
public abstract class BaseShowDialog extends Dialog {

    protected Context context;

    public BaseShowDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public int getGravity() {
        return Gravity.CENTER;
    }

    public boolean isCancelOnTouchOutside() {
        return true;
    }

    /** A bottom dialog sits at the bottom and spans the width. */
    public boolean isBottomDialog() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, because initView can find views only after setContentView.
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(isCancelOnTouchOutside());
        Window window = getWindow();
        if (window != null) {
            if (isBottomDialog()) {
                window.setGravity(Gravity.BOTTOM);
                // A bottom dialog ignores getGravity.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(getGravity());
            }
        }
        // Last, so subclasses see their content with the window already placed.
        initView();
    }
}
