/*
 * A dialog fragment that lists requested permissions in a vertical RecyclerView backed by
 * PermissionAdapter, with a settings tip that names the app. onCreate reads the permission array
 * and two flags from the arguments, and onViewCreated builds the views from them, so the arguments
 * must be set before the fragment is created. It consumes all key events and ignores outside
 * touches. The close area and the settings button only dismiss.
 */
package com.brirovio.sina.libcommon.widget;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;

/**
 * <p>
 * 权限申请提示Dialog
 *
 */

public class PermissionRequestDialog extends DialogFragment implements View.OnClickListener {

    private String[] permissions;
    /**
     * When true the settings tip is hidden; when false it is shown.
     */
    private boolean showRationale;
    private boolean rescissible;//允许被取消


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.permissions = getArguments().getStringArray("PARAMS_PERMISSION");
            // Both flags default to true when their keys are missing.
            this.showRationale = getArguments().getBoolean("PARAMS_RATIONABLE", true);
            this.rescissible = getArguments().getBoolean("PARAMS_RESCISSIBLE", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_request, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

    }


    private void setupViews(View view) {

        view.findViewById(R.id.fly_close).setOnClickListener(this);
        view.findViewById(R.id.btn_permission_setting).setOnClickListener(this);
        TextView setting_tip = (TextView) view.findViewById(R.id.tv_setting_tip);
        // The tip template's single format argument is the app name.
        String tip = String.format(getString(R.string.permission_setting_tip), AppUtils.getAppName(getActivity()));
        setting_tip.setText(tip);
        if (showRationale) {
            setting_tip.setVisibility(View.GONE);
        } else {
            setting_tip.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_permission);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // The adapter shares the array read in onCreate.
        PermissionAdapter adapter = new PermissionAdapter(permissions);

        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fly_close) {
            dismiss();
        } else if (id == R.id.btn_permission_setting) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.request_permission_dialog);
        // Consuming every key, back included, stops a key press from cancelling the dialog. With
        // outside touches also off, the user closes it only through its two buttons.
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
        lp.width = dm.widthPixels;//宽度按屏幕大小常规显示

        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
