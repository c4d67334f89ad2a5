/*
 * Shows a bottom sheet with two swipeable tabs, the user's own backgrounds and the recommended
 * ones, each hosted by a page fragment that previews and confirms a choice. setupTabs builds both
 * pages, hands each a reference to this dialog so their confirm buttons can close it, and wires
 * the pager to the tab strip. Whenever the dialog is dismissed it posts a cancel-preview event so
 * listeners drop any preview; after a confirm this follows the confirm event.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.app.Dialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentPagerAdapter;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioBackground;
import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import org.greenrobot.eventbus.EventBus;

public class MicAnchorBackgroundDialog extends DialogFragment {
    /**
     * Serves a fixed array of pages; titles is indexed by the same position, so both arrays must
     * be the same length.
     */
    static class MicPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] fragments;
        private final String[] titles;
        public MicPagerAdapter(FragmentManager fm, Fragment[] frags, String[] titles) {
            super(fm);
            fragments = frags;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }


    }

    private MyViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private Fragment[] pages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mic_anchor_setting, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_content);
        tabLayout = view.findViewById(R.id.slidingTabLayout);

        setupTabs();
    }

    /**
     * Both pages get setParentDialog before being handed to the pager, since their confirm buttons
     * dismiss this dialog through that reference.
     */
    private void setupTabs() {
        int len = 2;
        pages = new Fragment[len];
        FragmentSelfBg fragmentSelfBg = FragmentSelfBg.newInstance();
        fragmentSelfBg.setParentDialog(this);
        pages[0] = fragmentSelfBg;
        FragmentSystemBg fragmentSystemBg = FragmentSystemBg.newInstance();
        fragmentSystemBg.setParentDialog(this);
        pages[1] = fragmentSystemBg;
        String[] titles = {getString(R.string.audio_self_bg_title), getString(R.string.audio_system_bg_title)};
        MicPagerAdapter pagerAdapter = new MicPagerAdapter(getChildFragmentManager(), pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void dismiss() {
        if (getActivity() != null && !getActivity().isFinishing() && getDialog() != null && getDialog().isShowing()){
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bottom-anchored dialog that closes on an outside tap, with its window animation taken
        // from the mystyle style.
        Context context = getActivity();
        Dialog dialog = new Dialog(context, R.style.dialog1);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.mystyle;
        window.setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new EventAudioBackground(0, "", 0L, false).setPreType(EventAudioBackground.PRE_TYPE_CANCEL));
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized in onStart, once the dialog window exists, to the full screen width and 250 dp
        // high.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ZhiboUIUtils.dp2px(getContext(), 250.0F));
    }
}
