/*
 * A centred confirm notice built as a platform DialogFragment. newInstance stores the tip and
 * button text in the arguments, and onCreateView reads them back. The button only dismisses. The
 * listener is called from onDismiss, so a button tap, a tap outside and the back key all reach it.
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
import android.widget.TextView;

import com.talnevia.live.R;

/** A notice with one confirm button; the listener hears when it closes, however it closes. */
public class CommonSureDialog extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateView; renaming one side alone leaves the
     * texts empty.
     */
    private static final String KEY_TIP = "tip";
    private static final String KEY_BUTTON = "button";

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Held only in this field, not in the arguments, so a dialog the framework recreates after a
     * configuration change has no listener.
     */
    private OnDismissListener onDismissListener;

    public static CommonSureDialog newInstance(String tip, String buttonText) {
        CommonSureDialog dialog = new CommonSureDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TIP, tip);
        args.putString(KEY_BUTTON, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must exist, so build the dialog with newInstance rather than the plain
        // constructor.
        View view = inflater.inflate(R.layout.dialog_common_sure, container);
        ((TextView) view.findViewById(R.id.tv_common_sure_tip)).setText(getArguments().getString(KEY_TIP));
        TextView button = (TextView) view.findViewById(R.id.tv_common_sure_ok);
        button.setText(getArguments().getString(KEY_BUTTON));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
