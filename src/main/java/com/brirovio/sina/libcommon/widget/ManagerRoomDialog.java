/*
 * Centered dialog that only supplies its layout id and gravity to BaseShowDialog. initView binds
 * nothing, and the keyboard-shortcut and pointer-capture callbacks have empty bodies.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

import java.util.List;

public class ManagerRoomDialog extends BaseShowDialog {
    public ManagerRoomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The whole content comes from layout_manager_room, with no wiring in code.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_manager_room;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {

    }
}
