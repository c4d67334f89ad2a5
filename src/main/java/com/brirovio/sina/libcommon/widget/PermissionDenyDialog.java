/*
 * A dialog fragment that tells the user which permissions were denied. It reads the permission
 * array from the "PARAMS_PERMISSION" argument in onCreate, and onViewCreated then joins the
 * permissions' display names into one message with the app name. Both buttons only dismiss. The
 * dialog consumes every key event and ignores outside touches, so the user closes it through its
 * buttons.
 */
package com.brirovio.sina.libcommon.widget;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;

/**
 * <p>
 * 权限被拒绝,提示的dialog
 * <p>
 *
 */

public class PermissionDenyDialog extends DialogFragment
        implements View.OnClickListener {

    /**
     * Stays null when the fragment has no arguments.
     */
    private String[] permissions;
    public final String readPhoneStatePermission =
            Manifest.permission.READ_PHONE_STATE;
    public final String writeStoragePermission =
            Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final String cameraPermission =
            Manifest.permission.CAMERA;
    public final String recordAudioPermission =
            Manifest.permission.RECORD_AUDIO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.permissions = getArguments().getStringArray("PARAMS_PERMISSION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_deny, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

    }

    /**
     * Appends each label plus the 、 separator, then cuts the last character. For camera and audio
     * this yields "<camera label>、<audio label>", and an empty array yields the empty string.
     * Returns null when no array was set.
     */
    private String permissionNames() {
        if (permissions == null) {
            return null;
        }
        int lenth = permissions.length;
        String name = "";
        for (int i = 0; i < lenth; i++) {
            String permission = permissions[i];
            String permissionName = getPermissionLabel(permission);
            name += permissionName + "、";
        }
        String permissionName = name == "" ? name : name.substring(0, name.length() - 1);
        return permissionName;
    }

    private void setupViews(View view) {

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        String permissionName = permissionNames();
        // The template gets the joined permission names as its first argument and the app name as
        // its second.
        String content = String.format(getString(R.string.permission_deny_tip), permissionName, AppUtils.getAppName(getActivity()));
        contentView.setText(content);

    }

    /**
     * Maps the four listed permission strings to their name resources; any other string gives
     * null.
     */
    private String getPermissionLabel(String permission) {
        switch (permission) {
            case readPhoneStatePermission:
                return getString(R.string.permission_name_phone);
            case writeStoragePermission:
                return getString(R.string.permission_name_storage);
            case cameraPermission:
                return getString(R.string.permission_name_camera);
            case recordAudioPermission:
                return getString(R.string.permission_name_record);
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            //取消
            dismiss();
        } else if (id == R.id.btn_sure) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.request_permission_dialog);
        // Returning true consumes every key, back included, so no key press cancels the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;//拦截事件传递,不向下传播
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sets the width on the window's attribute object to the screen width in pixels.
        lp.width = dm.widthPixels;//宽度按屏幕大小常规显示

        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
