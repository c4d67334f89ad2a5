/*
 * A bottom-anchored dialog that pages between a setting page, the sort-queue list and the on-mic
 * user list, using a ViewPager tied to a SlidingTabLayout. Callers go through showDialog, which
 * records sortOnly and then either adds the fragment or shows its existing Dialog again.
 * updateTabMode then shows either the tabs or a title bar, and in sort-only mode locks the pager
 * on the sort page. pendingShow links showDialog to onStart, which hides the window unless a show
 * was requested. The queue count in the title comes from EventSortMicCount posted by the sort
 * page.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.multi_user;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventSortMicCount;
import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom dialog with the anchor's mic setting, sort list and on-mic user pages.
 */
public class MultiUserMicAnchorSettingDialog extends DialogFragment implements View.OnClickListener {


    private SlidingTabLayout tabLayout;
    private MyViewPager viewPager;

    private List<MicFragments> fragments;
    /**
     * Set only by showDialog just before show(), and cleared by onStart. Any other onStart, such
     * as when the host returns to the foreground, therefore hides the window.
     */
    private boolean pendingShow;

    /**
     * Read from the ARGUMENTS_MANAGER argument. When true, the setting page is left out and every
     * page index moves down by one.
     */
    private boolean isManager;

    private static final String ARGUMENTS_MANAGER = "ARGUMENTS_MANAGER";

    private TextView micCountText;
    private RelativeLayout titleLayout;

    private boolean sortOnly;

    public MultiUserMicAnchorSettingDialog() {
        // Required empty public constructor
    }


    /**
     * super.dismiss() is not called, so the fragment stays added, and showDialog can later re-show
     * the same Dialog through its else branch. Nothing happens once the activity is finishing or
     * the window is already hidden.
     */
    @Override
    public void dismiss() {
        if (getActivity() != null
                && !getActivity().isFinishing()
                && getDialog() != null
                && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    /**
     * Page order is [setting, sort, on-mic] for an anchor and [sort, on-mic] for a manager. The
     * setting page gets a reference to this dialog.
     */
    private void setupPages() {
        fragments = new ArrayList<>();
        MultiUserFragmentSetting fragmentSetting = MultiUserFragmentSetting.newInstance();
        fragmentSetting.setAnchorSettingDialog(this);
        fragments.add(new MicFragments(getString(R.string.set), fragmentSetting));
        fragments.add(new MicFragments(getString(R.string.sort_mic), MultiUserFragmentSortMicList.newInstance()));
        fragments.add(new MicFragments(getString(R.string.user_in_miclist), MultiUserFragmentMicList.newInstance()));
        if(isManager){
            fragments.remove(0);
        }
        MicPagerAdapter adapter = new MicPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);

    }

    /**
     * Returns early until onViewCreated has found the views. onViewCreated calls this again, so a
     * sortOnly set earlier by showDialog is still applied.
     */
    private void updateTabMode(){
        if(titleLayout == null){
            return;
        }
        if(sortOnly){
            titleLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }else{
            titleLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        if (sortOnly) {
            // Index 1 is the sort page only when the Setting page is present. For a manager, the
            // sort page is at index 0.
            viewPager.setCurrentItem(isManager ? 0 : 1);
            viewPager.setScanScroll(false);
        }else{
            viewPager.setScanScroll(true);
            viewPager.setCurrentItem(0);
        }
    }
    /**
     * show() commits the fragment asynchronously, so on a first show the views usually don't exist
     * yet, and updateTabMode is re-applied from onViewCreated.
     */
    public void showDialog(FragmentManager fragmentManager, boolean sortOnly) {
        this.sortOnly = sortOnly;
        if (!this.isAdded()) {
            pendingShow = true;
            show(fragmentManager, "mic_setting");
        } else if(getDialog() != null) {
            getDialog().show();

        }

        updateTabMode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Registered for the whole fragment lifetime, not per view, and unregistered in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isManager = getArguments().getBoolean(ARGUMENTS_MANAGER, false);
        }
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the dialog1 style, closes on an outside touch, sits at the bottom of the screen and
        // gets the mystyle animation.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog1);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.mystyle;
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_multi_user_mic_anchor_setting, container);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * super.onDismiss is left out, so closing the window, for example by touching outside, does
     * not remove the fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortCountUpdate(EventSortMicCount sortMicCount) {

        // The count goes in as a string argument, so the mic_count pattern needs a placeholder
        // that accepts a string.
        String countStrPattern = getString(R.string.mic_count);
        String countStr = String.format(countStrPattern, "" + sortMicCount.getCount());
        micCountText.setText(countStr);
    }

    @Override
    public void onStart() {
        // DialogFragment shows its Dialog in super.onStart, so the dismiss below runs after it and
        // hides the window when no show was pending.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width, with the height fixed at 365dp converted to pixels.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ZhiboUIUtils.dp2px(getContext(), 365.0F));
        if (!pendingShow) {
            getDialog().dismiss();
        }

        pendingShow = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_content);
        // Keeps every page (at most three) alive. The sort page registers for events only while
        // its view exists, so it keeps following the queue while another tab is selected.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = view.findViewById(R.id.slidingTabLayout);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        titleLayout = view.findViewById(R.id.rl_title);
        micCountText = view.findViewById(R.id.tv_mic_count_title);
        setupPages();
        updateTabMode();

    }

    /**
     * Pairs a tab title with a fragment instance built in setupPages.
     */
    public static class MicFragments {
        private String title;
        private Fragment fragment;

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
     * getItem returns the instances already built in setupPages instead of creating new ones, and
     * the page count follows the list (two or three).
     */
    static class MicPagerAdapter extends FragmentStatePagerAdapter {

        List<MicFragments> fragments;

        public MicPagerAdapter(FragmentManager fm, List<MicFragments> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).getFragment();
        }
    }
}
