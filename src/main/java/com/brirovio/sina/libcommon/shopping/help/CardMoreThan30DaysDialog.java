/*
 * Shows a centered dialog with cancel, go and close buttons. A click on any of the three dismisses
 * it, and only the go button reports a confirmation to the listener.
 */
package com.brirovio.sina.libcommon.shopping.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class CardMoreThan30DaysDialog extends BaseShowDialog implements View.OnClickListener{

    private IClickLister listener;

    public CardMoreThan30DaysDialog(Context context,IClickLister lister) {
        super(context);
        this.listener=lister;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card_more_than_30days;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel) {
        }else if(id == R.id.tv_go){
            if(listener!=null){
                listener.onConfirm();
                // The listener is cleared after its first call, so onConfirm runs at most once for
                // a dialog instance even if go is clicked again.
                listener=null;
            }
        }
        dismiss();
    }


    public interface IClickLister{
        void onConfirm();
    }
}
