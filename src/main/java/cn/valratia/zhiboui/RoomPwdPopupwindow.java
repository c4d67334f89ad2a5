/*
 * Shows a small password dialog in one of four modes: set a new password, enter one, change or
 * disable an existing one, or view it read-only. The type picks the layout, prefill and button
 * labels, and the listener gets the typed text on confirm or a cancel callback, after which the
 * dialog closes.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * 创建密码popupWindow
 */
public class RoomPwdPopupwindow {
    /**
     * Mode values passed as type; the read-only mode uses its own layout and keeps the keyboard
     * closed.
     */
    public static final int TYPE_PWD_SETTING = 0;
    public static final int TYPE_PWD_INPUT = 1;
    public static final int TYPE_PWD_CHANGE = 2;
    public static final int TYPE_PWD_LOOK = 4;


    public static void showPopup(View parent,int type, final RoomRwdSetListener listener){
        // Starts with an empty password, so the change and view modes show an empty field through
        // this entry point.
        showPopupWithPassword(parent, type, "", listener);
    }


    public static void showPopupWithPassword(View parent, final int type, String password, final RoomRwdSetListener listener){
        View popupView;
        if (type == TYPE_PWD_LOOK) {
            popupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_look_room_lock, null, false);
        }else {
            popupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_set_room_lock, null, false);
        }
        final Dialog dialog = new Dialog(parent.getContext(), R.style.MyDialog2);
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(true);
        // Editable modes keep the keyboard open and resize the dialog above it.
        if (type != TYPE_PWD_LOOK)  dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//弹起置于输入法的状态，并且自动调节界面

        final TextView tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
        final EditText edtPwd = (EditText) popupView.findViewById(R.id.edt_room_lock_pwd);
        final TextView tvConfim = (TextView) popupView.findViewById(R.id.tv_open);
        final TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_back);
        if (type == TYPE_PWD_SETTING){
            // The setting mode prefills a default and selects it, so the first keystroke replaces
            // it.
            edtPwd.setText("00000");
            edtPwd.selectAll();
        }else if (type == TYPE_PWD_INPUT){
            edtPwd.requestFocus();
            tvTitle.setText(R.string.room_lock_input_title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvConfim.setText(R.string.confirm);
            tvCancel.setText(R.string.cancel);
            // Tapping the field again re-requests focus so the keyboard can come back in input
            // mode.
            edtPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtPwd.requestFocus();
                }
            });
        }else if (type == TYPE_PWD_CHANGE) {
            tvConfim.setText(R.string.room_lock_pwd_change);
            tvCancel.setText(R.string.room_lock_pwd_close);
        }
        // The change and view modes both show the passed password; change selects it for
        // replacement, view disables editing.
        if (type == TYPE_PWD_CHANGE) {
            edtPwd.setText(password);
            edtPwd.selectAll();
        }else if (type == TYPE_PWD_LOOK) {
            edtPwd.setText(password);
            edtPwd.setEnabled(false);
        }
        // The cancel button reports onCancel before closing; in change mode its label reads as
        // closing the password.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // With a listener, empty text shows a toast and keeps the dialog open; with no
                    // listener, confirm just dismisses without checking.
                    if (TextUtils.isEmpty(edtPwd.getText().toString())){
                        ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.empty_password));
                        return;
                    }
                    listener.onConfirm(edtPwd.getText().toString());
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Receives either the confirmed non-empty password or a cancel notice, once per button press.
     */
    public interface RoomRwdSetListener{
        void onConfirm(String pwd);

        void onCancel();
    }
}
