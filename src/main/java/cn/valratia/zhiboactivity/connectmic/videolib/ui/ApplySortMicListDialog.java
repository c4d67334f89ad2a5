/*
 * Shows a bottom-anchored list of the applicants held by the ApplySortMicListManager singleton,
 * with their count in a title. On view creation it wraps the manager's applicants list in an
 * ApplySortMicListAdapter and writes the list size into the title. The fragment stays registered
 * on EventBus from onCreate to onDestroy. Each EventUpdateApplySortMicList only tells the adapter
 * to redraw; the count text is written only in onViewCreated. The close icon and touches outside
 * the window dismiss it.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.ApplySortMicListAdapter;
import cn.valratia.zhiboactivity.connectmic.videolib.EventUpdateApplySortMicList;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.ApplySortMicListManager;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplySortMicListDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView sortRecycler;
    private TextView micCountTitle;
    private ApplySortMicListAdapter sortAdapter;

    @Override
    public void dismiss() {
        // Dismissing does nothing when the host activity is gone or finishing, or when no dialog
        // is showing. A second call, or a call after the host has finished, is therefore a no-op
        // rather than a crash.
        if (getActivity() == null
                || getActivity().isFinishing()
                || getDialog() == null
                || !getDialog().isShowing()) {
            return;
        }
        // Dismisses the Dialog object; onDismiss then removes the fragment.
        getDialog().dismiss();
    }

    /**
     * Hands the dismissal to the base DialogFragment, so the fragment is removed when the dialog
     * window goes away.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    /**
     * Only the close icon is wired to this listener, so any other id falls through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment life, including times when no view exists. The
        // event handler therefore has to cope with sortAdapter still being null.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Supplying a custom Dialog with the dialog1 style replaces the one DialogFragment would
        // build by default. The window's animation and gravity are then set on that instance.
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
        // The two-argument inflate attaches the layout only when container is non-null; otherwise
        // the inflated view is returned unattached.
        return inflater.inflate(R.layout.dialog_apply_sort_mic_list,container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread, so it can touch the adapter directly. Events that arrive before
     * onViewCreated has built the adapter are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateApplySortMicList(EventUpdateApplySortMicList event) {
        if(event==null)
            return;
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        //设置dialog的宽、高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        // Width is the full screen width in pixels, and height is a fixed 365 dp converted to
        // pixels. This is done in onStart because the dialog's window exists by then.
        getDialog().getWindow().setLayout(dm1.widthPixels, ZhiboUIUtils.dp2px(getContext(),365));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        micCountTitle = view.findViewById(R.id.tv_mic_count_title);
        sortRecycler = view.findViewById(R.id.rv_sort_list);
        // The adapter is given the manager's applicants list; a later notifyDataSetChanged redraws
        // from whatever list the adapter holds.
        sortAdapter = new ApplySortMicListAdapter(ApplySortMicListManager.getInstance().getApplicants());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        sortRecycler.setLayoutManager(layoutManager);
        sortRecycler.setAdapter(sortAdapter);

        // The applicant count is passed as a string argument to the mic_count format resource.
        micCountTitle.setText(getString(R.string.mic_count,""+ApplySortMicListManager.getInstance().getApplicants().size()));

    }
}
