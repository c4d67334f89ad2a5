/*
 * Shows a centered dialog whose text comes from the constructor, with cancel and go buttons that
 * both dismiss it; go also calls the listener's onConfirm.
 */
package com.brirovio.sina.libcommon.shopping.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class ExperieceInfoDialog extends BaseShowDialog implements View.OnClickListener {


    /**
     * Final, so the text shown by initView is fixed at construction.
     */
    private final String content;

    private IClickLister listener;

    public ExperieceInfoDialog(Context context, String content, IClickLister lister) {
        super(context);
        this.content = content;
        this.listener = lister;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_experieceinfo;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        TextView tv_content=findViewById(R.id.tv_content);
        tv_content.setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel) {
        }else if(id == R.id.tv_go){
            if(listener!=null){
                listener.onConfirm();
                // Clearing the listener makes a later go click skip onConfirm; the dialog is
                // dismissed either way.
                listener=null;
            }
        }
        dismiss();
    }


    public interface IClickLister{
        void onConfirm();
    }
}
