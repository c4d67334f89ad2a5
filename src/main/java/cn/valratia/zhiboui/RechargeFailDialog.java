/*
 * An androidx DialogFragment with no arguments or state. onCreateDialog supplies a centred
 * MyDialog2 window, and onCreateView fills it with the failure layout, whose OK view dismisses the
 * fragment.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talnevia.live.R;

/** Tells the user that the recharge order failed; the button closes it. */
public class RechargeFailDialog extends DialogFragment {

    public static RechargeFailDialog newInstance() {
        return new RechargeFailDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws instead of returning null when the fragment is not attached.
        Dialog dialog = new Dialog(requireActivity(), R.style.MyDialog2);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment puts the view into the dialog itself.
        View view = inflater.inflate(R.layout.dialog_recharge_fail, container, false);
        view.findViewById(R.id.tv_recharge_fail_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
