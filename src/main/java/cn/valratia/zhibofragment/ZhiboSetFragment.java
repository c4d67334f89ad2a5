/*
 * Settings screen shown inside ZhiboSetActivity, which it reaches through the setActivity field
 * and the shared title bar views. onCreateView sets rootView and setActivity, then initViews wires
 * every row and switch and starts a background count of the app's cache size. Clicks either push a
 * child fragment through the host's initFragmentAddback, start an activity or web page, or run the
 * clear-cache and logout flows. In kid mode only a fixed set of rows responds. The two AsyncTask
 * inner classes share the cacheSize, cacheSizeText and clearDialog fields with the fragment, and
 * onDestroyView dismisses the dialog.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.me.setting.PersonCollectionActivity;
import cn.valratia.me.setting.PrivacySettingActivity;
import cn.valratia.me.setting.SettingActivity;
import cn.valratia.zhiboactivity.ZhiboModifyPwdActivity;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboutil.JiGuangUtil;

import com.talnevia.live.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.getui.GeTuiCompat;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.shopping.EffectDataWrap;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.UtilFile;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.web.WebActivity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 直播设置页面Fragment
 */
public class ZhiboSetFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout mainLayout, clearCacheLayout, aboutLayout, toolBoxLayout, logoutLayout, kidModeLayout;
    private View rootView;
    //接受设值信息各个页面
    private ZhiboEditInfoFragment editInfoFragment;
    private ZhiboGongNengFragment functionFragment;
    private ToolBoxFragment toolBoxFragment;
    private SetLanguageFragment languageFragment;
    private ZhiboUsFragment usFragment;
    private ZhiboSetActivity setActivity;
    private TextView userIdText, saveText, cancelText;
    private TextView cacheSizeText;
    private ImageView backImage;
    private Dialog clearDialog;
    private UtilSharedP sharedPrefs;
    private boolean cacheComputed;
    private String cacheSize;
    private SetTextSizeFragment textSizeFragment;

    /**
     * Sends the restart broadcast and stores "restart"="1" in ACache, then finishes all tracked
     * activities and kills the current process. The broadcast and the cache write must come before
     * killProcess, because nothing runs after it, including code in the caller.
     */
    private void restartApp() {
        getActivity().sendBroadcast(new Intent("restart.dravonia.live"));
        ACache.get(getActivity()).put("restart", "1");
        ActivityManagerEx.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取当前页面的View并进行各种设置
     */
    private void initViews() {

        // Save, cancel and back belong to the host activity's title bar, not to this layout, so
        // they are looked up on the activity; if setActivity is null they stay null.
        if (this.setActivity != null) {
            saveText = (TextView) this.setActivity.findViewById(R.id.tv_baocun);
            cancelText = (TextView) this.setActivity.findViewById(R.id.tv_cancle);
            backImage = (ImageView) this.setActivity.findViewById(R.id.iv_zhibo_set_back);
        }

        kidModeLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_qsn);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_main);
        clearCacheLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_huan);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_us);
        toolBoxLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_netutil);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_tui);
        userIdText = (TextView) rootView.findViewById(R.id.tv_zhibo_set_id);
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_zhibo_set_m);

        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        rootView.findViewById(R.id.zhibo_set_text_size).setOnClickListener(this);
        rootView.findViewById(R.id.rly_multi_language).setOnClickListener(this);

        rootView.findViewById(R.id.rl_other_collection).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_collection).setOnClickListener(this);

        // Child screens are created once and kept in fields, so a later visit reuses the same
        // instance and the same state; the toolbox fragment is instead created lazily in onClick.
        if (editInfoFragment == null) {
            editInfoFragment = new ZhiboEditInfoFragment();
        }

        if (functionFragment == null) {
            functionFragment = new ZhiboGongNengFragment();
        }

        if (usFragment == null) {
            usFragment = new ZhiboUsFragment();
        }

        if (languageFragment == null) {
            languageFragment = SetLanguageFragment.newInstance();
        }
        if (textSizeFragment == null) {
            textSizeFragment = SetTextSizeFragment.newInstance();
        }
        rootView.findViewById(R.id.rl_privacy_setting).setOnClickListener(this);

        mainLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        toolBoxLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // The delete-account row is made visible here whatever its visibility in the layout.
        rootView.findViewById(R.id.zhibo_delte_acount).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zhibo_delte_acount).setOnClickListener(this);

        userIdText.setOnClickListener(this);
        // Appending "" turns the id into a String, so the CharSequence setText overload is used
        // and the value is shown as text rather than looked up as a resource id.
        userIdText.setText(AppKernelManager.currentUser.getAiUserId() + "");

        // Starts the size computation at most once per view; the text is filled later in
        // ComputeStoreTask.onPostExecute.
        computeCacheSize();

        rootView.findViewById(R.id.rl_scan).setOnClickListener(this);

        // When the layout has a kid-mode row it is shown and made clickable, and the toolbox row
        // is hidden; the block below then sets toolbox visibility again from the UtilSwitch flag,
        // so that flag decides the final state.
        if (kidModeLayout != null) {
            toolBoxLayout.setVisibility(View.GONE);
            kidModeLayout.setVisibility(View.VISIBLE);
            kidModeLayout.setOnClickListener(this);
        }

        if (!UtilSwitch.getInstance().isBoomNetworkToolbox()) {
            toolBoxLayout.setVisibility(View.VISIBLE);
        } else {
            toolBoxLayout.setVisibility(View.GONE);
        }

        // The ad switch starts from the stored "permision_ad_can_show" value, or true when none is
        // stored. Each change writes the new value and sets MyApplication.isRefreshHome.
        SwitchButton switchButton = rootView.findViewById(R.id.sb_ad_switch);
        switchButton.setChecked(SharedPreferencedUtils.getBoolean(getContext(), "permision_ad_can_show", true));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencedUtils.putBoolean(getContext(), "permision_ad_can_show", b);
                MyApplication.isRefreshHome = true;
            }
        });

        View editLayout = rootView.findViewById(R.id.zhibo_set_pwd);
        // The change-password row is hidden only when the cached loginType is exactly "threed".
        // Any other value, including null for a missing key, shows it and makes it clickable;
        // calling equals on the literal means a null type is safe.
        String type = ACache.get(getActivity()).getAsString("loginType");
        if ("threed".equals(type)) {
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            editLayout.setOnClickListener(this);
        }

        // The auto-send switch starts from AutoSendManager's stored state. The listener ignores b
        // and calls toggleAutoSend, so each change event flips the stored state once.
        SwitchButton autoSendSwitch = rootView.findViewById(R.id.auto_send_switch);
        autoSendSwitch.setChecked(AutoSendManager.getInstance().isAutoSendEnabled(requireContext()));
        autoSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AutoSendManager.getInstance().toggleAutoSend(requireContext());
            }
        });
    }

    //计算缓存大小
    private synchronized void computeCacheSize() {
        // cacheComputed keeps a second computation from starting for the same view; onCreateView
        // resets it, so every newly created view computes once. synchronized makes the
        // check-and-set a single step.
        if (cacheComputed) {
            return;
        }
        // executeOnExecutor with a pool runs the task off AsyncTask's default serial executor; the
        // flag is set right after the task is queued.
        ComputeStoreTask mComputeStorTask = new ComputeStoreTask(getActivity());
        mComputeStorTask.executeOnExecutor(Executors.newScheduledThreadPool(5));
        cacheComputed = true;
    }//end method

    /**
     * Only delegates to the superclass; no request code is handled in this fragment.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // With kid mode on, only the kid-mode, clear-cache, about, logout, general-settings and
        // delete-account rows pass. Every other click shows a toast and returns before the switch.
        if (KidModleUtil.getInstance().isKidEnabled() && v.getId() != R.id.zhibo_set_qsn &&
            v.getId() != R.id.zhibo_set_huan && v.getId() != R.id.zhibo_set_us &&
            v.getId() != R.id.zhibo_set_tui && v.getId() != R.id.rl_setting
            && v.getId() != R.id.zhibo_delte_acount) {
            ZhiboUIUtils.showShortToast(getActivity(), "青少年模式暂不支持该功能哦");
            return;
        }
        switch (v.getId()) {
            //编辑信息
            case R.id.zhibo_set_main: {
                setActivity = (ZhiboSetActivity) getActivity();
                setActivity.initFragmentAddback(editInfoFragment);
                break;
            }
            case R.id.zhibo_delte_acount: {
                // Sign type plus one is in parentheses, so it is added as a number before
                // concatenation. For example, sign type 0 gives "login_type=1" rather than
                // "login_type=01".
                ZhiboWebActivity.start(getContext(), DomainCheck.onBaseHost("https://live" + DomainCheck.domainSuffix + "/logout/index.html?login_type=") + (SignInOut.getInstance().getSignType(MyApplication.application) + 1));
                break;
            }
            //清除缓存
            case R.id.zhibo_set_huan: {
                // HandCleanTask empties the cache folder in the background, while EffectDataWrap
                // is released right away on the main thread without waiting for the task.
                HandCleanTask handCleanTask = new HandCleanTask(getActivity());
                handCleanTask.executeOnExecutor(Executors.newScheduledThreadPool(5), new Void[]{});
                EffectDataWrap.getInstance().release();
                break;
            }
            //关于我们
            case R.id.zhibo_set_us: {
                setActivity = (ZhiboSetActivity) getActivity();
                setActivity.initFragmentAddback(usFragment);
                break;
            }
            //工具箱
            case R.id.zhibo_set_netutil: {
                // The toolbox fragment is built on first use and reused after that.
                if (toolBoxFragment == null) {
                    toolBoxFragment = new ToolBoxFragment();
                }
                setActivity.initFragmentAddback(toolBoxFragment);
                break;
            }
            case R.id.zhibo_set_text_size:{
                ((ZhiboSetActivity)getActivity()).initFragmentAddback(textSizeFragment);
                break;
            }
            //多语言设置
            case R.id.rly_multi_language: {
                setActivity = (ZhiboSetActivity) getActivity();
                setActivity.initFragmentAddback(languageFragment);
                break;
            }
            //青少年模式
            case R.id.zhibo_set_qsn: {
                // Kid mode is opened with the clicked view's context.
                Context context = v.getContext();
                KidModleUtil.getInstance().openKid(context);
                break;
            }
            //退出登录
            case R.id.zhibo_set_tui: {
                // Logout runs only when a user is loaded. It resets kid mode, reports the logout,
                // drops the cached tab key, logs out through LogicCenter, and clears and stops the
                // image loader. It also clears the push alias with an empty string when
                // JiGuangUtil.useGeTui returns true. The loader is then re-initialised, and
                // restartApp comes last because it ends the process.
                if (AppKernelManager.currentUser != null) {
                    KidModleUtil.getInstance().init(getContext());
                    //退出登录属性上报
                    TalneViaTrackUtils.getInstance(getActivity()).trackLogout();
                    ACache.get(getContext()).remove(MainFragment.getTabCacheKey());

                    LogicCenter.getInstance().logout(getContext());
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().stop();
                    if (JiGuangUtil.useGeTui(getActivity())) {
                        GeTuiCompat.setAlias(getActivity(), "");
                    }
                    MyApplication.application.initImageLoader();
                    restartApp();
                }
                break;
            }
            //修改密码
            case R.id.zhibo_set_pwd: {
                startActivity(new Intent(getContext(), ZhiboModifyPwdActivity.class));
                break;
            }
            //扫码
            case R.id.rl_scan: {
                // Asks for camera and microphone with request code 1009 and shows the library's
                // rationale dialog when it requests one. Both result callbacks are empty, so
                // granting or denying does nothing more here.
                String [] perms = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                AndPermission.with(getContext())
                    .permission(perms)
                    .requestCode(1009)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(getContext(), rationale).show();
                        }
                    })
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantedPermissions) {

                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                        }
                    })
                    .start();
                break;
            }
            case R.id.rl_setting:
                SettingActivity.start(getActivity());
                break;
            case R.id.rl_other_collection:
                // The list of other collected data is shown as a web page at
                // ZhiboContext.URL_OTHER_SDK.
                WebActivity.start(requireContext(), ZhiboContext.URL_OTHER_SDK);
                break;
            case R.id.rl_person_collection:
                startActivity(new Intent(getContext(), PersonCollectionActivity.class));
                break;
            case R.id.rl_privacy_setting:
                PrivacySettingActivity.Companion.start(getContext());
                break;
            default:
                break;
        }//end switch
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView and setActivity must be set before initViews, which reads both. cacheComputed
        // is reset so that this new view counts the cache size again.
        rootView = inflater.inflate(R.layout.zhibo_set_frag, container, false);
        this.setActivity = (ZhiboSetActivity) getActivity();
        cacheComputed = false;
        sharedPrefs = new UtilSharedP(getActivity());
        initViews();
        return rootView;
    }//end method

    /**
     * The clean dialog is dismissed before the view goes away, so it does not stay on screen
     * without its fragment.
     */
    @Override public void onDestroyView() {
        if (clearDialog != null) {
            clearDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs every time this screen returns to the front. The host's title bar is shared, and
        // ZhiboUsFragment sets the same title view to its own text, so the title, back button and
        // hidden save/cancel are restored here.
        super.onResume();
        HMTAgentUtil.onResume(getContext());
        TextView titletx = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
        //设置标题
        titletx.setText(getString(R.string.set));
        backImage.setVisibility(View.VISIBLE);

        saveText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        TextView textView = (TextView) rootView.findViewById(R.id.tv_tip);
        // The tip text is replaced only when the user's password-initialised flag is true;
        // otherwise the layout's text stays.
        if (AppKernelManager.currentUser.isPwdIsInit()) {
            textView.setText("修改密码");
        }
    }

    //手动清理缓存的Task
    class HandCleanTask extends AsyncTask<Void, Integer, Integer> {
        private final Context context;

        public HandCleanTask(Context incontext) {
            this.context = incontext;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Empties the app's cache directory and always returns 1, so the success branch in
            // onPostExecute always runs.
            File file = this.context.getCacheDir();
            UtilFile.clearFolder(file);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is built and shown only while clearDialog is null and the activity is
            // alive and not finishing. A later clean in the same view therefore skips this block
            // and shows no dialog.
            if (1 == result) {//清理缓存成功
                try {
                    if (clearDialog == null) {
                        Activity pcontext = getActivity();
                        if (pcontext != null && !pcontext.isFinishing()) {
                            LayoutInflater li = LayoutInflater.from(pcontext);
                            View view = li.inflate(R.layout.zhibo_qingli_dialog, null);
                            ImageView img = (ImageView) view.findViewById(R.id.iv_clear);
                            clearDialog = new AlertDialog.Builder(pcontext, R.style.dialog1).create();
                            clearDialog.show();
                            clearDialog.setContentView(view);
                            // The icon animation is shortened to 200 ms and repeated once, so it
                            // plays twice, 400 ms in total.
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zhibo_dialog_enterforred);
                            animation.setDuration(200);
                            animation.setRepeatCount(1);
                            img.startAnimation(animation);
                            // A dim amount of 0.0 and a MATCH_PARENT layout make the dialog cover
                            // the screen without darkening what lies behind it.
                            WindowManager.LayoutParams params = clearDialog.getWindow().getAttributes();
                            params.dimAmount = 0.0f;
                            clearDialog.getWindow().setAttributes(params);
                            clearDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        }
                    }
                    // The shown size is set to "0.0MB" directly instead of measuring the folder
                    // again. Gifts are then reloaded, since their files may have been in the
                    // cleared folder.
                    cacheSize = "0.0MB";
                    cacheSizeText.setText(cacheSize);
                    GiftMananger.getInstance().loadAllGifts();
                    // The dialog is dismissed 1000 ms later by a java.util.Timer; any exception in
                    // this block is dropped without a message.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(clearDialog != null){
                                clearDialog.dismiss();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                }
            }
            super.onPostExecute(result);
        }//end method
    }//end class

    //计算缓存大小的Task
    class ComputeStoreTask extends AsyncTask<Void, Integer, Integer> {
        private final Context context;

        ComputeStoreTask(Context cxt) {
            this.context = cxt;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Measures the cache folder and writes the formatted text to the shared cacheSize
            // field. If measuring throws, cacheSize keeps its earlier value, which is null the
            // first time, and the result is 0.
            File file = this.context.getCacheDir();
            try {
                long fileSize = UtilFile.getFolderSize(file);
                cacheSize = UtilFile.formatFileSize(fileSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns 1 whenever cacheSize holds non-empty text, so an earlier value also counts
            // as success.
            if ((null != cacheSize) && (cacheSize.length() > 0)) {
                return 1;
            }
            return 0;
        }//end method

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Shows the size only on success and only if the text view has been bound.
            if (result.intValue() == 1) {
                if (cacheSizeText != null) {
                    cacheSizeText.setText(cacheSize);
                }
            }//end if
        }//end method

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }//end class

}
