/*
 * Bottom-anchored DialogFragment holding a tab strip over a ViewPager with three pages: mic
 * settings, the sort queue and the on-mic list. Managers get only the last two. showDialog adds
 * the fragment once and sets pendingShow; onStart hides the window on any start that was not
 * preceded by that flag. dismiss only hides the window, and onDismiss is overridden to do nothing,
 * so the fragment and its pages stay added between shows and later showDialog calls simply show
 * the same Dialog again.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播设置麦位类型dialog
 */
public class MicAnchorSettingDialog extends DialogFragment {

    private MyViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<MicFragments> fragments;
    /**
     * Read from the ARGUMENTS_MANAGER argument in onCreate; false when there are no arguments.
     */
    private boolean isManager;
    private static final String ARGUMENTS_MANAGER = "ARGUMENTS_MANAGER";
    /**
     * Set by showDialog when it adds the fragment and cleared in onStart; a start without a prior
     * showDialog hides the dialog again.
     */
    private boolean pendingShow;

    public MicAnchorSettingDialog() {


    }

    /**
     * Runs on each view creation, so fresh page fragments are built every time. The settings page
     * gets this dialog so its buttons can close it. For managers, index 0 is the settings page;
     * after removing it, the sort queue becomes the first tab.
     */
    private void setupTabs() {
        fragments = new ArrayList<>();
        FragmentSetting fragmentSetting = FragmentSetting.newInstance();
        fragmentSetting.setDialog(this);
        fragments.add(new MicFragments(getString(R.string.user_mic_op), fragmentSetting));
        fragments.add(new MicFragments(getString(R.string.sort_mic), FragmentSortMicList.newInstance()));
        fragments.add(new MicFragments(getString(R.string.user_in_miclist), FragmentMicList.newInstance()));
        //管理员去掉麦位设置
        if (isManager) {
            fragments.remove(0);
        }
        // The child fragment manager ties the pages to this dialog rather than to the host
        // activity.
        MicPagerAdapter adapter = new MicPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
    }

    /**
     * Hides the window only, and does nothing when the activity is gone or finishing. Because the
     * fragment stays added, the next showDialog takes its isAdded branch.
     */
    @Override
    public void dismiss() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    /**
     * Unlike dismiss, this removes the fragment itself, allowing state loss, and it swallows any
     * exception from doing so.
     */
    public void dismissSafely() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The first call adds the fragment under the tag "mic_setting"; pendingShow lets the
        // onStart that follows keep the window visible.
        if (!isAdded()) {
            pendingShow = true;
            show(fragmentManager, "mic_setting");
        } else {
            if (getDialog() != null) {
                getDialog().show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isManager = getArguments().getBoolean(ARGUMENTS_MANAGER, false);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog1);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // Touching outside closes the dialog through Dialog.dismiss; the empty onDismiss keeps the
        // fragment added.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示动画
        wl.windowAnimations = R.style.mystyle;
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mic_anchor_setting, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width and a fixed 250dp height.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ZhiboUIUtils.dp2px(getContext(), 250.0F));
        // A start that showDialog did not request, such as the host coming back to the foreground,
        // hides the window again. Clearing the flag means only the first start after showDialog
        // keeps it visible.
        if (!pendingShow) {
            getDialog().dismiss();
        }
        pendingShow = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (MyViewPager) view.findViewById(R.id.vp_content);
        // With three pages and a limit of 3, no page fragment is torn down while another tab is
        // shown, so their EventBus subscriptions keep receiving events.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        setupTabs();
    }

    /**
     * Pairs a tab title with the page fragment shown under it.
     */
    public static class MicFragments {
        private Fragment fragment;
        private String title;

        public MicFragments(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * Serves the fragments prebuilt in setupTabs instead of creating new ones in getItem.
     */
    static class MicPagerAdapter extends FragmentStatePagerAdapter {
        List<MicFragments> fragments;

        public MicPagerAdapter(@NonNull FragmentManager fm, List<MicFragments> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).getFragment();
        }
    }
}
