/*
 * Shows a bottom-anchored panel where the anchor picks whether to accept video connect-mic
 * requests, above three tabbed anchor lists. Callers open it through showSettingDialog, which sets
 * shouldShow so that onStart keeps the dialog visible. Closing only hides the dialog and leaves
 * the fragment added, so the next showSettingDialog re-shows it and posts EventReloadAnchorList
 * rather than adding it again. Choosing a radio option calls setAnchorVideo, which sends the state
 * over the JNI channel and also posts it to an HTTP endpoint.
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
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.connectmic.videolib.EventReloadAnchorList;
import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorVideoState;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MicAnchorVideoSettingDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private MyViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Built in setupViewPager and shared with the adapter, so tab positions line up with list
     * positions.
     */
    private List<MicFragments> fragments;
    private boolean shouldShow;

    /**
     * Pairs a tab title with the fragment shown on that tab.
     */
    public static class MicFragments {
        public MicFragments(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        private String title;
        private Fragment fragment;

        public Fragment getFragment() {
            return fragment;
        }
        public String getTitle() {
            return title;
        }
    }


    /**
     * Builds three tabs whose FragmentAnchorList index follows tab order (0, 1, 2); viewPager and
     * tabLayout must already be found, so it runs at the end of onViewCreated.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new MicFragments(getString(R.string.album_name_all), FragmentAnchorList.newInstance(0)));
        fragments.add(new MicFragments(getString(R.string.family), FragmentAnchorList.newInstance(1)));
        fragments.add(new MicFragments(getString(R.string.ZhiBo_User_Follow), FragmentAnchorList.newInstance(2)));
        // Child fragment manager ties the page fragments to this dialog's lifecycle rather than
        // the activity's.
        MicPagerAdapter adapter = new MicPagerAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
    }

    /**
     * Reads the shared list directly, so getCount and positions follow that list.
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

    @Override
    public void dismiss() {
        // Skips when the activity is gone or the dialog is not showing; it hides only the Dialog,
        // so the fragment stays added for reuse by showSettingDialog.
        if (getActivity() == null || getActivity().isFinishing() || getDialog() == null || !getDialog().isShowing()) {
            return;
        }
        getDialog().dismiss();
    }

    /**
     * Sends the new video state twice: a raw request over the JNI adapter, then a signed HTTP call
     * whose optype is 1 for on and 0 for off.
     */
    public void setAnchorVideo(boolean videoOn) {
        CrsAnchorVideoState videoState = new CrsAnchorVideoState(AppKernelManager.currentUser.getAiUserId(), videoOn ? 1 : 0);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorVideoState.CRS_MSG, GsonTools.toJson2(videoState));
        UtilManager.getInstance().with(MyApplication.application).refresh();
        // Timestamp in seconds; for example 12345678 ms gives 12345, which is both signed and sent
        // as ts.
        long ts = System.currentTimeMillis() / 1000;
        StringBuffer plainToken = new StringBuffer();
        plainToken.append(AppKernelManager.currentUser.getAiUserId());
        plainToken.append("SIGN_SECRET_PLACEHOLDER");
        plainToken.append(AppKernelManager.currentUser.getToken()).append(ts);
        // Signature is the lowercase MD5 of user id, a fixed string, token and ts concatenated in
        // that order.
        String sigValue = MD5.md5OfString(plainToken.toString()).toLowerCase();

        IHttpClient.create().setUrl(DomainCheck.toHttps(DomainCheck.onBaseHost("http://external" + DomainCheck.domainSuffix + ":2080/cgi-bin/anchor_property.fcgi")))
                .addIntParam("uid", 1)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addLongParam("uid", AppKernelManager.currentUser.getAiUserId())
                .addLongParam("ts", ts)
                .addIntParam("optype", videoOn ? 1 : 0)
                .addIntParam("dwFlag", 1 << 5)
                .addParam("sign", sigValue)
                .setListener(new URLListner() {
                    @Override
                    public void onData(Object o) {
                        // parse yields null for any non-zero code, missing code or bad JSON, so
                        // each of those shows the failure toast.
                        if (o == null) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, "open connect mic failed!");
                        }
                    }

                    @Override
                    public Object parse(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A missing code defaults to -4, so only an explicit 0 counts as
                            // success.
                            int statusCode = obj.optInt("code", -4);
                            if (statusCode == 0) {
                                return obj.optInt("code", -4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).execute2();
    }


    /**
     * Sets shouldShow before showing, since onStart dismisses the dialog when the flag is false.
     */
    public void showSettingDialog(FragmentManager fragmentManager) {
        shouldShow = true;
        if (!isAdded()) {
            show(fragmentManager, "mic_setting");
        } else {
            if (getDialog() != null) {
                getDialog().show();
            }
            EventBus.getDefault().post(new EventReloadAnchorList());
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored, so only the button that becomes checked sends a
        // request.
        if (buttonView.getId() == R.id.rdobtn_accept) {
            if (isChecked)
                setAnchorVideo(true);
        } else if (buttonView.getId() == R.id.rdobtn_refuse) {
            if (isChecked)
                setAnchorVideo(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Custom style, animation and bottom gravity make the panel slide up from the screen
        // bottom; touching outside cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog1);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        //设置触摸对话框意外的地方取消对话框
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.windowAnimations = R.style.mystyle;
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mic_anchor_video_setting, container);
    }

    /**
     * Left empty without calling super, so the DialogFragment does not remove itself on dismiss
     * and stays reusable.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to full screen width and a fixed 430 dp height.
        this.getDialog().getWindow()
                .setLayout(getResources().getDisplayMetrics().widthPixels, ZhiboUIUtils.dp2px(getContext(), 430));
        // Any start not preceded by showSettingDialog, such as returning to the activity after it
        // was stopped, closes the dialog again.
        if (!shouldShow) {
            getDialog().dismiss();
        }
        // Cleared so that only the start right after a showSettingDialog call keeps the dialog
        // open.
        shouldShow = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (MyViewPager) view.findViewById(R.id.vp_content);
        // A limit of 3 keeps every tab's page alive when switching between them.
        viewPager.setOffscreenPageLimit(3);


        tabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        RadioButton rdoAccept = (RadioButton) view.findViewById(R.id.rdobtn_accept);
        RadioButton rdoNo = (RadioButton) view.findViewById(R.id.rdobtn_refuse);
        // Checked before the listeners are set, so showing the panel sends no video setting.
        rdoAccept.setChecked(true);
        rdoAccept.setOnCheckedChangeListener(this);
        rdoNo.setOnCheckedChangeListener(this);
        setupViewPager();

    }
}
