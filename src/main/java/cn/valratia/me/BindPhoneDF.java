package cn.valratia.me;

import android.view.View;

import com.talnevia.live.R;

import cn.valratia.zhibofragment.BaseDialogFragment;

/** Tells a signed-in user without a bound phone to bind one; "OK" hands on to the caller. */
public class BindPhoneDF extends BaseDialogFragment {
    /**
     * A plain field: it is set before showing and is lost if the dialog is recreated.
     */
    private Runnable okCallback;

    public void setOkCallback(Runnable okCallback) {
        this.okCallback = okCallback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.df_bind_phone;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            // Without a callback, OK only closes the dialog, just like cancel.
            if (okCallback != null) {
                okCallback.run();
            }
        });
    }
}
