/*
 * Shows a modal tip dialog built from the dialog_agree_protocol_tip layout in the
 * permission_dialog style. Both the close icon and the confirm button only dismiss it. The two
 * methods differ only in whether tv_content keeps the layout's text or gets the caller's string.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirovio.sina.libcommon.R;

/**
 * 展示用户协议信息弹窗
 */
public class AgreeProtocolUtil {
    public static void showProtocolDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_agree_protocol_tip, null);
        // show() returns a dialog that is already on screen. The click listeners are attached to
        // the same inflated view afterwards, so they work while it is open.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.permission_dialog).setView(view).show();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm does nothing beyond dismissing. No choice is recorded or reported back to the
        // caller.
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as above, but the layout's content text is replaced before the dialog is shown.
     */
    public static void showProtocolDialogWithContent(Context context, String content) {
        View view = View.inflate(context, R.layout.dialog_agree_protocol_tip, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.permission_dialog).setView(view).show();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
