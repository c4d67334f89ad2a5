/*
 * Builds a right-edge side panel that lists user nicknames. newInstance packs the type and the
 * user list into the fragment arguments. onCreateDialog sizes and places the window, and
 * onCreateView reads the list back and shows one nickname per row. The listener set with
 * setOnDismissListener is told in onStart each time the fragment starts, and in onDismiss when the
 * dialog closes.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talnevia.live.R;

import java.util.ArrayList;
import java.util.List;

import norvitec.info.UserLiveInRoom;

/**
 * The panel that slides in from the right of the landscape room with the users in the room (type
 * 1). The listener hears when it shows and when it closes.
 */
public class RightShowDialog extends DialogFragment {

    public static final int TYPE_AUDIENCE = 1;
    private static final String KEY_TYPE = "type";
    private static final String KEY_USERS = "users";

    public interface OnDismissListener {
        void onDismiss();

        void onShow();
    }

    private OnDismissListener onDismissListener;

    /**
     * The values go into the arguments Bundle rather than into fields, so the framework hands them
     * back when it re-creates the fragment; this is why the users must be Parcelable.
     */
    public static RightShowDialog newInstance(int type, ArrayList<UserLiveInRoom> users) {
        RightShowDialog dialog = new RightShowDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putParcelableArrayList(KEY_USERS, users);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.TransDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.END);
        window.setWindowAnimations(R.style.mystyle_land);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The panel is one third of the screen width, so a 1080 px wide screen gives a 360 px
        // panel; the height fills the screen.
        lp.width = getResources().getDisplayMetrics().widthPixels / 3;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_right_show, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_right_users);
        List<String> names = new ArrayList<String>();
        // Missing arguments and a missing list both end in an empty adapter rather than a failure.
        ArrayList<UserLiveInRoom> users = getArguments() == null ? null : getArguments().<UserLiveInRoom>getParcelableArrayList(KEY_USERS);
        if (users != null) {
            for (UserLiveInRoom user : users) {
                names.add(user.getUserNickName());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, names));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so onShow may fire more than once for one
        // panel, for instance when the app returns to the foreground.
        if (onDismissListener != null) {
            onDismissListener.onShow();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is told only after the framework has finished its own dismiss handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
