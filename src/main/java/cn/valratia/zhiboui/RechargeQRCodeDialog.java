/*
 * Shows a full-screen recharge QR code panel as a DialogFragment with a single close button.
 * onCreateDialog builds a centered window with its animation and the full display width.
 * onCreateView inflates the layout, and onViewCreated stretches the root layout to the refreshed
 * screen size and wires the close button to dismiss.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class RechargeQRCodeDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Writes the animation and width straight into the window's own attribute object instead
        // of passing a new one to setAttributes.
        dialogWindow.getAttributes().windowAnimations = R.style.mystyleforred;
        // 设置窗口宽度为充满全屏
        int width = getResources().getDisplayMetrics().widthPixels;
        dialogWindow.getAttributes().width = width;

        dialogWindow.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_recharge_qr_code, container);


        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置窗口高度为充满全屏
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rly_recharge_qr);
        ViewGroup.LayoutParams lps = rl.getLayoutParams();
        // The root layout takes the full refreshed screen height and width, overriding whatever
        // size the layout file gives it.
        lps.height = ZhiboUIUtils.getScreenHeightRefreshed(getActivity(), true);
        lps.width = ZhiboUIUtils.getScreenWidthRefreshed(getActivity(), true);
        rl.setLayoutParams(lps);

        view.findViewById(R.id.iv_recharge_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close is the only click handled, and it dismisses the fragment.
            case R.id.iv_recharge_close:
                dismiss();
                break;
        }
    }
}
