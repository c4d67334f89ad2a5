/*
 * Bottom-anchored dialog that asks which of two connect modes to use and reports the choice
 * through IOnConnectMicListener. The icon and the text of each option share one switch case, so
 * either view gives the same result. A help link opens ConnectMicHelpDialog on top while this
 * dialog stays open. The host must call setListener before the user chooses; with no listener,
 * tapping an option does nothing and the dialog stays open.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.valratia.zhiboactivity.connectmic.videolib.helper.ConnectMicHelpDialog;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class ConnectMicConfirmDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Stays null until setListener is called; every option tap checks it first.
     */
    private IOnConnectMicListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_connect_directional:
            case R.id.tv_connect_directional:
                // The dialog closes only after the choice has been handed to a listener. Without
                // one, the tap is ignored and the user can still pick again.
                if(listener!=null)
                {
                    // true means the directional option, whether its icon or its text was tapped.
                    listener.onConnectChosen(true);
                    dismiss();
                }
                break;
            case R.id.iv_connect_user:
            case R.id.tv_connect_user:
                if(listener!=null)
                {
                    // false means the user option.
                    listener.onConnectChosen(false);
                    dismiss();
                }
                break;
            case R.id.tv_help:
                // The help dialog is shown without dismissing this one, so the user returns to the
                // choice afterwards.
                new ConnectMicHelpDialog(getContext()).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog1);
        dialog.setCanceledOnTouchOutside(true);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置窗口动画
        window.getAttributes().windowAnimations = R.style.mystyle;
        //设置对话框位置，这里设置在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_connect_mic_confirm,container);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog的宽、高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        // Full screen width, with a fixed height of 224 dp converted to pixels; this runs in
        // onStart, once the dialog window exists.
        getDialog().getWindow().setLayout(dm1.widthPixels, ZhiboUIUtils.dp2px(getContext(),224));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_help).setOnClickListener(this);

        view.findViewById(R.id.iv_connect_user).setOnClickListener(this);
        view.findViewById(R.id.tv_connect_user).setOnClickListener(this);
        view.findViewById(R.id.iv_connect_directional).setOnClickListener(this);
        view.findViewById(R.id.tv_connect_directional).setOnClickListener(this);

    }



    public void setListener(IOnConnectMicListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the single choice the dialog offers; the boolean carries which option was
     * tapped.
     */
    public interface IOnConnectMicListener{
        void onConnectChosen(boolean isDirectionalConnect);
    }
}
