package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirovio.sina.libcommon.R;

/**
 * Shown by the gift dialog when the balance is too low and points can be exchanged: the user can
 * go on to recharge or close it.
 */
public class UserPointRechargeDialog extends Dialog implements View.OnClickListener {

    public interface ISelectListner {
        void onChargeClick();
    }

    private final ISelectListner listener;

    public UserPointRechargeDialog(Context context, ISelectListner listener) {
        super(context, R.style.MyDialog2);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_point_recharge);
        findViewById(R.id.btn_point_charge).setOnClickListener(this);
        findViewById(R.id.btn_point_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog. Only the recharge button reaches the listener, and it
        // does so after the dialog is dismissed.
        dismiss();
        if (v.getId() == R.id.btn_point_charge && listener != null) {
            listener.onChargeClick();
        }
    }
}
