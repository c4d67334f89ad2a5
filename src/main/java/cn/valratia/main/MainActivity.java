/*
 * Runs the app's main screen: a bottom tab bar over one content container whose fragments and web
 * pages are swapped in and out as tabs are tapped or events arrive. The layout is picked by
 * channel type, and initVars then wires the tabs, registers with EventBus and schedules the
 * kid-mode page. Taps go through onClick, which applies kid-mode limits, resets the bar offset and
 * drawer lock, switches content through showFragment, openWebTab or setKidFragment, and refreshes
 * tab icons and selection. Every content switch hides the fragment held in currentFragment and
 * then records the new one there. EventBus subscribers on the main thread move the bar, open tabs
 * or the drawer, show the new-message badge and show the effect-expiry dialog.
 */
package cn.valratia.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.AutoHideBarEvent;
import cn.valratia.eventbus.EventLoginSuc;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.WebFragment;
import cn.valratia.me.BindPhoneDF;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.xiaoyouxi.XyxGameWebviewActivity;
import cn.valratia.zhibofragment.ZhiboGameFragment;
import cn.valratia.zhibofragment.ZhiboMeFragment;
import cn.valratia.zhiboui.GuestRegisterTipDialog;

import com.talnevia.live.R;
import com.lzf.easyfloat.EasyFloat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.messaging.EventFirebaseMessaging;
import com.brirovio.sina.libcommon.FragmentBackHandler.BackHandlerHelper;
import com.brirovio.sina.libcommon.beibao.BeibaoManger;
import com.brirovio.sina.libcommon.beibao.event.EventBeibao;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.event.EventShowFragment;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.ShoppingWrap;
import com.brirovio.sina.libcommon.shopping.help.ExperieceInfoDialog;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.PhoneBindNewDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MainBaseActivity implements View.OnClickListener {
    /**
     * Fragment-manager tags; jumpToHomePage looks up MAIN_FRAGMENT by tag to reach the home
     * fragment's own sub-tabs.
     */
    public static final String MAIN_FRAGMENT = "TAG1";
    public static final String FRAGMENT_ME = "TAG2";

    /**
     * Discover page URL, built only on the first discover click and reused afterwards, so it keeps
     * the user id and token read at that moment.
     */
    private StringBuffer discoverUrl;

    private AnimationDrawablePlay animationPlay;
    /**
     * Runs the delayed kid-page call posted in initVars; onDestroy clears its pending callbacks.
     */
    private Handler handler2;
    private FrameLayout contentLayout;
    private RelativeLayout homeTab;
    private RelativeLayout gameTab;
    private RelativeLayout oneOnOneTab;
    private RelativeLayout meTab;
    Fragment kidFragment;
    /**
     * The last fragment shown in fl_zhibo_content; hideFragments hides only this one, so each
     * switch must update it.
     */
    Fragment currentFragment;
    /**
     * 需要点击切换的下方按钮 id 统计
     */
    int[] tabIds = {R.id.iv_zhibo_l, R.id.iv_zhibo_me, R.id.rl_anchor_order, R.id.ll_user_order,
                    R.id.iv_zhibo_game, R.id.rl_disconver, R.id.rl_charts_info, R.id.rl_one_on_one};

    /**
     * 选择当前点击的View
     *
     * @param selectID id
     */
    private void selectTab(int selectID, boolean isKid) {
        // Layouts differ by channel, so ids missing from the current layout come back null and are
        // skipped; only the view whose id matches selectID ends up selected.
        for (int id : tabIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setSelected(id == selectID);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Unlisted channel types and type 8 fall to the default branch; for example, type 7 gets
        // zhibo_main_activity, and type 10 still reaches its own case even though it comes after
        // default.
        int channelType = ChannelUtil.getChannelType(this);
        switch (channelType) {
            case 2:
                return R.layout.zhibo_main_activity;
            case 3:
                return R.layout.main_wuta_activity;
            case 4:
                return R.layout.main_chao_activity;
            case 5:
                return R.layout.main_pink_activity;
            case 6:
                return R.layout.main_spring_activity;
            case 9:
                return R.layout.main_brivato_activity;
            case 8:
            default:
                return R.layout.zhibo_main_activity;
            case 10:
                return R.layout.main_yetu_activity;
        }
    }

    @Override
    protected View getPopupAnchorView() {
        // Null until initVars has found the me tab.
        return meTab;
    }

    @Override
    protected void setStatusBarStyle() {
        super.setStatusBarStyle();
        // Used as the switch to the home tab: it marks the home tab selected and shows tab 1, the
        // main fragment or, in kid mode, the kid fragment.
        selectTab(R.id.iv_zhibo_l, true);
        showFragment(1);
    }

    @Override
    protected void setNavigationBarStyle() {
        super.setNavigationBarStyle();
        // Used as the switch to the me tab: guests are sent to login, and only signed-in users get
        // the me fragment.
        if (SignInOut.getInstance().isGuestUser()) {
            invokeLogin();
        } else {
            showFragment(2);
        }
    }

    protected WebFragment openWebTab(String tag, String url) {
        super.setNavigationBarStyle();

        // A tag already in the manager is shown again with the URL it was first created with, and
        // the url argument is then ignored.
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        WebFragment maintabFrag = (WebFragment) fragmentManager.findFragmentByTag(tag);
        hideFragments(mFragmentTransaction);
        if (maintabFrag != null) {

            mFragmentTransaction
                    .show(maintabFrag);
        } else {

            maintabFrag = WebFragment.newInstance(url);

            // replace removes the fragments already added to the container, including the home
            // one, so a later switchFragment finds no fragment under that tag and adds a new
            // instance.
            mFragmentTransaction
                    .replace(R.id.fl_zhibo_content, maintabFrag, tag);
        }

        currentFragment = maintabFrag;
        mFragmentTransaction.commit();

        return maintabFrag;
    }

    private DrawerLayout drawerLayout;
    private UtilSharedP preferences;
    private RelativeLayout drawerLeftContainer;

    public DrawerLayout getDrawer() {
        return drawerLayout;
    }


    /**
     * 控件的初始化
     */
    @Override
    public void initVars() {
        preferences = new UtilSharedP(this);
        // The activity is held through a WeakReference so that the kid-mode singleton holding the
        // listener does not by itself keep a destroyed activity from being collected.
        KidModleUtil.getInstance().setStateChangeListener(new KidListner(new WeakReference<MainActivity>(this)));
        kidFragment = KidModleUtil.getInstance().getKidFragment();

        // Subscribers below start receiving events from here; onDestroy unregisters.
        EventBus.getDefault().register(this);

        bottomBar = findViewById(R.id.lll_bu);

        contentLayout = (FrameLayout) findViewById(R.id.fl_zhibo_content);
        findViewById(R.id.iv_zhibo_icon).setOnClickListener(this);
        homeTab = (RelativeLayout) findViewById(R.id.iv_zhibo_l);
        meTab = (RelativeLayout) findViewById(R.id.iv_zhibo_me);
        gameTab = (RelativeLayout) findViewById(R.id.iv_zhibo_game);
        Log.e("channel", ChannelUtil.getChannel(this));
        // On these two channel suffixes the left content and the discover tab are hidden.
        if (ChannelUtil.getChannel(this).endsWith("25016") || ChannelUtil.getChannel(this).endsWith("25023")) {
            findViewById(R.id.id_left_content).setVisibility(View.GONE);
            findViewById(R.id.rl_disconver).setVisibility(View.GONE);
        }

        if (ChannelUtil.isImmersiveChannel(this) || ChannelUtil.isTranslucentChannel(this) || ChannelUtil.isFullscreenChannel(this)) {
            ImmerseStatusBar.setImmersive(this);
        }
        homeTab.setSelected(true);

        homeTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        if (gameTab != null) gameTab.setOnClickListener(this);
        try {
            View rl_anchor_order = findViewById(R.id.rl_anchor_order);
            View ll_user_order = findViewById(R.id.ll_user_order);
            // Both order views must exist; on order-hidden channels they are hidden and get no
            // click listener.
            if (rl_anchor_order != null && ll_user_order != null) {
                if (ChannelUtil.isOrderHiddenChannel(getApplicationContext())) {
                    rl_anchor_order.setVisibility(View.GONE);
                    ll_user_order.setVisibility(View.GONE);
                } else {
                    rl_anchor_order.setOnClickListener(this);
                    ll_user_order.setOnClickListener(this);
                }
            }
        } catch (Exception e) {

        }

        // When small games are switched on and this is not a game channel, the discover tab shows
        // its game form; updateTabIcons later reads this visibility to choose which icon to
        // animate.
        if (findViewById(R.id.ll_disconver_normal) != null && UtilSwitch.getInstance().isShowSmallGame() && !ChannelUtil.isGameChannel(this)) {
            findViewById(R.id.ll_disconver_normal).setVisibility(View.GONE);
            findViewById(R.id.ll_disconver_game).setVisibility(View.VISIBLE);
        }
        try {
            if (findViewById(R.id.rl_charts_info) != null)
                findViewById(R.id.rl_charts_info).setOnClickListener(this);//日榜
            if (findViewById(R.id.rl_disconver) != null)
                findViewById(R.id.rl_disconver).setOnClickListener(this);//发现
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Loads the avatar ahead of time; a missing current user throws inside the try and is
            // only logged.
            String url = BitmapUtil.getAvatarUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());
            ImageLoader.getInstance().loadImage(url, null);
        } catch (Exception e) {

            e.printStackTrace();
        }

        handler2 = new Handler();
        // The kid page is shown one second after setup, through the activity's fragmentManager.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                KidModleUtil.getInstance().showKidPage(MainActivity.this, fragmentManager);

            }
        }, 1000);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        if (drawerLayout != null) {
            // The drawer starts locked closed; onClick unlocks it only for a click on
            // rl_one_on_one while oneOnOneTab is non-null.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mainContent = (RelativeLayout) findViewById(R.id.rela_main_content);
            drawerLeftContainer = (RelativeLayout) findViewById(R.id.rela_drawer_left_container);

        }
        // Must run before any updateTabIcons or playTabAnimation call, since those read the button
        // fields and tags set there.
        initTabIcons();
        // Signed-in users whose bound phone fails validation get the bind prompt; its OK button
        // opens the phone bind dialog.
        if (!LogicCenter.guestMode && AppKernelManager.currentUser != null && !PhoneUtils.isValidPhone(AppKernelManager.currentUser.getBindPhone())) {
            BindPhoneDF bindPhoneDialogFragment = new BindPhoneDF();
            bindPhoneDialogFragment.setOkCallback(() -> onBindPhoneRequired());

            bindPhoneDialogFragment.showDialog(getSupportFragmentManager());
        }
    }

    private void onBindPhoneRequired() {
        showBindPhoneDialog();

    }

    private PhoneBindNewDialog phoneBindDialog;

    private void showBindPhoneDialog() {
        // The dialog is created once and reused; the dismiss listener is set again on each call
        // before the bind page loads.
        if (phoneBindDialog == null) {
            phoneBindDialog = new PhoneBindNewDialog(this);
        }
        phoneBindDialog.setOnDismissListener(dialog -> savePhoneFromDialog(dialog));
        phoneBindDialog.loadBindUrl();
    }

    private void savePhoneFromDialog(DialogInterface dialog) {
        String phone = phoneBindDialog.getPhone();

        // An invalid or empty phone leaves the user's bound phone unchanged.
        if (PhoneUtils.isValidPhone(phone)) {
            AppKernelManager.currentUser.setBindPhone(phone);
        }
    }

    /**
     * 发现界面 H5，点击显示之前的逻辑
     */
    private class OnShowH5Game {
        /**
         * Read right after prepare(); true means the guest tip was shown and the caller should
         * stop without selecting the tab.
         */
        boolean isGuestTipShown() {
            return guestTipShown;
        }

        private boolean guestTipShown;
        private boolean permissionPending;

        /**
         * Returns this so callers can chain the flag reads. Guests get the register tip; everyone
         * else gets a request for location, storage, audio and camera permissions under code 1111,
         * and the game web view opens only when that request succeeds.
         */
        public OnShowH5Game prepare() {
            if (SignInOut.getInstance().isGuestUser() && SignInOut.getInstance().isGuestUser()) {

                GuestRegisterTipDialog tipDialog = getRegisterTipDialog();
                // Reuses the tip dialog from getRegisterTipDialog when one exists and only builds
                // a new one otherwise.
                if (tipDialog == null) tipDialog = GuestRegisterTipDialog.newInstance(MainActivity.this);
                tipDialog.setTitleText(getString(R.string.guest_title1));
                tipDialog.setContent(getString(R.string.guest_content_tip4));
                tipDialog.setShowSecondary(false);

                tipDialog.showTip(getFragmentManager(), "GUESTREGISTERTIP.DIALOG");
                guestTipShown = true;
            } else {
                // Reset to false before the request and not set anywhere else, so onClick receives
                // false and leaves the discover tab unselected on this path.
                permissionPending = false;
                AndPermission.with(MainActivity.this)
                        .requestCode(1111)
                        .permission("android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.RECORD_AUDIO",
                                "android.permission.CAMERA")
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                try {
                                    // 这里的对话框可以自定义，只要调用rationale的执行或者取消就可以。
                                    AndPermission.rationaleDialog(MainActivity.this, rationale).setMessage(R.string.permission_location_storage_camera_mic).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // The code check matches the requestCode set above.
                        if (requestCode == 1111) {
                            openGameWebview();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // Any denial only shows a toast; nothing is retried.
                        ZhiboUIUtils.showShortToast(getApplicationContext(), (getString(R.string.retry_after_permission_granted)));
                    }
                }).start();
                guestTipShown = false;
            }
            return this;
        }

        public boolean isPermissionPending() {
            return permissionPending;
        }
    }

    private void openGameWebview() {
        XyxGameWebviewActivity.start(this);
    }

    @Override
    public void jumpToHomePage(String tabName) {
        // Clicking the home tab runs the full onClick path first, so the home fragment is in place
        // before its sub-tab is chosen.
        homeTab.performClick();
        try {
            MainFragment frag = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            // If no main fragment is found under the tag, as in kid mode, the exception is
            // swallowed and only the tab switch takes effect.
            frag.selectTab(tabName);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments handle back first; when none does, the task goes to the background and the
        // activity is not finished.
        if (!BackHandlerHelper.handleBackPress(this)) {
            moveTaskToBack(true);
        }
    }

    private View bottomBar;

    /**
     * 底部栏的自动转换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAutoHideBar(AutoHideBarEvent event) {
        if (null == event) {
            return;
        }

        float value = event.getOffset();
        float h = getResources().getDimension(R.dimen.main_start_player);
        // The bar moves down by offset times the main_start_player dimension: offset 0 puts it
        // back in place, offset 1 moves it by the full height, and 0.5 by half.
        bottomBar.setTranslationY(value * h);
    }

    private void showMinorModeStatus(boolean show) {
        // The view is looked up again on each call and is skipped when the layout lacks it.
        statusBarText = (TextView) findViewById(R.id.tv_status_bar);
        if (statusBarText != null) {
            statusBarText.setText("青少年模式保护中");
            statusBarText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void clearGameTabSelection() {
        if (gameTab != null) {
            gameTab.setSelected(false);
        }
    }


    @Override
    public void onClick(View v) {

        boolean isSelect = true;
        // In kid mode only home and me pass; any other tab shows a toast and returns before the
        // bar, drawer or content is touched.
        if (KidModleUtil.getInstance().isKidEnabled()) {
            if (!(v.getId() == R.id.iv_zhibo_l || v.getId() == R.id.iv_zhibo_me)) {
                ZhiboUIUtils.showShortToast(this, "青少年模式暂不支持该功能哦");
                return;
            } else if (v.getId() == R.id.iv_zhibo_l) {
                showMinorModeStatus(true);
            } else if (v.getId() == R.id.iv_zhibo_me) {
                showMinorModeStatus(false);
            }
        }

        // Each accepted click puts the auto-hidden bottom bar back at offset 0.
        EventBus.getDefault().post(new AutoHideBarEvent(0));
        if (drawerLayout != null) {
            if (oneOnOneTab != null && v.getId() == R.id.rl_one_on_one) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
        switch (v.getId()) {

            case R.id.iv_zhibo_icon:
                //开播
                startLiveFlow();
                break;

            case R.id.iv_zhibo_l:
                updateTabIcons(0);
                // setStatusBarStyle here shows the home content; EventLoginSuc(true) is then
                // posted for its subscribers.
                setStatusBarStyle();
                clearGameTabSelection();
                EventBus.getDefault().post(new EventLoginSuc(true));
                break;

            case R.id.rl_one_on_one:
                // Guests are sent to login and the method returns, so tab selection stays
                // unchanged.
                if (SignInOut.getInstance().isGuestUser()) {
                    invokeLogin();
                    return;
                }
                updateTabIcons(1);
                break;


            case R.id.iv_zhibo_game:
                showFragment(4);
                // selectTab at the end selects this id again as part of the tabIds loop.
                gameTab.setSelected(true);
                updateTabIcons(2);
                break;

            case R.id.rl_anchor_order:
            case R.id.rl_charts_info:
                // Anchor order and charts share one web tab under the tag "anchor", so whichever
                // of them opens first sets the URL that both then show.
                openWebTab("anchor", ZhiboContext.CHARTS_OUT + "?pid=" + ZhiboContext.PID);
                updateTabIcons(1);
                break;
            case R.id.rl_disconver:

                if (UtilSwitch.getInstance().isShowSmallGame()) {
                    // With small games on, the H5 game flow replaces the discover web page, and
                    // its flags decide whether the tab is selected.
                    OnShowH5Game onShowH5Game = new OnShowH5Game().prepare();

                    if (onShowH5Game.isGuestTipShown()) {
                        return;
                    }
                    isSelect = onShowH5Game.isPermissionPending();

                } else {
                    if (discoverUrl == null) {
                        discoverUrl = new StringBuffer();
                        String qid = UtilManager.getInstance().getSharePreference(
                            MyApplication.application).getQid();
                        discoverUrl.append(ZhiboContext.URL_DISCOVER)
                            .append("&user_id=").append(AppKernelManager.currentUser.getAiUserId())
                            .append("&token=").append(AppKernelManager.currentUser.getToken())
                            .append("&reg_mac=").append(ZhiboContext.getMac1())
                            .append("&qid=").append(qid)
                            .append("&pid=").append(Constant.PID)
                            .append("&version=").append(ZhiboContext.getVersion(MyApplication.application))
                            .append("&open=").append("1");
                    }
                    // A web fragment reused under "disconver" keeps the URL it was created with.
                    openWebTab("disconver", discoverUrl.toString());
                }
                updateTabIcons(2);
                break;

            // This case changes no tab icons; only the web tab and the selection at the end
            // change.
            case R.id.ll_user_order: {
                openWebTab("userorder", ZhiboContext.URL_MY_GRADE + AppKernelManager.currentUser.getAiUserId() + "&pid=" + ZhiboContext.PID);
            }
            break;
            case R.id.iv_zhibo_me:
                // Same guest rule as rl_one_on_one: login and return without selecting.
                if (SignInOut.getInstance().isGuestUser()) {
                    invokeLogin();
                    return;
                }
                updateTabIcons(3);
                // setNavigationBarStyle here shows the me fragment.
                setNavigationBarStyle();
                clearGameTabSelection();
                break;

        }

        // isSelect is false only after the small-game discover path; every other case that reaches
        // here selects the clicked view.
        if (isSelect) {
            selectTab(v.getId(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All cleanup runs in one try, so an exception in one step, such as no current user when
        // the debug flag is written, skips the steps after it.
        try {
            handler2.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            EasyFloat.dismissAppFloat();
            ACache.get(this).put("SET_DEBUG" + AppKernelManager.currentUser.getAiUserId(),"false");
        } catch (Exception e) {

        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectLoaded(EventBeibao event) {
        // Holds when the dialog was last shown; a timestamp from today means it has already been
        // shown and the event is ignored.
        String time = preferences.getString("vip_is_end_time");
        if (!TextUtils.isEmpty(time) && DateTimeUtil.isToday(Long.parseLong(time)))
            return;

        String effectName = BeibaoManger.getInstance().getEffectNames();
        if (TextUtils.isEmpty(effectName))
            return;
        // The last character is dropped: a name string of length n is passed as its first n−1
        // characters, and a one-character string becomes empty.
        onGetEffectInfo(effectName.substring(0, effectName.length() - 1));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFirebaseMessaging(EventFirebaseMessaging event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMsgNotify(EventNewMsgNotify event) {
        if (null == event) {
            return;
        }

        // The badge shows only for a positive count; a count of zero or below hides it.
        findViewById(R.id.view_new_msg_tag).setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);

    }

    public void onGetEffectInfo(String endDate) {
        // The timestamp is saved before the dialog opens, so later effect events on the same day
        // return early in onEffectLoaded.
        preferences.putString("vip_is_end_time", new Date().getTime() + "");
            String content = String.format(getString(R.string.effect_experir_info),  endDate);
            new ExperieceInfoDialog(this, content, new ExperieceInfoDialog.IClickLister() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(MainActivity.this, ZhiboWebActivity.class);
                    // Confirming opens the shopping page in the web activity, passed through the
                    // "href" extra.
                    intent.putExtra("href", ShoppingWrap.buildShoppingUrl(MainActivity.this));
                    MainActivity.this.startActivity(intent);
                }
            }).show();
    }

    @Override
    protected void onResume() {
        // After a back press, tab icons are reset to the home state before the base onResume runs.
        if (isbPressBack()) {
            updateTabIcons(0);
        }
        super.onResume();
        // While kid mode is on, each resume forces the kid fragment back into the content area.
        if (KidModleUtil.getInstance().isKidEnabled()) {
            setKidFragment(true);
        }
    }


    private TextView statusBarText;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFragmentEvent(EventShowFragment event) {
        int msg = event.getType();

        switch (msg) {
            case EventShowFragment.LIVE_HOME_PAGE:                //首页界面
                if (homeTab != null) {
                    // Goes through performClick so the kid-mode check, icon reset and login event
                    // in onClick all run.
                    homeTab.performClick();
                }
                break;
            case EventShowFragment.LIVE_h5_HOME_PAGE: {
                View rl_disconver = findViewById(R.id.rl_disconver);
                // Layouts without the discover tab run the H5 game flow directly, with no tab to
                // select.
                if (rl_disconver == null) {
                    new OnShowH5Game().prepare();
                } else {
                    rl_disconver.performClick();
                }
            }
            break;
            case EventShowFragment.OPEN_DRAWER:                //侧滑栏
                // DrawerLayout can still be opened from code while it is locked closed, so this
                // works even though onClick keeps it locked.
                drawerLayout.openDrawer(drawerLeftContainer);
                break;
        }
    }

    /**
     * 底部栏，切换状态，动画与非动画
     *
     * @param position 0 首页，1 排行，2 发现/游戏，3 我
     */
    private void updateTabIcons(int position) {
        // Only these two channel types animate tab icons; for all others this method changes
        // nothing.
        if (ChannelUtil.getChannelType(this) == ChannelUtil.TYPE_FENG || ChannelUtil.getChannelType(this) == ChannelUtil.TYPE_BOOM_SHOW) {
            switch (position) {
                case 0:

                    // The chosen tab plays its animation, and each other button listed is set back
                    // to its still first-frame image.
                    playTabAnimation(homeButton);
                    setTabIcon(rankButton, R.mipmap.iv_btn_anim_paihang0);
                    setTabIcon(previewButton, R.mipmap.iv_btn_anim_yujian0);
                    setTabIcon(gameButton, R.mipmap.iv_btn_anim_game0);
                    setTabIcon(discoverButton, R.mipmap.iv_btn_anim_faxian0);
                    setTabIcon(meButton, R.mipmap.iv_btn_anim_me0);
                    break;
                case 1:
                    setTabIcon(homeButton, R.mipmap.iv_btn_anim_shouye0);

                    // Rank and preview share position 1: rank animates when the charts tab is
                    // visible, otherwise preview does.
                    if (findViewById(R.id.rl_charts_info).getVisibility() == View.VISIBLE) {
                        playTabAnimation(rankButton);
                    } else {
                        playTabAnimation(previewButton);
                    }
                    setTabIcon(gameButton, R.mipmap.iv_btn_anim_game0);
                    setTabIcon(discoverButton, R.mipmap.iv_btn_anim_faxian0);
                    setTabIcon(meButton, R.mipmap.iv_btn_anim_me0);
                    break;
                case 2: {
                    setTabIcon(homeButton, R.mipmap.iv_btn_anim_shouye0);
                    setTabIcon(rankButton, R.mipmap.iv_btn_anim_paihang0);
                    setTabIcon(previewButton, R.mipmap.iv_btn_anim_yujian0);
                    // Position 2 animates discover when its normal form is visible; once initVars
                    // has switched it to the game form, the game icon animates.
                    if (findViewById(R.id.ll_disconver_normal).getVisibility() == View.VISIBLE) {
                        playTabAnimation(discoverButton);
                    } else {
                        playTabAnimation(gameButton);
                    }
                    setTabIcon(meButton, R.mipmap.iv_btn_anim_me0);
                }
                    break;
                case 3:
                    setTabIcon(homeButton, R.mipmap.iv_btn_anim_shouye0);
                    setTabIcon(rankButton, R.mipmap.iv_btn_anim_paihang0);
                    setTabIcon(previewButton, R.mipmap.iv_btn_anim_yujian0);
                    setTabIcon(discoverButton, R.mipmap.iv_btn_anim_faxian0);
                    setTabIcon(gameButton, R.mipmap.iv_btn_anim_game0);
                    playTabAnimation(meButton);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showFragment(int tabIndex) {

        // hideFragments stages the hide of currentFragment; the transaction is committed only
        // inside switchFragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        switch (tabIndex) {
            case 1: {
                //首页
                if (KidModleUtil.getInstance().isKidEnabled()) {
                    setKidFragment(KidModleUtil.getInstance().isKidEnabled());
                } else {
                    switchFragment(fragmentTransaction, MainFragment.newInstance(), MAIN_FRAGMENT);
                }
            }
            break;
            case 2: {
                //我
                switchFragment(fragmentTransaction, new ZhiboMeFragment(), FRAGMENT_ME);

            }
            break;
            case 4: {
                if (KidModleUtil.getInstance().isKidEnabled()) {
                    setKidFragment(KidModleUtil.getInstance().isKidEnabled());
                } else {
                    ZhiboGameFragment frag = new ZhiboGameFragment();
                    // The game fragment is stored under the tag "TAG4", so a later call shows the
                    // same instance again.
                    switchFragment(fragmentTransaction, frag, "TAG4");
                }


            }
            break;
        }


        // This check also includes game channels, which the matching check in initVars leaves out.
        if (ChannelUtil.isImmersiveChannel(this) || ChannelUtil.isTranslucentChannel(this) || ChannelUtil.isGameChannel(this) || ChannelUtil.isFullscreenChannel(this)) {
            ImmerseStatusBar.setImmersive(this);
        }
    }

    /**
     * Passing null throws when the Boolean is unboxed.
     */
    public void setKidFragment(Boolean isKidEnabled) {
        if (isKidEnabled) {

            kidFragment = KidModleUtil.getInstance().getKidFragment();


            // KidModleUtil performs the swap from currentFragment to the kid fragment, with a new
            // MainFragment given as the main page under MAIN_FRAGMENT.
            KidModleUtil.getInstance().switchFragment(isKidEnabled, fragmentManager, currentFragment, R.id.fl_zhibo_content, kidFragment, MainFragment.newInstance(), MAIN_FRAGMENT);
            updateTabIcons(0);
            selectTab(R.id.iv_zhibo_l, true);

        } else {
            KidModleUtil.getInstance().switchFragment(isKidEnabled, fragmentManager, currentFragment, R.id.fl_zhibo_content, kidFragment, MainFragment.newInstance(), MAIN_FRAGMENT);
            // Leaving kid mode clicks the home tab so the normal home flow restores the icons and
            // content.
            findViewById(R.id.iv_zhibo_l).performClick();
        }

        // The protection text is shown in kid mode and hidden otherwise.
        showMinorModeStatus(isKidEnabled);
    }


    /**
     * Only the fragment last recorded as currentFragment is hidden. Fragments opened by openWebTab
     * are recorded as currentFragment too, so they are hidden here.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }

    }

    private void switchFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        // 已存在则复用，否则添加新的
        Fragment maintabFrag = fragmentManager.findFragmentByTag(tag);
        if (maintabFrag == null) {
            maintabFrag = fragment;

            transaction
                .add(R.id.fl_zhibo_content, maintabFrag, tag);
        }
        // If the target is already visible nothing is committed, so the hide staged by
        // hideFragments is dropped and currentFragment stays the same.
        if (!maintabFrag.isVisible()) {
            transaction
                .show(maintabFrag);
            currentFragment = maintabFrag;
            transaction.commit();
        }
    }


    /**
     * Assigned only when the layout has a drawer.
     */
    private RelativeLayout mainContent;
    private ImageView homeButton;
    private ImageView rankButton;
    private ImageView previewButton;
    private ImageView gameButton;
    private ImageView discoverButton;
    private ImageView meButton;

    /**
     * Buttons missing from the current layout are null and are skipped.
     */
    private void setTabIcon(ImageView imageview, int resId) {
        if (imageview != null) {
            imageview.setImageResource(resId);
        }
    }

    /**
     * 初始化底部Tab图片
     */
    private void initTabIcons() {
        homeButton = (ImageView) findViewById(R.id.imageview);
        rankButton = (ImageView) findViewById(R.id.imageview12);
        previewButton = (ImageView) findViewById(R.id.imageview13);
        gameButton = (ImageView) findViewById(R.id.imageview21);
        discoverButton = (ImageView) findViewById(R.id.imageview22);
        meButton = (ImageView) findViewById(R.id.imageview2);

        if (rankButton != null) {
            // The view tag holds the animation drawable id that playTabAnimation reads back.
            rankButton.setTag(R.drawable.anim_btn_paihang);
            rankButton.setImageResource(R.mipmap.iv_btn_anim_paihang0);
        }
        if (previewButton != null) {
            previewButton.setTag(R.drawable.anim_btn_yujian);
            previewButton.setImageResource(R.mipmap.iv_btn_anim_yujian0);
        }
        if (gameButton != null) {
            gameButton.setTag(R.drawable.anim_btn_game);
            gameButton.setImageResource(R.mipmap.iv_btn_anim_game0);
        }
        if (discoverButton != null) {
            discoverButton.setTag(R.drawable.anim_btn_faxian);
            discoverButton.setImageResource(R.mipmap.iv_btn_anim_faxian0);
        }

        // Home and me get animation tags only on animated-tab channels; other tab buttons get
        // theirs above when present, and playTabAnimation needs that tag to be set.
        if (ChannelUtil.isAnimatedTabChannel(this)) {
            homeButton.setTag(R.drawable.anim_btn_shouye);
            homeButton.setImageResource(R.mipmap.iv_btn_anim_shouye20);
            meButton.setTag(R.drawable.anim_btn_me);
            meButton.setImageResource(R.mipmap.iv_btn_anim_me0);
            playTabAnimation(homeButton);
        }

    }

    /**
     * 播放动画，先停止正在播放的动画
     */
    private void playTabAnimation(ImageView picIv) {
        if (null == picIv) {
            return;
        }
        // Only one tab animation runs at a time; a running one is destroyed before the next
        // starts.
        if (null != animationPlay && animationPlay.isRunning()) {
            animationPlay.destroy();
        }
        // The tag must hold an int drawable id; a button whose tag is unset would fail here on
        // unboxing.
        int resID = (int) picIv.getTag();
        animationPlay = AnimationDrawablePlay.create().bindImageView(picIv).playResource(resID);
    }

}
