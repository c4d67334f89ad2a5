/*
 * Runs the login screen: it picks a layout and decides which login buttons to show from the
 * build's numeric channel type and its channel id string, and it plays a looping welcome video
 * behind them. Login-button clicks first require the protocol checkbox to be ticked; they then
 * show the progress dialog and hand off to ThreedLoginUtil, OtherLoginActivity or the OneLogin
 * one-tap flow. A one-tap token goes to submitOneLoginToken, whose server reply selects
 * loginWithToken or registerWithToken, and their callbacks close the progress dialog. The
 * authorization flag from the launching intent decides whether a finished login returns result 501
 * and closes, or continues through ThreedLoginUtil with request 101 and result 106.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.util.ProtecalWrap;
import cn.valratia.widget.SViedioView;
import cn.valratia.zhibofragment.FuwutiaokuanFragment;
import cn.valratia.zhibofragment.LoginSetDF;
import cn.valratia.zhiboutil.ThreedLoginUtil;

import com.talnevia.live.R;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.listener.CustomInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.weibo.WbSdkCompat;
import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.ConvertUtils;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.RegisterInfo;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every wired view and as the completion, error and
 * prepared listener of the welcome video, so all of these callbacks share the fields below.
 */
public class LoginActivity extends FragmentActivityEx implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Prefix tested against the channel id string in initVars: ids starting with this or with
     * CHANNEL_TYPE_FENG get the QQ button set visible.
     */
    public static final String CHANNEL_TYPE_SHOW = "20";

    public static final String CHANNEL_TYPE_FENG = "25";
    /**
     * For ids that match neither QQ prefix, the weibo button is shown only when the id starts with
     * this prefix and hidden otherwise.
     */
    public static final String CHANNEL_TYPE_ZHIF = "28";
    public static final String CHANNEL_TYPE_CHAO = "29";

    private View showView;

    private FuwutiaokuanFragment fuwutiaokuanFm;
    private Context context;

    private ThreedLoginUtil threedLoginUtil;

    private View weiboLoginView;//登录渠道
    private View qqLoginView;//登录渠道

    private UtilSharedP sharedPrefs;

    private CheckBox protocolCheckBox;

    /**
     * Read once from the AUTHORIZATION extra in initVars and forwarded to every child screen and
     * perfect-info dialog; when true, a finished login sets result 501 and closes, and back sets
     * 503 instead of 107.
     */
    private boolean authorization;

    private TextView phoneTextView;

    private RelativeLayout fl_video_container;

    private SViedioView videoview;

    /**
     * Set by onError on the first playback failure so the packaged fallback video is tried only
     * once; it is never reset, so any later error just stops playback.
     */
    boolean isVideoRePlay = false;//防止播放异常触发无限循环

    /**
     * URI string of the video being played: onCompletion replays it, and onError replaces it with
     * the packaged fallback URI.
     */
    private String welcome = "";

    /**
     * 进度dialog
     */
    protected LiveProgressDialog progressDialog;

    /**
     * Recomputed on every click; true only when the clicked view is one of loginIds, and onResume
     * then closes the progress dialog that the click opened.
     */
    private boolean isOnclick;//是否触发登录

    /**
     * Created lazily and reused by showPerfectInfoIfNeeded, so repeated logins reuse one dialog
     * instance.
     */
    private ZhiboPerfectInfoDialog zhiboPerfectInfoDialog;//完善资料界面

    /**
     * 触发登录的按钮id
     */
    private final int[] loginIds = new int[]{R.id.zhibo_wei_log, R.id.zhibo_qq_log, R.id.zhibo_weibo_log, R.id.wechatLogin};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilWindow.setWindowStyle(this);
        // The channel type selects the layout: type 4, types 9 and 10, and type 3 each get their
        // own layout, and every other type uses the default one. The layouts differ in content,
        // which is why initVars null-checks several views.
        int channelId = ChannelUtil.getChannelType(this);
        int layoutId;
        if (channelId == 4) {
            layoutId = R.layout.zhibo_activity_welcome_chaomo;
        } else if (channelId == 9 || channelId == 10) {
            layoutId = R.layout.zhibo_activity_welcome_brivato;
        } else if (channelId == 3) {
            layoutId = R.layout.login_zhifu;

        } else {
            //其他都走普通渠道
            layoutId = R.layout.zhibo_activity_welcome;
        }


        // The layout must be set before initVars because initVars looks views up; sharedPrefs and
        // context are assigned first because the checkbox listener and the channel lookup in
        // initVars use them.
        setContentView(layoutId);
        sharedPrefs = new UtilSharedP(this);
        context = this;
        initVars();
        progressDialog = new LiveProgressDialog(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a click on a login button opened the dialog through onClick, so other resumes leave
        // its state alone.
        if (isOnclick) {
            dismissProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void initVars() {
        Intent intent = getIntent();

        if (intent != null) {
            // Without the extra, or without an intent, authorization stays false and the screen
            // behaves as a normal login.
            authorization = intent.getBooleanExtra("AUTHORIZATION", false);
        }
        threedLoginUtil = new ThreedLoginUtil(this);
        // ThreedLoginUtil is configured here, before any button can start a login, and learns
        // whether to finish this activity after login from the authorization flag.
        threedLoginUtil.setInviteCode("2");
        threedLoginUtil.setComeFrom(100001);
        threedLoginUtil.setFinishAfterLogin(authorization);

        int channelId = ChannelUtil.getChannelType(this);
        // Type 5 keeps the default layout but swaps in its own background and app icon.
        if (channelId == 5) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_welcome_background);
            imageView.setImageResource(R.drawable.zhibo_wel);

            ImageView ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
            ivAppIcon.setImageResource(R.mipmap.ic_launcher);
        }

        qqLoginView = findViewById(R.id.zhibo_qq_log);//QQ登录渠道
        // zhibo_show exists only in some layouts; when present, its visibility follows the switch
        // and it opens ZhiboShowActivity on click.
        if ((showView = findViewById(R.id.zhibo_show)) != null) {
            if (UtilSwitch.getInstance().isDravoNiaIsShow()) {
                showView.setVisibility(View.VISIBLE);
            } else {
                showView.setVisibility(View.GONE);
            }
            showView.setOnClickListener(this);
        }
        // tv_content and wechatLogin are used without a null check, so every chosen layout has to
        // contain them; the same holds for the QQ, weibo, close, set, oneLogin and tv_id views
        // below.
        findViewById(R.id.tv_content).setOnClickListener(this);

        findViewById(R.id.wechatLogin).setOnClickListener(this);//微信登录入口
        View phone = findViewById(R.id.zhibo_phone_login);//手机验证码登录入口
        if (phone != null) {
            phone.setOnClickListener(this);
        }

        qqLoginView.setOnClickListener(this);
        weiboLoginView = findViewById(R.id.zhibo_weibo_log);//微博登录渠道
        weiboLoginView.setOnClickListener(this);

        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        if (phoneTextView != null) {
            phoneTextView.setOnClickListener(this);
        }

        if (fuwutiaokuanFm == null) {
            fuwutiaokuanFm = new FuwutiaokuanFragment();
        }

        //以下是判断QQ及weibo的登录渠道显示情况
        String channelStr = UtilManager.getInstance().getChannelInfo(context).getChannelId();
        // Worked cases: "25xxx" shows QQ and leaves weibo as laid out; "28xxx" hides QQ and shows
        // weibo; "30xxx" hides both; an empty id hides only QQ.
        if (!TextUtils.isEmpty(channelStr)) {
            if (channelStr.startsWith(CHANNEL_TYPE_SHOW) || channelStr.startsWith(CHANNEL_TYPE_FENG)) {
                if (channelStr.startsWith(CHANNEL_TYPE_SHOW) && channelStr.equalsIgnoreCase("29099")) {
                    qqLoginView.setVisibility(View.GONE);
                } else {
                    qqLoginView.setVisibility(View.VISIBLE);
                }
            } else {
                qqLoginView.setVisibility(View.GONE);
                if (channelStr.startsWith(CHANNEL_TYPE_ZHIF)) {
                    weiboLoginView.setVisibility(View.VISIBLE);
                } else {
                    weiboLoginView.setVisibility(View.GONE);
                }
            }
        } else {//无渠道时渠道号为空不显示qq登录方式
            qqLoginView.setVisibility(View.GONE);
        }

        //以下是配置欢迎视频
        fl_video_container = (RelativeLayout) findViewById(R.id.fl_video_container);
        // Only layouts that have the container get the video. The view is built in code with the
        // application context, centred, and added at index 0 so it sits beneath the container's
        // other children before playback starts.
        if (fl_video_container != null) {
            videoview = new SViedioView(getApplicationContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoview.setLayoutParams(layoutParams);
            fl_video_container.addView(videoview, 0);
            playWelcomeVideo(LoginActivity.this);
        }
        View close = findViewById(R.id.iv_close);
        close.setOnClickListener(this);

        View set = findViewById(R.id.iv_set);

        set.setOnClickListener(this);

        // The close button, which skips login and opens MainActivity, is shown only when the
        // tourist-control switch is on.
        if (!UtilSwitch.getInstance().isTouristControl()) {
            close.setVisibility(View.GONE);
        }

        findViewById(R.id.oneLogin).setOnClickListener(this);//一键登录入口
        View et = findViewById(R.id.tv_id);
        // Adds the navigation-bar height to 30dp for tv_id. For example, real height 2340 and
        // usable height 2210 give 130 px, plus 90 px for 30dp at density 3, so 220 px. The params
        // object is changed in place.
        if (LoginActivity.checkDeviceHasNavigationBar(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) et.getLayoutParams();
            layoutParams.height = LoginActivity.getNavigationBarHeight(this) + ZhiboUIUtils.dp2px(this, 30);
        }

        LinearLayout bottomView = (LinearLayout) findViewById(R.id.linear_bottom);
        if (bottomView != null) {
            // Channel type 8 keeps the bottom bar, lifts it 50dp when a navigation bar exists, and
            // wires its agreement text; every other layout with that bar hides it and shows the
            // ll_user_protecal block instead, wrapped by ProtecalWrap.
            if (channelId == 8) {


                boolean isHasNavigationBar = ZhiboUIUtils.hasNavigationBar(this);
                if (isHasNavigationBar) {
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                    if (layoutParam != null) {
                        layoutParam.setMargins(0, 0, 0, ZhiboUIUtils.dp2px(this, 50));
                        bottomView.setLayoutParams(layoutParam);
                    }
                }

                TextView subscriptionTV = (TextView) findViewById(R.id.tv_tiaokuan);
                // In Chinese the text is "《" followed by the app name and the xieyi string; in any
                // other language it is fixed English text.
                if (MultiLanguageUtil.getInstance().isChinese()) {
                    subscriptionTV.setText("《" + getResources().getString(R.string.app_name) + getResources().getString(R.string.xieyi));
                } else {
                    subscriptionTV.setText(" Registration Agreement");
                }

                subscriptionTV.setOnClickListener(this);
            } else {//其他渠道都走这个
                bottomView.setVisibility(View.GONE);
                View viewProtocal = findViewById(R.id.ll_user_protecal);
                if (viewProtocal != null) {
                    viewProtocal.setVisibility(View.VISIBLE);
                    ProtecalWrap protecalWrap = new ProtecalWrap(viewProtocal);
                }
            }
        } else {//其他渠道都走这个
            View viewProtocal = findViewById(R.id.ll_user_protecal);
            if (viewProtocal != null) {
                viewProtocal.setVisibility(View.VISIBLE);
                ProtecalWrap protecalWrap = new ProtecalWrap(viewProtocal);
            }
        }

        // The box starts unticked on every creation, even if an earlier choice was saved; each
        // change is written to shared preferences, and onClick checks it before any login button
        // acts.
        protocolCheckBox = (CheckBox) findViewById(R.id.chb_protocol);//协议复选框
        if (protocolCheckBox != null) {
            protocolCheckBox.setVisibility(View.VISIBLE);
            protocolCheckBox.setChecked(false);
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sharedPrefs.setProtocolChecked(isChecked);
                }
            });
        }
    }

    /**
     * Compares the physical display size from getRealMetrics with the app-usable size from
     * getMetrics; a gap in either dimension counts as a bar. For example, 1080x2340 real against
     * 1080x2210 usable returns true.
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realMetricsDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetricsDisplayMetrics);
        int realHeight = realMetricsDisplayMetrics.heightPixels;
        int realWidth = realMetricsDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        return hasNavigationBar;
    }

    /**
     * Returns only the height gap between the real and usable metrics, so it is 0 whenever the two
     * heights match, even if the widths differ.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realMetricsDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetricsDisplayMetrics);
        int realHeight = realMetricsDisplayMetrics.heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;

        navigationBarHeight = realHeight - displayHeight;
        return navigationBarHeight;


    }

    /**
     * 检查是否资料完善
     *
     * @return true需要完善
     */
    private boolean showPerfectInfoIfNeeded() {
        // Applies only to users who signed in by phone and have a nickname that is blank after
        // trimming. It returns true so that loginWithToken skips finishing or forwarding the
        // result.
        if (AppKernelManager.currentUser.getSignType() == SignInOut.SIGN_PHONE && AppKernelManager.currentUser.getApszNickName().trim().length() <= 0) {
            if (zhiboPerfectInfoDialog == null) {
                zhiboPerfectInfoDialog = new ZhiboPerfectInfoDialog();
            }
            // The token, user id and password are copied into the bundle before the stored user is
            // wiped below; reversing the order would hand the dialog empty credentials.
            Bundle mBundle = new Bundle();
            mBundle.putString("token", AppKernelManager.currentUser.getToken());
            mBundle.putString("userId", AppKernelManager.currentUser.getAiUserId() + "");
            mBundle.putString("pass", AppKernelManager.currentUser.getPassword());
            mBundle.putBoolean("AUTHORIZATION", authorization);
            //释放数据
            DaoManager.getInstance().daoUser.clearAll();

            AppKernelManager.currentUser.setToken("");
            AppKernelManager.currentUser.setPassword("");
            AppKernelManager.currentUser.setAusPhotoNumber(0);
            DaoManager.getInstance().daoUser.insert(AppKernelManager.currentUser);
            //释放end
            zhiboPerfectInfoDialog.setArguments(mBundle);
            zhiboPerfectInfoDialog.show(getSupportFragmentManager(), "perfectInfo");
            ZhiboUIUtils.showShortToast(MyApplication.application, getString(R.string.neadtoset_nickname));
            return true;
        }
        return false;
    }

    /**
     * 关闭进度dialog
     */
    private void dismissProgress() {
        // Does nothing when the dialog is already hidden, so the several callbacks that end a
        // login chain can each call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Registers this activity for completion, prepared and error events before setting the URI the
     * application supplies; any exception is only printed, which leaves the login screen usable
     * without a video.
     */
    private void playWelcomeVideo(LoginActivity loginActivity) {
        try {
            videoview.setVisibility(View.VISIBLE);
            videoview.setOnCompletionListener(loginActivity);
            videoview.setOnPreparedListener(loginActivity);
            videoview.setOnErrorListener(loginActivity);
            welcome = MyApplication.application.getWelcomeMov();
            videoview.setVideoURI(Uri.parse(welcome));
            videoview.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过token登录
     */
    private void loginWithToken(String login_token) {
        // Server callback for a one-tap login token. On success it parses the user, stores the
        // login, checks whether a nickname is needed and then returns or forwards the result; on
        // failure it picks a message by error code.
        SignInOut.getInstance().loginByToken(this, login_token, new ZhiboContext.IUrlLisnter() {

            @Override
            public void onSuc(boolean isSuc, String data, String mCode) {
                dismissProgress();
                if (isSuc) {
                    UtilLog.d("userinfo+Login", data);
                    ShowLoginInfo loginInfo = null;
                    boolean isnaughty = false;
                    try {
                        // fromJson yields null for empty input; if parsing fails, loginInfo stays
                        // null. Both cases show the error and stop before the login calls.
                        loginInfo = new Gson().fromJson(data, ShowLoginInfo.class);
                        if (loginInfo == null) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error3));
                            return;
                        }
                        if (!loginInfo.data.info.nick_nm.equals("")) {
                        }
                        // A state of "1" marks the user as isnaughty, and that flag is passed to
                        // LogicCenter.login.
                        isnaughty = "1".equals(loginInfo.data.info.state);
                        try {
                            // The nickname and intro arrive URL-encoded as UTF-8; a decoding
                            // failure keeps the raw text. A failure while decoding the intro also
                            // skips trackLogin, because both calls share one try block.
                            loginInfo.data.info.nick_nm = URLDecoder.decode(loginInfo.data.info.nick_nm, "utf8");
                        } catch (Exception e) {
                        }

                        try {
                            loginInfo.data.info.user_intro = URLDecoder.decode(loginInfo.data.info.user_intro, "utf8");
                            TalneViaTrackUtils.getInstance(LoginActivity.this.context).trackLogin(MyApplication.application, loginInfo.data.info.user_id);
                        } catch (JsonSyntaxException e) {
                            UtilLog.error("URL_data_error", e.getMessage());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                        }
                    } catch (JsonSyntaxException e) {
                        UtilLog.error("URL_data_error", e.getMessage());
                    } catch (IllegalArgumentException e) {
                    }
                    // Needed because a JsonSyntaxException caught by the outer block also leaves
                    // loginInfo null.
                    if (loginInfo == null) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error3));
                        return;
                    }
                    // The login is stored and the kid-mode helper is told the device id and user
                    // id before the nickname check, so both happen even when the perfect-info
                    // dialog then opens.
                    LogicCenter.login(LoginActivity.this.context, "", loginInfo, isnaughty, 0, MainFragment.getTabCacheKey());
                    KidModleUtil.getInstance().onUserLogin(AppUtils.getDeviceId(LoginActivity.this.context), loginInfo.data.info.user_id);
                    if (!showPerfectInfoIfNeeded()) {
                        // With authorization, result 501 ends this screen. Otherwise the result is
                        // forwarded as request 101 with result 106, the same request code used
                        // when this class launches OtherLoginActivity.
                        if (authorization) {
                            setResult(501);
                            finish();
                        } else {
                            threedLoginUtil.onActivityResult(context, 101, 106, null);
                        }
                    }
                } else {
                    UtilLog.d("logInfo", data);
                    // -280 and -500 share one message, -403 shows the server's own text for
                    // longer, and any other code gets the generic error.
                    if ("-280".equals(mCode) || "-500".equals(mCode)) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error1));
                    } else if ("-403".equals(mCode)) {
                        ZhiboUIUtils.showLongToast(MyApplication.application, data);
                    } else {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error3));
                    }
                }
            }

            @Override
            public void onFailed(String errorCode) {
                // A transport failure only closes the dialog and shows no message.
                dismissProgress();
            }
        });
    }

    /**
     * 提交一键登录结果，根据返回的action登录或注册
     */
    private void submitOneLoginToken(final JSONObject oneToken) {
        // The dialog opened here stays up through the follow-up login or register call, whose
        // callbacks close it.
        progressDialog.show();
        int channelId = ChannelUtil.getChannelType(this);
        String channel;
        // Maps the channel type to the channel code sent with the token: for example, type 9 sends
        // "1006", and any unlisted type, such as 2 or 8, sends "1001".
        switch (channelId) {
            case 3:
                channel = "1004";
                break;
            case 4:
                channel = "1003";
                break;
            case 5:
                channel = "1005";
                break;
            case 9:
                channel = "1006";
                break;
            case 10:
                channel = "1007";
                break;
            default:
                channel = "1001";
                break;
        }
        SignInOut.getInstance().loginOneKey(this, "1", oneToken, channel, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onFailed(String s) {
                ZhiboUIUtils.showShortToast(MyApplication.application, "登录失败请稍后重试！");
                dismissProgress();
            }

            @Override
            public void onSuc(boolean b, String s, String errorCode) {
                try {
                    JSONObject data = new JSONObject(s);
                    // optJSONObject returns null when "data" is absent; that case reports failure
                    // and closes the progress dialog.
                    JSONObject optJSONObject = data.optJSONObject("data");
                    if (optJSONObject == null) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, "登录失败请稍后重试！");
                        dismissProgress();
                        return;
                    }
                    // optString returns an empty string for a missing key, so any action other
                    // than "login", including none, goes to registration.
                    String action = optJSONObject.optString("action");
                    String login_token = optJSONObject.optString("login_token");
                    if ("login".equals(action)) {
                        loginWithToken(login_token);
                    } else {
                        registerWithToken(login_token);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        });
    }

    /**
     * 通过token注册
     */
    private void registerWithToken(String login_token) {
        // Registers a new account from the one-tap token together with the application's OAID. On
        // success it opens the perfect-info dialog with the new token, user id and mobile number
        // and an empty password.
        SignInOut.getInstance().registerAccount(this, login_token, MyApplication.getOaid(), new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuccess, String data, String mCode) {
                dismissProgress();
                if (isSuccess) {
                    UtilLog.d("register", data);
                    try {
                        RegisterInfo registerInfo = new Gson().fromJson(data, RegisterInfo.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("token", registerInfo.data.token);
                        mBundle.putString("userId", registerInfo.data.user_id);
                        mBundle.putString("mobile", registerInfo.data.mobile);
                        mBundle.putString("pass", "");
                        mBundle.putBoolean("AUTHORIZATION", authorization);

                        ZhiboPerfectInfoDialog perfectDialog = new ZhiboPerfectInfoDialog();

                        perfectDialog.setArguments(mBundle);

                        perfectDialog.show(getSupportFragmentManager(), "PerfectInfo");

                        // Whatever code the dialog reports, the flow continues with the same
                        // 101/106 forward that a finished login uses.
                        perfectDialog.setResultListener(new ZhiboPerfectInfoDialog.PerfectResultListener() {
                            @Override
                            public void onResult(int code) {
                                threedLoginUtil.onActivityResult(context, 101, 106, null);
                            }
                        });
                    } catch (JsonSyntaxException e) {
                        UtilLog.error("URL_data_error", e.getMessage());
                    }

                } else {
                    // On a failed registration the server's data string itself is shown to the
                    // user.
                    ZhiboUIUtils.showShortToast(MyApplication.application, data);
                }
            }

            @Override
            public void onFailed(String errorCode) {
                dismissProgress();
            }
        });
    }

    @Override
    public void finish() {
        // Before the window goes away, the container's views are removed and every player listener
        // is cleared, so stopping playback cannot call back into onCompletion or onError; the
        // field is then nulled.
        if (videoview != null) {
            fl_video_container.removeAllViews();// 窗体销毁前移除控件
            videoview.setMediaController(null);
            videoview.setOnCompletionListener(null);
            videoview.setOnPreparedListener(null);
            videoview.setOnErrorListener(null);
            videoview.stopPlayback();
            videoview = null;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, including those of the request-101 launches in this class, is handed to
        // ThreedLoginUtil, which decides what to do with it.
        threedLoginUtil.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller receives 503 in authorization mode and 107 otherwise; both paths close the
        // screen with the slide animation.
        if (authorization) {
            setResult(503);
            ZhiboUIUtils.finishWithSlideAnim(this);
        } else {
            setResult(107);
            ZhiboUIUtils.finishWithSlideAnim(this);
        }
    }

    @Override
    public void onClick(final View v) {
        isOnclick = false;
        for (int id : loginIds
        ) {
            if (id == v.getId()) {
                isOnclick = true;
            }
        }
        if (isOnclick) {
            // With the box unticked, the protocol dialog is shown and the method returns before
            // the switch, so no login starts. If the layout has no checkbox, login goes straight
            // ahead.
            if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
                AgreeProtocolUtil.showProtocolDialog(this);
                return;
            } else {
                ZhiboContext.setCanGetMac(true);
                progressDialog.show();
            }
        }
        // The flag, once set by any login click, stays on, so later clicks of any kind also run
        // the private-data initialisation.
        if (ZhiboContext.isCanGetMac()) {
            MyApplication.application.agreePrivateInit();
        }
        switch (v.getId()) {
            case R.id.iv_close://跳转到Main
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.iv_set://弹框登录设置


                new LoginSetDF().showDialog(getSupportFragmentManager());
                break;
            case R.id.oneLogin://一键登录
                // Builds the OneLogin authorisation page: channel type 2 uses its own logo
                // resource and all others use the launcher icon, followed by the number view,
                // button, agreement links and checkbox.
                int channelId = ChannelUtil.getChannelType(v.getContext());
                OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder();
                if (channelId == 2) {
                    //设置logo

                    builder.setLogoImgView("icon_fenglogo_auth", 100, 100, false, 100, 0, 0);
                } else {
                    builder.setLogoImgView("ic_launcher", 100, 100, false, 100, 0, 0);
                }
                //设置切换按钮
                builder.setSwitchView("", 0, 0, true, 0, 0, 0);
                //设置手机号码
                builder.setNumberView(0xFF000000, 26, 310, 0, 0);
                //设置登录按钮
                builder.setLogBtnLayout("shaper_onelogin_auth", 250, 50, 410, 0, 0);
                builder.setLogBtnTextView("本机号码一键登录", 0xFFFFFFFF, 16);

                // Adds an inflated "other login" view 500dp from the top under the key "qita";
                // tapping it opens OtherLoginActivity for request 101, as a failed token request
                // does.
                AuthRegisterViewConfig.Builder registerBuilder = new AuthRegisterViewConfig.Builder();
                registerBuilder.setRootViewId(0);
                registerBuilder.setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Intent intent = new Intent(LoginActivity.this, OtherLoginActivity.class);
                        intent.putExtra("AUTHORIZATION", authorization);
                        intent.putExtra("islogin", true);
                        LoginActivity.this.startActivityForResult(intent, 101);
                    }
                });
                View layoutUnCheck = LayoutInflater.from(this).inflate(R.layout.layout_onelogin_otherlogin, null);
                //设置控件的大小和位置
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLayoutParams.topMargin = ConvertUtils.dp2px(this, 500);
                layoutUnCheck.setLayoutParams(mLayoutParams);
                registerBuilder.setView(layoutUnCheck);


                //添加用户协议和隐私协议
                String mPoolicyUrl = ProtecalWrap.getPrivacyUrl(this);

                builder.setPrivacyClauseText("用户协议",ProtecalWrap.getUserAgreementUrl(this), "隐私协议",  mPoolicyUrl, "", "");
                //设置复选框
                builder.setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 10, 10);
                //调起一键登录授权页
                OneLoginHelper.with().addOneLoginRegisterViewConfig("qita", registerBuilder.build()).requestToken(builder.build(), new AbstractOneLoginListener() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        try {
                            // getInt throws when status is missing, which lands in the catch
                            // below; optInt gives 0 for a missing errorCode. Status 200 closes the
                            // page and submits the whole result object, the listed codes fall back
                            // to OtherLoginActivity, and anything else closes the dialog and shows
                            // a toast.
                            int status = jsonObject.getInt("status");
                            int errorCode = jsonObject.optInt("errorCode");
                            if (status == 200) {
                                OneLoginHelper.with().dismissAuthActivity();
                                submitOneLoginToken(jsonObject);
                            } else if (errorCode == -20200 || errorCode == -20201 || errorCode == -20202 || errorCode == -20203 || errorCode == -20207 || errorCode == -20205) {
                                Intent intent = new Intent(LoginActivity.this, OtherLoginActivity.class);
                                intent.putExtra("AUTHORIZATION", authorization);
                                intent.putExtra("islogin", true);
                                LoginActivity.this.startActivityForResult(intent, 101);

                            } else {
                                dismissProgress();
                                ZhiboUIUtils.showShortToast(getBaseContext(), "一键登录失败请使用其他方式登录或稍后重试！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ZhiboUIUtils.showShortToast(getBaseContext(), "一键登录失败请使用其他方式登录或稍后重试！");
                            dismissProgress();
                        }
                    }
                });
                break;
            case R.id.tv_tiaokuan:
                // This view is wired only in the channel-8 layout branch, and it opens only when a
                // network connection is present.
                if (UtilNet.isConnected(this)) {
                    Intent intent = new Intent(this, FuwutiaokuanFragment.class);

                    startActivity(intent);
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.netword_error));
                }
                break;
            case R.id.tv_content:
            // Both views open OtherLoginActivity with islogin true, while tv_phone1 passes false;
            // all three use request 101 so the result reaches ThreedLoginUtil.
            case R.id.tv_phone:
                Intent intent = new Intent(this, OtherLoginActivity.class);
                intent.putExtra("AUTHORIZATION", authorization);
                intent.putExtra("islogin", true);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_phone1:
                Intent intent1 = new Intent(this, OtherLoginActivity.class);
                intent1.putExtra("AUTHORIZATION", authorization);
                intent1.putExtra("islogin", false);
                startActivityForResult(intent1, 101);
                break;

            case R.id.zhibo_qq_log://资源id：zhibo_qq_log
                threedLoginUtil.loginWithQQ();
                break;
            case R.id.wechatLogin://资源id：wechatLogin
                threedLoginUtil.loginWithWechat();
                break;
            case R.id.zhibo_weibo_log://资源id：zhibo_weibo_log
                // The Weibo SDK is initialised on each click, just before the login starts, using
                // the app key and redirect URL from ZhiboContext.
                WbSdkCompat.init(this, ZhiboContext.WEIBO.WEIBO_APP_KEY, ZhiboContext.WEIBO.REDIRECT_URL, null);
                threedLoginUtil.loginWithWeibo();
                break;
            case R.id.iv_twitter://资源id：iv_twitter
                threedLoginUtil.loginWithTwitter();
                break;
            case R.id.zhibo_show://资源id：zhibo_show
                // Launched for request 101 as well, so its result also flows through
                // onActivityResult to ThreedLoginUtil.
                Intent showIntent = new Intent(this, ZhiboShowActivity.class);
                showIntent.putExtra("AUTHORIZATION", authorization);
                startActivityForResult(showIntent, 101);
                break;
            case R.id.btn_google_signin://资源id：btn_google_signin
                threedLoginUtil.loginWithGoogle();
                break;
            case R.id.rl_facebook://资源id：rl_facebook
                threedLoginUtil.loginWithFacebook();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // If the activity is closing, the player is reset and released instead of restarted;
            // any exception, such as a null videoview after finish, is swallowed.
            if (this.isFinishing()) {
                mp.reset();
                mp.release();
                return;
            }
            videoview.setVideoURI(Uri.parse(welcome));
            videoview.start();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. The first error switches to the packaged fallback video; later errors only
        // stop playback.
        try {
            videoview.stopPlayback();
            Log.e("player", "waht: " + what + " extra:" + extra);
            if (this.isFinishing()) {
                mp.reset();
                mp.release();
                return true;
            }
            if (isVideoRePlay)
                return true;
            isVideoRePlay = true;
            videoview.stopPlayback();
            // The fallback URI is built from the package name and a fixed numeric resource id, and
            // it is stored in welcome so onCompletion replays the fallback.
            welcome = "android.resource://" + getPackageName() + "/2131755059";
            videoview.setVideoURI(Uri.parse(welcome));
            videoview.start();
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Looping is enabled once the video is prepared, so it repeats inside the player;
            // onCompletion's restart serves when completion is still reported.
            videoview.setVisibility(View.VISIBLE);
            videoview.start();
            mp.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
