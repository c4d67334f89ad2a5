/*
 * Shows a blocking dialog when the user's avatar status field is 0 or 1, with the avatar remark
 * placed in the review message. A global flag in AppKernelManager is set when the dialog is built
 * and checked before building another. It is cleared when the user taps the change-avatar button,
 * which opens ZhiboSetActivity. It is also cleared when the user leaves by pressing back twice
 * within two seconds. Returns true only when the dialog was shown.
 */
package cn.valratia.zhiboutil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboui.SystemUBB_Dialog;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import cn.valratia.zhiboentity.UserInfo;

/**
 * 用户上传头像进行审核的情况，显示提示框
 */
public class AvatarCheckTipUtil {

    /**
     * Time of the last back press that showed the exit toast. It is static, so it is shared by
     * every dialog this class shows.
     */
    private static long lastBackPressTime = 0;

    public static boolean showAvatarCheckTip(final Activity context, final UserInfo userInfo) {
        if (userInfo == null || userInfo.data == null) {
            return false;
        }

        // While the flag is still set from an earlier call, no second dialog is built.
        if (AppKernelManager.isEnabled()) return false;

        int avatarStatus = userInfo.data.avatar;
        if (avatarStatus == 1
            || avatarStatus == 0) {
            // Marks the current user's head image for reload and sets the flag before the dialog
            // exists.
            AppKernelManager.currentUser.setHeadNeadToReload(true);
            AppKernelManager.setEnabled(true);
            final SystemUBB_Dialog dialog = new SystemUBB_Dialog(context, R.style.TransDialog);
            dialog.setCanceledOnTouchOutside(false);

            // Only a back-key press counts. A press more than 2000 ms after the recorded one shows
            // a toast and records the time; a press within 2000 ms clears the flag and finishes
            // the activity. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast
            // twice.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        long now = System.currentTimeMillis();
                        if (now - lastBackPressTime > 2000) {
                            Toast.makeText(context,
                                    context.getString(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
                            lastBackPressTime = now;
                        } else {
                            AppKernelManager.setEnabled(false);
                            context.finish();
                        }
                    }
                    // Returning true consumes every key event, so back never dismisses the dialog
                    // by itself.
                    return true;
                }
            });

            // Concatenating avatarremark with "" turns a null remark into the text "null".
            String xitong = String.format(context.getString(R.string.shenhe_fail), userInfo.data.avatarremark + "");
            TextView tvXiTong = (TextView) dialog.getContentView().findViewById(R.id.xitong);
            tvXiTong.setText(xitong);
            Button btn_return_sys = (Button) dialog.getContentView().findViewById(R.id.btn_ubb);
            btn_return_sys.setText(context.getString(R.string.change_avatar));
            // The flag is cleared before ZhiboSetActivity opens with setTpye 0, so a later call
            // can show the dialog again.
            btn_return_sys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    AppKernelManager.setEnabled(false);
                    Intent intent = new Intent(context, ZhiboSetActivity.class);
                    intent.putExtra("setTpye", 0);
                    context.startActivity(intent);
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

}
