/*
 * Shows a small centered dialog that tells the user how many units of a gift item they received,
 * and closes when the receive button is tapped. newInstance stores the count in the fragment
 * arguments, and onCreate reads it back into addNum. onViewCreated then looks up the gift's
 * display name and builds the tip text from the name and the count. onStart fixes the window size
 * each time the dialog starts.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;

public class DialogVipFreepropTip extends DialogFragment {
    private int addNum;

    /**
     * The count goes into the arguments Bundle rather than a field, so it survives the fragment
     * being recreated; onCreate reads it back each time.
     */
    public static DialogVipFreepropTip newInstance(int firstAddNum) {
        DialogVipFreepropTip f = new DialogVipFreepropTip();
        Bundle args = new Bundle();
        args.putInt("FIRST_ADD_NUM", firstAddNum);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments or without this key, addNum stays 0, and the tip then shows a
            // count of 0.
            this.addNum = getArguments().getInt("FIRST_ADD_NUM", 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogShareAnchor);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vip_freeprop_tip, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window size is 205 by 131, each passed through ZhiboUIUtils.dp2px. It is set in
        // onStart because the dialog window exists only after onCreateDialog has run.
        getDialog().getWindow().setLayout(ZhiboUIUtils.dp2px(getContext(), 205), ZhiboUIUtils.dp2px(getContext(), 131));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZhiboGift gift = GiftMananger.getInstance().findProperty63Gift();
        // When no gift is found, a fixed fallback name is used. For example, name "Rose" with
        // addNum 3 gives the format argument "Rose×3".
        String giftName = (gift == null) ? "礼物道具" : gift.getGift_name();
        TextView tvTip = view.findViewById(R.id.tv_freeprop_tip);
        String tip = getString(R.string.free_gift_vip_tip, giftName + "×" + addNum);
        tvTip.setText(tip);
        view.findViewById(R.id.cv_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
