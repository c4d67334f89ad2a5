/*
 * Runs a login-authorization screen that another app opens with its name, icon, package, a
 * signature and a timestamp. Before showing anything, securityVerification rebuilds the expected
 * signature from the package and time and rejects the request with result 502 on a mismatch.
 * LoginFromLocalInfo then loads the stored local user and either leaves them in place, tries a
 * token login, or starts LoginActivity for a fresh sign-in. Confirming returns result 501 with the
 * current user's nickname, id, password, token and sign type. A 503 from LoginActivity is passed
 * back unchanged.
 */
package cn.valratia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.zhiboactivity.LoginActivity;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 第三方app请求授权登录Activity
 */
public class LoginAuthorizationActivity extends Activity implements View.OnClickListener {
    private static final String TAG = LoginAuthorizationActivity.class.getSimpleName();
    private String appName;
    private Bitmap appIcon;
    private String appPackage;
    private String authorizationSign;
    private long authorizationTime;
    /**
     * Intent extra key that tells LoginActivity it was opened from this authorization flow.
     */
    public static final String AUTHORIZATION = "AUTHORIZATION";

    private ShowLoginInfo loginInfo;

    /**
     * Reports expiry once more than 48 hours have passed since the stored login time: the day
     * subtracted from loginTime is added back by the 72-hour limit. For example, with a login at T
     * and now at T+49h, the check computes 49h+24h=73h, which is over 72h, so it returns true.
     */
    private boolean isLoginExpired(InfoLocalUser currentUser) {
        long lastLoginTime = currentUser.getLoginTime() - (60 * 60 * 1000 * 24);
        long time = System.currentTimeMillis();
        if (time - lastLoginTime > 72 * 60 * 60 * 1000) {//3天没使用，登录信息过期
            return true;
        }
        return false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            appName = intent.getStringExtra("PARAMS_APP_NAME");
            appIcon = intent.getParcelableExtra("PARAMS_APP_ICON");
            appPackage = intent.getStringExtra("PARAMS_APP_PACKAGE");
            authorizationSign = intent.getStringExtra("PARAMS_AUTHORIZATION_SIGN");
            // A missing time extra defaults to 0, and that 0 is then hashed into the expected
            // signature.
            authorizationTime = intent.getLongExtra("PARAMS_AUTHORIZATION_TIME", 0);
        }

        // Runs before any view setup. finish() only schedules the close, so on a failed check the
        // rest of initView still runs.
        securityVerification();

        UtilSwitch util = UtilSwitch.getInstance();
        util.refresh(MyApplication.application);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.app_name) + getString(R.string.livinglogin_title));
        TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        ImageView iv_app_icon = (ImageView) findViewById(R.id.iv_app_icon);
        tv_app_name.setText(appName);
        // appIcon may be null if the extra was absent.
        iv_app_icon.setBackground(new BitmapDrawable(appIcon));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_sure_author).setOnClickListener(this);
        // Runs last, so the views are bound before a login screen may be started over them.
        LoginFromLocalInfo();
    }

    private void startLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(AUTHORIZATION, true);
        // Request code 101 is not checked in onActivityResult, which acts only on the result code.
        startActivityForResult(intent, 101);
    }

    /**
     * Only acts when the local user's token is empty or older than the isLoginExpired window. A
     * present, unexpired token leaves the current user in place and the screen waits for
     * confirmation.
     */
    public void LoginFromLocalInfo() {
        LogicCenter logicCenter = LogicCenter.getInstance();
        MyApplication application = MyApplication.application;
        boolean bLocalUser = logicCenter.loadLocalUser(application);
        if (bLocalUser) {

            InfoLocalUser currentUser = AppKernelManager.currentUser;
            if (currentUser.getToken() == null || currentUser.getToken().length() <= 0 || isLoginExpired(currentUser)) {
                // token无效或者超期，重新登录
                if (currentUser.getToken() != null && currentUser.getToken().length() > 0) {
                    // token有效，默认使用token登录
                    SignInOut.getInstance().loginWithToken(this, currentUser.getAiUserId(), currentUser.getToken(), new ZhiboContext.IUrlLisnter() {

                        @Override
                        public void onFailed(String strError) {
                            UtilLog.log(TAG, "strError = " + strError);
                            startLoginActivity();
                        }

                        @Override
                        public void onSuc(boolean success, String orignal, String Cmd) {

                            try {
                                // Command "-100" cancels every pending request and restarts the
                                // app through tokenErrorRestart instead of completing the login.
                                if (Cmd.equals("-100")) {
                                    ZhiboContext.cancelAllRequest();
                                    MyApplication.tokenErrorRestart();
                                    return;
                                }

                                Gson gson = new Gson();
                                try {
                                    loginInfo = gson.fromJson(orignal, ShowLoginInfo.class);
                                    // The server reply does not supply the phone number, so it is
                                    // taken from the stored local user.
                                    loginInfo.data.info.phone_num = currentUser.getPhone();

                                    try {
                                        // A nickname that fails to decode keeps its raw value, and
                                        // the error is ignored.
                                        loginInfo.data.info.nick_nm = URLDecoder.decode(loginInfo.data.info.nick_nm, "utf8");
                                    } catch (Exception e) {
                                    }
                                    loginInfo.data.info.user_intro = URLDecoder.decode(loginInfo.data.info.user_intro, "utf8");

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (
                                        IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (
                                        JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                String state = loginInfo.data.info.state;
                                // Only a state of exactly "1" counts as mobile-validated. A null
                                // or any other value gives false.
                                boolean isMobileVildate = (state != null && state.equals("1")) ? true : false;

                                // Completes the login with the stored password and sign type, plus
                                // the decoded server info.
                                LogicCenter.login(LoginAuthorizationActivity.this, currentUser.getPassword(), loginInfo, isMobileVildate, currentUser.getSignType(), MainFragment.getTabCacheKey());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    startLoginActivity();
                }
            }
        } else {
            startLoginActivity();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the language chosen through
        // MultiLanguageUtil.
        super.attachBaseContext(MultiLanguageUtil.getInstance().createLocalizedContext(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InfoLocalUser user;
        switch (resultCode) {
            // 501 only reads the current user into a local variable. Nothing is returned to the
            // caller until the confirm button is pressed.
            case 501:
                user = AppKernelManager.currentUser;
                break;
            case 503:
                // 503 is relayed unchanged to the app that requested authorization.
                setResult(503);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure_author:
                // With no current user, pressing confirm does nothing and the screen stays open.
                if (AppKernelManager.currentUser != null) {
                    Intent intent = new Intent();
                    intent.putExtra("user_nickname", AppKernelManager.currentUser.getApszNickName());
                    intent.putExtra("user_id", AppKernelManager.currentUser.getAiUserId());
                    intent.putExtra("user_password", AppKernelManager.currentUser.getPassword());
                    intent.putExtra("user_token", AppKernelManager.currentUser.getToken());
                    intent.putExtra("signType", AppKernelManager.currentUser.getSignType());
                    // 501 is the success code the requesting app receives, with the user's
                    // credentials as extras.
                    setResult(501, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBar(this);
        // The layout must be set before initView, which looks up its views by id.
        setContentView(R.layout.activity_login_authorization);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilLog.d(TAG, "onDestroy");
    }

    /**
     * 登陆授权验证
     */
    public void securityVerification() {
        // A missing package or signature fails with result 502. The return is needed because the
        // hash below would otherwise run on null input.
        if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(authorizationSign)) {
            Toast.makeText(this, getString(R.string.authorization_fail), Toast.LENGTH_SHORT).show();
            setResult(502);
            finish();
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Concatenates the package, the timestamp as decimal digits and a fixed suffix. The
        // requesting app must build the same string to produce a matching signature.
        stringBuilder.append(appPackage).append(authorizationTime).append("what's").append("1").append("the").append("2").append("fuck").append("3");
        String sign = MD5.md5OfBytes(stringBuilder.toString().getBytes());
        if (!sign.equals(authorizationSign)) {
            Toast.makeText(this, getString(R.string.authorization_fail), Toast.LENGTH_SHORT).show();
            setResult(502);
            finish();
        }
    }
}
