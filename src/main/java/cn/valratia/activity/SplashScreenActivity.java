/*
 * Runs the launch screen as a chain of steps that ends on the main screen or a login screen.
 * onCreate shows the agreement dialog unless both agreement flags are cached as "true"; the
 * agreement and permission steps then start a domain check. The domain event refreshes the remote
 * switches, and the Switchs event runs init and starts the splash timer. The timer's handler runs
 * on the main looper and accepts one launch message, sent either by the async token login or by a
 * short fallback. It then shows a cached ad with a three-second skip countdown, or goes straight
 * to jumpToTarget. The handler, handledAction and the loggedIn and guestLoggedIn flags are shared
 * by these callbacks, so which screen opens depends on whether the async logins have finished by
 * then.
 */
package cn.valratia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventOpenAnchor;
import cn.valratia.eventbus.EventShowAgree;
import cn.valratia.main.AppUpdateWrap;
import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.tabcontent.data.AnchorFillter;
import cn.valratia.service.LoadLevelIconService;
import cn.valratia.zhiboactivity.LoginActivity;
import cn.valratia.zhiboactivity.SplashAdWebActivity;
import cn.valratia.zhiboui.Agreement2Dialog;
import cn.valratia.zhiboui.AgreementDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.sina.libcommon.event.EventDomainCheck;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AuthenticateUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.SafeCheck;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity.ADBean;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.Switchs;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashScreenActivity extends ActivityEx {
    /**
     * Launch type (100 or 101) saved by handleLaunchTarget, so the countdown tick can pass it to
     * jumpToTarget when the countdown reaches zero.
     */
    private int jumpType;
    private ImageView splashImage;
    private TextView skipText;
    private static final String logTag = SplashScreenActivity.class.getSimpleName();
    private UtilSharedP sharedPrefs;
    private Handler handler;
    private Handler secondaryHandler;
    private ACache cache;
    /**
     * Set to true only by a successful token-login callback, and read by jumpToTarget. A jump that
     * happens before that callback sees false.
     */
    private boolean loggedIn;
    /**
     * Set to true only when a guest login returns code "200". jumpToTarget then picks the plain
     * login screen over the one opened with isDravoNia.
     */
    private boolean guestLoggedIn;
    /**
     * Stays -1 until the handler accepts its first launch message (100, 101 or 102). Any later
     * launch message is ignored, so either the token-login result or the fallback decides the
     * path, never both.
     */
    private int handledAction = -1;

    /**
     * Builds the handler that runs the ad countdown (message 8000) and takes the single launch
     * decision, then starts the token login. Because the Handler is created in
     * initAfterSwitchLoad, which runs from a MAIN-thread subscriber, its messages are handled on
     * the main looper.
     */
    private void startSplashTimer(long delay) {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // timer tick.
                if (msg.what == 8000) {
                    // countdownMillis starts at 3000 and drops by 100 on each tick. The label
                    // changes at 2000, 1000 and 0 (showing 2, 1 and 0), and the jump comes on the
                    // next tick after 0. That is the 31st tick, about 3.1 s after the first one.
                    if (countdownMillis > 0) {
                        countdownMillis -= 100;
                        if ((countdownMillis % 1000) == 0) {
                            skipText.setText((countdownMillis / 1000) + " " +
                                    getString(R.string.skip));
                        }

                        // Each tick schedules the next, so the countdown continues until it
                        // reaches zero or until removeMessages(8000) cancels it (on skip, tap or
                        // load failure).
                        handler.sendEmptyMessageDelayed(8000, 100);
                    } else {
                        // countdown reach zero;
                        jumpToTarget(jumpType);
                    }
                    // Ticks return before the handledAction guard, so they never use up the one
                    // launch slot.
                    return true;
                }

                // The first launch message wins. For example, if the fallback 102 arrives first, a
                // later 100 from the token login is dropped.
                if (handledAction != -1) return true;
                handledAction = msg.what;
                switch (msg.what) {
                    case 100:
                        try {
                            // If the ad path throws after a successful token login (for example,
                            // on a malformed cached ad string), the main screen is opened
                            // directly.
                            handleLaunchTarget(100);
                        } catch (Exception e) {
                            Intent intentJump = new Intent(SplashScreenActivity.this, mainClass);
                            startActivity(intentJump);
                        }
                        break;
                    // 101 falls through to 102. Both take the not-logged-in path with type 101.
                    case 101:
                        ;
                    case 102:
                        handleLaunchTarget(101);
                        break;
                }
                return true;
            }
        });
        // initAfterSwitchLoad passes a delay of 2, so LoginFromLocalInfo is called here. The
        // fallback is posted only when that call returns false (no saved user or an empty token).
        // When it returns true, the login callback is what sends 100 or 101.
        if (delay <= 0 || !LoginFromLocalInfo()) {
            handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the fallback if 100 was already handled. Any other earlier
                            // launch is still filtered by the handledAction guard.
                            if (handledAction != 100) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(102);
                                }
                            }
                        }
                    },
                    delay);
        }
    }

    // shows a cached ad if one is available, otherwise jumps on directly
    private void handleLaunchTarget(int type) {
        // Saved before the ad is shown, because the countdown tick reads it later.
        jumpType = type;
        ArrayList<ADBean> ads = loadCachedAds();
        // selectAd is called twice, and each call draws a new random ad, so the ad shown comes
        // from the second draw. Both draws are non-null whenever the filtered list is non-empty.
        if (ads != null && selectAd(ads) != null) {
            showAd(type, selectAd(ads));
        } else {
            // Clears any pending ticks so the countdown cannot fire a second jump after this one.
            if (handler.hasMessages(8000)) {
                handler.removeMessages(8000);
            }
            jumpToTarget(type);
        }
    }

    /**
     * Cache keys under which a tapped ad of type 4 or 6 stores its target address before the base
     * screen opens.
     */
    public final static String JUMP_ANCHOR_CACHE = "JUMP_ANCHOR_CACHE";
    public final static String JUMP_TAB_CACHE = "JUMP_TAB_CACHE";

    /**
     * Returns null when nothing is cached. Otherwise it returns the ads whose client is "2" from a
     * cached response with code 200. The list is empty for any other code or when no ad matches,
     * and selectAd treats an empty list as "no ad".
     */
    private ArrayList<ADBean> loadCachedAds() {
        // get ads from cache.
        final String ads = cache.getAsString(AD_INFO_CACHE);
        if (TextUtils.isEmpty(ads)) return null;

        Gson g = new Gson();
        ArrayList<ADBean> passedAds = new ArrayList<ADBean>();
        ADSplassEntity entity = g.fromJson(ads, ADSplassEntity.class);
        // Gson throws JsonSyntaxException on a malformed cached string. It is not caught in this
        // method, so it reaches the handler case that called handleLaunchTarget.
        if (entity.getCode() == 200) {
            if (entity.getData().size() > 0) {
                for (ADBean adBean : entity.getData()) {
                    if (adBean.getClient().equals("2")) {
                        passedAds.add(adBean);
                    }
                }
            }
        }
        return passedAds;
    }

    /**
     * Returns null for a null or empty list, and otherwise returns one entry chosen uniformly at
     * random.
     */
    private ADBean selectAd(final ArrayList<ADBean> ads) {
        if (ads == null || ads.isEmpty()) return null;
        return pickRandomAd(ads);
    }

    /**
     * Shows the ad image and wires up the skip label and image tap. The countdown starts only when
     * Glide delivers the image, and a failed load jumps on at once.
     */
    private void showAd(final int type, final ADSplassEntity.ADBean ad) {
        splashImage.setVisibility(View.VISIBLE);
        // Skip stops the countdown before jumping, so the pending tick cannot repeat the jump.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null && handler.hasMessages(8000))
                    handler.removeMessages(8000);
                jumpToTarget(type);
            }
        });
        splashImage.setClickable(true);
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 holds the screen the splash would normally open, and slot 1 holds the
                // ad's own target for the ad types that have one.
                Intent[] intents = new Intent[2];
                Intent intentJump = null;
                switch (type) {
                    case 100:
                        intentJump = new Intent(SplashScreenActivity.this, mainClass);
                        break;
                    case 101:
                        ;
                    case 102:
                        // When the guest switch is on, the guest login is started and the common
                        // login screen is the target.
                        if (UtilSwitch.getInstance().isTouristControl()) {  //开关开启时以游客身份直接进入
                            doLoginGuest();
                            intentJump = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        } else {
                            intentJump = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            intentJump.putExtra("isDravoNia", true);
                        }
                        break;
                    default:
                        intentJump = new Intent(SplashScreenActivity.this, mainClass);
                        break;
                }
                // The tap stops the countdown so it cannot open a second screen. This path does
                // not call finish.
                if (handler != null && handler.hasMessages(8000))
                    handler.removeMessages(8000);
                // The ad type is a string parsed as an int, so a non-numeric value throws
                // NumberFormatException here.
                switch (Integer.parseInt(ad.getType())) {
                    // Type 3 opens the address in SplashAdWebActivity, passing the launch type
                    // under "towitch" together with the base screen.
                    case 3:
                        Intent h5Jump = new Intent(SplashScreenActivity.this, SplashAdWebActivity.class);
                        h5Jump.putExtra("href", ad.getTo_address());
                        h5Jump.putExtra("towitch", type);
                        h5Jump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        h5Jump.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intents[0] = intentJump;
                        intents[1] = h5Jump;
                        ZhiboUIUtils.startActivitiesWithAnim(SplashScreenActivity.this, intents);
                        break;
                    case 2:
                    // Types 2 and 8 hand the address to whatever app handles ACTION_VIEW for that
                    // URI, together with the base screen.
                    case 8:
                        Uri uri = Uri.parse(ad.getTo_address());
                        Intent jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
                        intents[0] = intentJump;
                        intents[1] = jumpIntent;
                        ZhiboUIUtils.startActivitiesWithAnim(SplashScreenActivity.this, intents);
                        break;
                    case 4:
                        // Types 4 and 6 only store the address under their cache key and then open
                        // the base screen. Any other type just opens the base screen.
                        cache.put(JUMP_ANCHOR_CACHE, ad.getTo_address());
                        SplashScreenActivity.this.startActivity(intentJump);
                        break;
                    case 6:
                        cache.put(JUMP_TAB_CACHE, ad.getTo_address());
                        SplashScreenActivity.this.startActivity(intentJump);
                        break;
                    default:
                        SplashScreenActivity.this.startActivity(intentJump);
                        break;
                }
            }

        });
        // prepare url
        final String adUrl = DomainCheck.replaceDomain(ADSplassEntity.PIC_PRETAG + ad.getMaterical());
        UtilLog.d(logTag, adUrl);

        // Skips Glide's in-memory cache, so each launch takes the image from the disk cache or the
        // network, not from memory.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);

        Glide.with(this).load(adUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                    Target<Drawable> target, boolean isFirstResource) {
                e.printStackTrace();
                if (handler != null && handler.hasMessages(8000))
                    handler.removeMessages(8000);
                // A failed image load leaves the splash at once, using the same launch type the
                // countdown would have used.
                jumpToTarget(type);
                skipText.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource,
                    boolean isFirstResource) {
                skipText.setVisibility(View.VISIBLE);
                // The label starts at "3", which matches countdownMillis starting at 3000.
                skipText.setText("3 " +
                        getString(R.string.skip));
                if (handler != null)
                    handler.sendEmptyMessageDelayed(8000, 100);
                return false;
            }
        }).apply(options).error(ADSplassEntity.PIC_PRETAG + ad.getMaterical()).into(splashImage);
    }

    /**
     * Unregisters first, so any further switch or domain events cannot run init or start the timer
     * a second time. init must run before startSplashTimer, because the timer and showAd use the
     * views that init binds.
     */
    private void initAfterSwitchLoad() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        init();
        getWhiteList();
        //start logic.
        startSplashTimer(2);
    }

    /**
     * Remaining countdown time in milliseconds. Ticks change it in steps of 100, and it is never
     * reset in this class.
     */
    private int countdownMillis = 3000;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDomainCheck(EventDomainCheck event) {
        // Continues the chain started by proceedAfterAgreement. Once the domain is known, the
        // switches are refreshed, and the Switchs event handled by onSiwtchLoad continues from
        // there.
        LogUtil.info(logTag, "end onDomain Check, domain is " + event.getDomain());
        // start check remote configuration.
        LogUtil.info(logTag, "start load switch.");
        UtilSwitch.getInstance().refresh(getApplicationContext());
    }

    /**
     * Switch load from server complete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSiwtchLoad(Switchs mSwitchs) {
        LogUtil.info(logTag, "end load switch.");
        initAfterSwitchLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAgreement(EventShowAgree eventShowAgree) {
        // Called directly from onCreate with SHOW_AGREE, and through EventBus with the codes
        // listed below.
        if (eventShowAgree != null) {
            if (eventShowAgree.getCode() == EventShowAgree.SHOW_AGREE) {
                String hadShow = ACache.get(this).getAsString("AGREEMENT_SHOWED");
                String userAgree = ACache.get(this).getAsString("AGREEMENT_USER_AGREE");
                // The dialog is shown unless both cached flags equal "true", ignoring case. Only
                // AGREEMENT_SHOWED is written in this class.
                if (TextUtils.isEmpty(hadShow) || !hadShow.equalsIgnoreCase("true")
                        || TextUtils.isEmpty(userAgree) || !userAgree.equalsIgnoreCase("true")) {
                    //显示弹窗
                    AgreementDialog dialog = new AgreementDialog(this, R.style.myDialog3);
                    dialog.showCentered();
                    ACache.get(this).put("AGREEMENT_SHOWED", "true");
                } else {
                    checkPermission();
                }
            } else if (eventShowAgree.getCode() == EventShowAgree.SHOW_AGREE_TWICE) {
                Agreement2Dialog dialog2 = new Agreement2Dialog(this, R.style.myDialog3);
                dialog2.showCentered();
            } else if (eventShowAgree.getCode() == EventShowAgree.KILL_APP) {
                // KILL_APP finishes every tracked activity and then ends the process.
                ActivityManagerEx.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (eventShowAgree.getCode() == EventShowAgree.AGREE_SURE) {
                checkPermission();
            }
        }
    }

    private final boolean enabled = true;

    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void checkPermission() {
        // A missing "is_first_open" key counts as true, so a first launch always goes through the
        // permission dialog.
        boolean isFirstOpen = SharedPreferencedUtils.getBoolean(SplashScreenActivity.this, "is_first_open", true);
        // 是否首次打开
        if (isFirstOpen) {
            showPermissionDialog();
        } else {
            // Users past their first launch get canGetMac without seeing the dialog.
            ZhiboContext.setCanGetMac(true);
            proceedAfterAgreement();
        }
    }

    /**
     * Every permission-dialog button ends here. The domain check always starts, but the private
     * init runs only when canGetMac was set, either by the allow button or by the returning-user
     * path.
     */
    private void proceedAfterAgreement() {
        checkDomain();
        if (ZhiboContext.isCanGetMac()) {
            MyApplication.application.agreePrivateInit();
        }
    }

    private void showPermissionDialog() {
        View view = View.inflate(this, R.layout.permission_dialog_rationale, null);
        TextView text = view.findViewById(R.id.tv_rationale);
        text.setText(getString(R.string.permission_phone_state));

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // A transparent window background makes only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing counts as a refusal: the refused flag is set and canGetMac is not set.
                SharedPreferencedUtils.putBoolean(SplashScreenActivity.this, "permision_first_refused", true);
                proceedAfterAgreement();
            }
        });
        Button btnAllow = (Button) view.findViewById(R.id.btn_allow);
        btnAllow.setText("确定");
        view.findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // permission required and let go
                dialog.dismiss();
                SharedPreferencedUtils.putBoolean(SplashScreenActivity.this, "permision_first_refused", false);

                // Only the allow button sets canGetMac before continuing.
                ZhiboContext.setCanGetMac(true);
                proceedAfterAgreement();
            }
        });

        view.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencedUtils.putBoolean(SplashScreenActivity.this, "permision_first_refused", true);
                proceedAfterAgreement();
            }
        });
        dialog.show();
    }

    public SplashScreenActivity() {
        super();
    }

    /**
     * Every main-screen jump in this class uses this mutable static. Assigning a different class
     * to it changes where those jumps go.
     */
    public static Class mainClass = MainActivity.class;

    //获取白名单
    public void getWhiteList() {
        AnchorFillter.getInstance().loadWhiteList();
    }

    //验证认证状态
    private void checkAuthenticate() {
        AuthenticateUtil.checkStatus(getApplicationContext(), new AuthenticateUtil.CheckStatusListener() {
            @Override
            public void onStatus(String status) {
                // Status "1" maps to auth status 3, "3" to 4 and "5" to 5. Any other status, and
                // onFailure, leave the stored value unchanged. close sets it to 1.
                if (status.equals("1")) {
                    sharedPrefs.setAuthStatus(3);
                } else if (status.equals("3")) {
                    sharedPrefs.setAuthStatus(4);
                } else if (status.equals("5")) {
                    sharedPrefs.setAuthStatus(5);
                }

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void close() {
                sharedPrefs.setAuthStatus(1);
            }
        });
    }

    public void init() {
        // Runs after the switches have loaded, because the guest check below reads
        // isTouristControl. The image and label stay hidden until an ad image is ready.
        splashImage = (ImageView) findViewById(R.id.iv_main_splash);
        skipText = (TextView) findViewById(R.id.tv_ad_time);
        skipText.setVisibility(View.GONE);

        splashImage.setVisibility(View.GONE);
        MyApplication application = MyApplication.application;
        application.init();

        LogicCenter.init();

        ZhiboUIUtils.getScreenWidthRefreshed(this, true);
        ZhiboUIUtils.getScreenHeightRefreshed(this, true);

        SNetworkInfo.getInstance().init(MyApplication.application);

        //加载等级图标
        if (sharedPrefs.getBoolean("INSTALL_FIRST")) {
            LoadLevelIconService.startActionLoadLevelIcon(this);

            sharedPrefs.putBoolean("INSTALL_FIRST", false);
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        // For a VIEW intent, the "r" query parameter of the launch URI is saved as the launch
        // parameter.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String scheme = data.getQueryParameter("r");
            sharedPrefs.saveLaunchParam(scheme);
        }

        //验证认证状态
        checkAuthenticate();

        //安全通用库初始化
        com.brirovio.sina.libcommon.utils.SafeCheck.getInstance().verify();


        // A guest login starts only when the switch is on and no saved user loads. Its result
        // arrives asynchronously and sets guestLoggedIn.
        if (UtilSwitch.getInstance().isTouristControl()) {  //开关开启时以游客身份直接进入
            if (!LogicCenter.getInstance().loadLocalUser(MyApplication.application)) {
                doLoginGuest();
            }
        }
    }

    public void jump2CommonLogin() {
        // The plain login screen, opened without the isDravoNia extra that the other login path
        // adds.
        Intent intentJump = new Intent(SplashScreenActivity.this, LoginActivity.class);
        SplashScreenActivity.this.startActivity(intentJump);
        finish();
    }

    //按登录状态跳转
    private void jumpToTarget(int type) {
        // Not logged in: when the guest login has succeeded, the common login screen is shown.
        // Otherwise the login screen is opened with isDravoNia. Any type other than 100, 101 or
        // 102 does nothing.
        if (loggedIn) {
            // A successful token login goes to the main screen whatever type was passed.
            jumpToMain();
        } else {
            switch (type) {
                case 100:
                case 101:
                case 102:
                    if (guestLoggedIn) {
                        jump2CommonLogin();
                    } else {
                        Intent intentJump = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        intentJump.putExtra("isDravoNia", true);
                        SplashScreenActivity.this.startActivity(intentJump);
                        finish();
                    }
                    break;
            }

        }
    }

    private void jumpToMain() {
        // Finishing keeps the splash out of the back stack.
        startActivity(new Intent(SplashScreenActivity.this, mainClass));
        finish();
    }

    /**
     * Start check domain.
     */
    private void checkDomain() {
        LogUtil.info(logTag, "start check domain.");
        // onDomainCheck, which is subscribed to EventDomainCheck, continues the chain when that
        // event arrives, so EventBus must stay registered until then.
        DomainCheck.check();
    }

    public static final String AD_INFO_CACHE = "AD_INFO_CACHE";

    /**
     * Uniform pick. For example, with three ads, nextInt(3) returns 0, 1 or 2, so each ad has a
     * 1/3 chance.
     */
    private ADBean pickRandomAd(ArrayList<ADBean> passedAds) {
        if (passedAds != null && passedAds.size() > 0) {
            Random rand = new Random();
            int randNo = rand.nextInt(passedAds.size());
            return passedAds.get(randNo);
        } else return null;
    }

    /**
     * 游客登录
     */
    public void doLoginGuest() {


        // Asynchronous. The splash may already have jumped before the result arrives, and in that
        // case guestLoggedIn has no effect on that jump.
        SignInOut.getInstance().loginGuest(SplashScreenActivity.this, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onFailed(String s) {
                UtilLog.d("doLoginGuest", "strError = " + s);

            }

            @Override
            public void onSuc(boolean b, String s, String s1) {
                try {

                    UtilLog.d("doLoginGuest", "obj = " + s);
                    ShowLoginInfo mLoginInfo = GsonTools.fromJson3(s, ShowLoginInfo.class);
                    // Only code "200" counts as success. If the nickname cannot be decoded, it
                    // keeps its encoded value.
                    if ("200".equalsIgnoreCase(mLoginInfo.code)) {
                        try {
                            mLoginInfo.data.info.nick_nm = URLDecoder.decode(mLoginInfo.data.info.nick_nm, "utf8");
                        } catch (Exception e) {
                        }
                        LogicCenter.loginInternal(SplashScreenActivity.this, "游客", mLoginInfo, false,
                                SignInOut.getInstance().getGuestSignType(MyApplication.application), MainFragment.getTabCacheKey(), true);
                        KidModleUtil.getInstance().setUserId(mLoginInfo.data.info.user_id);
                        KidModleUtil.getInstance().startKidMode(AppUtils.getAppName(SplashScreenActivity.this.getApplication()), "" + mLoginInfo.data.info.user_id);
                        // Set last, so a failure in any step above leaves the flag false.
                        guestLoggedIn = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    //判断登录是否还在有效期内
    public boolean LoginFromLocalInfo() {
        // Returns true only when a saved user with a non-empty token exists. In that case a token
        // login has been started, and its callback sends 100 or 101. A token still inside the
        // expiry window also marks the user as logged in right away through onLoggedIn.
        if (LogicCenter.getInstance().loadLocalUser(MyApplication.application)) {
            InfoLocalUser loginUser = AppKernelManager.currentUser;
            if (loginUser.getToken() != null && loginUser.getToken().length() > 0) {
                if (!IsTokenOutofDate(loginUser)) {
                    LogicCenter.onLoggedIn(this);
                }
            }
            if (loginUser.getToken() != null && loginUser.getToken().length() > 0) {
                SignInOut.getInstance().loginWithToken(this,
                        loginUser.getAiUserId(),
                        loginUser.getToken(), new ZhiboContext.IUrlLisnter() {

                            @Override
                            public void onSuc(boolean success, String data, String errorNo) {
                                try {
                                    // Error "-100" cancels all requests and restarts the app. No
                                    // launch message is sent.
                                    if (errorNo.equals("-100")) {
                                        ZhiboContext.cancelAllRequest();
                                        MyApplication.tokenErrorRestart();
                                    } else {
                                        Gson gson = new Gson();
                                        ShowLoginInfo mLoginInfo = null;
                                        try {
                                            mLoginInfo = gson.fromJson(data, ShowLoginInfo.class);
                                            // The phone number is taken from the saved user.
                                            // Fields that fail to decode below are set to empty
                                            // strings.
                                            mLoginInfo.data.info.phone_num = loginUser.getPhone();
                                            try {
                                                mLoginInfo.data.info.nick_nm = URLDecoder.decode(mLoginInfo.data.info.nick_nm, "utf8");
                                            } catch (Exception e) {
                                                mLoginInfo.data.info.nick_nm = "";
                                            }
                                            try {
                                                mLoginInfo.data.info.user_intro = URLDecoder.decode(mLoginInfo.data.info.user_intro, "utf8");
                                            } catch (Exception e) {
                                                mLoginInfo.data.info.user_intro = "";
                                            }
                                        } catch (JsonSyntaxException ex) {
                                            UtilLog.logError("URL_data_error", ex.getMessage());
                                        }
                                        // Login state is true only when the state field equals
                                        // "1". The last argument below is true when the saved sign
                                        // type is guest.
                                        boolean loginState = "1".equals(mLoginInfo.data.info.state) ? true : false;
                                        LogicCenter.loginInternal(SplashScreenActivity.this,
                                                loginUser.getPassword(), mLoginInfo, loginState, loginUser.getSignType(), "", loginUser.getSignType() == SignInOut.SIGN_GUEST);
                                        // loggedIn must be set before 100 is sent. Otherwise
                                        // jumpToTarget, reached later through the ad path, would
                                        // not open the main screen.
                                        loggedIn = true;
                                        if (handler != null) {
                                            handler.sendEmptyMessage(100);
                                        }

                                        //启动KID模式
                                        KidModleUtil.getInstance().startKidMode(AppUtils.getAppName(SplashScreenActivity.this.getApplication()), "" + loginUser.getAiUserId());

                                    }
                                } catch (Exception ex) {
                                    // Any failure in handling the response counts as not logged in
                                    // and takes the 101 path.
                                    loggedIn = false;
                                    if (handler != null) {
                                        handler.sendEmptyMessage(101);
                                    }
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(String error) {
                                try {
                                    loggedIn = false;
                                    // The try catches the exception thrown when handler was set to
                                    // null by onDestroy.
                                    handler.sendEmptyMessage(101);
                                } catch (Exception ex) {

                                }
                            }
                        });
                return true;
            }
        }
        return false;
    }


    //判断token是否过期
    public boolean IsTokenOutofDate(InfoLocalUser user) {
        // One day is subtracted from the login time, so the token counts as expired once more than
        // 72 - 24 = 48 hours have passed since login. For example, 50 h gives 74 h > 72 h
        // (expired), while 47 h gives 71 h (still valid).
        long loginTime = user.getLoginTime() - 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        if (currentTime - loginTime > 3 * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing all callbacks and messages stops pending ticks and the fallback runnable from
        // running after destruction. Nulling the handlers is why the callbacks above check handler
        // for null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (secondaryHandler != null) {
            secondaryHandler.removeCallbacksAndMessages(null);
            secondaryHandler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 102, result 106 opens the main screen and result 107 closes the splash.
        // Other codes do nothing.
        switch (requestCode) {
            case 102:
                if (resultCode == 106) {
                    jumpToMain();
                } else if (resultCode == 107) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = this.getIntent();
            if (null != intent) {
                // A numeric anchor_id is posted as a sticky event, so a subscriber that registers
                // later still receives it. A non-numeric value is silently ignored.
                if (intent.hasExtra("anchor_id")) {
                    String anchorid = intent.getStringExtra("anchor_id");
                    if (!TextUtils.isEmpty(anchorid)) {
                        long lanchorid = Long.parseLong(anchorid);
                        EventBus.getDefault().postSticky(new EventOpenAnchor(lanchorid));
                    }
                }
            }
        } catch (Exception ex) {

        }

        // A splash started on top of an existing task closes at once. Any anchor event has already
        // been posted before this check.
        if (!isTaskRoot()) {
            //判断当前activity是不是所在任务栈的根
            finish();
            return;
        }

        AppUpdateWrap.globalRestored = true;
        cache = ACache.get(this);
        // Must register before showAgreement runs, so the dialog events and the later domain and
        // switch events reach this activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_splashscreen);
        sharedPrefs = new UtilSharedP(this);
        // Starts the agreement step, which begins the whole launch chain.
        showAgreement(new EventShowAgree(EventShowAgree.SHOW_AGREE));

    }
}
