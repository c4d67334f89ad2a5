/*
 * Centered 275 dp-wide prompt with close, confirm and "next time" buttons. Confirm and next-time
 * report to the AuthListener if one is set, and every button, close included, dismisses the
 * dialog. The "next time" button is hidden when the fragment was created with openAuthen true.
 * Tapping outside the dialog cancels it.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * @Description 主播认证提示框
 */
public class AuthenticateTipDialog extends DialogFragment implements View.OnClickListener {
    private static final String PARAMS_IS_OPEN_AUTHEN = "PARAMS_IS_OPEN_AUTHEN";
    private boolean openAuthen;
    /**
     * Kept only in this field, not in the arguments, so an instance recreated by the system has no
     * listener until setAuthListener is called again.
     */
    private AuthenticateTipDialog.AuthListener authListener;

    /**
     * Use this instead of the constructor, so the flag survives recreation inside the fragment
     * arguments.
     */
    public static AuthenticateTipDialog newInstance(boolean openAuthen) {
        AuthenticateTipDialog dialog = new AuthenticateTipDialog();

        //绑定参数
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAMS_IS_OPEN_AUTHEN, openAuthen);
        dialog.setArguments(bundle);

        return dialog;
    }

    public void setAuthListener(AuthenticateTipDialog.AuthListener authListener) {
        this.authListener = authListener;
    }

    public AuthenticateTipDialog() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses the dialog, with no callback.
        if (v.getId() == R.id.iv_close) {
        } else if (v.getId() == R.id.tv_confirm) {
            if (authListener != null) {
                authListener.onConfirm();
            }
        } else if (v.getId() == R.id.tv_next_time) {
            if (authListener != null) {
                authListener.onNextTime();
            }
        }

        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as true; with no arguments at all, the field keeps false.
        if(getArguments() != null){
            openAuthen = getArguments().getBoolean(PARAMS_IS_OPEN_AUTHEN, true);
        }
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogShareAnchor);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.mystyleforred;
        window.setGravity(Gravity.CENTER);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_authenticate_tip, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width is fixed at 275 dp converted to pixels. The height passed is the window's current
        // height, so it stays as it was.
        getDialog().getWindow().setLayout(ZhiboUIUtils.dp2px(getContext(), 275), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);

        view.findViewById(R.id.tv_next_time).setOnClickListener(this);
        // openAuthen true hides the button, and false shows it.
        view.findViewById(R.id.tv_next_time).setVisibility(openAuthen ? View.GONE : View.VISIBLE);
    }

    public interface AuthListener {
        void onConfirm();

        void onNextTime();
    }
}
