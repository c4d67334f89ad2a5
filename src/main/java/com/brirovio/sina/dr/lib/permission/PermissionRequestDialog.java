/*
 * Shows a modal dialog that lists the permissions the app needs, built from fragment arguments.
 * onCreate reads the permission array and two flags from the arguments. onCreateDialog builds a
 * full-width window that ignores keys and outside touches. onViewCreated then wires the buttons,
 * the settings tip and a PermissionAdapter list. Both buttons only dismiss, so they are the only
 * way to close the dialog. show adds the fragment by tag and still works after state is saved.
 */
package com.brirovio.sina.dr.lib.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;

/**
 * 权限请求
 */
public class PermissionRequestDialog extends DialogFragment implements View.OnClickListener {

    private String[] permissions;

    /**
     * When true the settings tip is hidden; when false it is shown.
     */
    private boolean rationable;

    /**
     * When true the cancel button is hidden, so the settings button is the only way to close. When
     * false the cancel button is shown.
     */
    private boolean rescissible;

    private void initViews(View view) {

        // Both buttons share onClick, which only dismisses.
        view.findViewById(R.id.btn_permission_setting).setOnClickListener(this);
        if (!rescissible) {
            view.findViewById(R.id.btn_permission_cancle).setOnClickListener(this);
            view.findViewById(R.id.btn_permission_cancle).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_permission_cancle).setVisibility(View.GONE);
        }

        TextView tipView = (TextView) view.findViewById(R.id.tv_setting_tip);
        // The tip's format string takes the app name as its argument.
        tipView.setText(String.format(getString(R.string.permission_setting_tip), AppUtils.getAppName(getActivity())));
        if (rationable) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_permission);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The list's size does not depend on item content, so the RecyclerView can skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new PermissionAdapter(permissions));

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key makes either flag default to true. With no arguments at all the fields
            // keep their Java defaults, null and false, so the tip and the cancel button appear
            // and the list is empty.
            permissions = getArguments().getStringArray("PARAMS_PERMISSION");
            rationable = getArguments().getBoolean("PARAMS_RATIONABLE", true);
            rescissible = getArguments().getBoolean("PARAMS_RESCISSIBLE", true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.request_permission_dialog);
        // 拦截所有按键，返回键不会关闭dialog
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes every key event, including back.
                return true;
            }
        });
        // 点击dialog外的区域不可关闭
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.mystyleforred;
        // Stretches the dialog to the full screen width in pixels.
        window.getAttributes().width = getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_request, container);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void show(FragmentManager fm, String str) {
        // A null manager or an empty tag makes the call a silent no-op.
        if (fm == null || TextUtils.isEmpty(str)) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, str);
        // Unlike commit, this does not throw when the activity has already saved its state.
        ft.commitAllowingStateLoss();
    }
}
