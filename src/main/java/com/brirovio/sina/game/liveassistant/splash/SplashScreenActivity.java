/*
 * Launch screen that requests phone-state and storage permissions, then initialises the app and
 * sends the user to MainActivity or SignInActivity. Routing goes through one Handler: message 100
 * opens the main screen, and 101 or 102 open sign-in. startLaunchFlow posts a runnable after 2 ms
 * that tries a local login and queues 102 at 1000 ms as a fallback. Only the first routing message
 * is acted on. After a fast local login, the account's authentication status is fetched and stored
 * in shared preferences, at once or after UtilSwitch finishes loading its data.
 */
package com.brirovio.sina.game.liveassistant.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.game.liveassistant.GameApplication;
import com.brirovio.sina.game.liveassistant.R;
import com.brirovio.sina.game.liveassistant.live.subpresenter.gift.GiftDownloader;
import com.brirovio.sina.game.liveassistant.main.MainActivity;
import com.brirovio.sina.game.liveassistant.manager.BaseActivity;
import com.brirovio.sina.game.liveassistant.sign.SignInActivity;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AuthenticateUtil;
import com.brirovio.sina.libcommon.utils.SafeCheck;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Created only in startLaunchFlow, so it stays null if the activity finishes before that
     * point; finish() checks for this.
     */
    private Handler handler;

    private UtilSharedP sharedPrefs;

    private GiftDownloader giftDownloader;

    /**
     * Zero means no routing choice has been made yet. The first message handled sets it to that
     * message's what, and every later message is then refused.
     */
    private int lastMessageWhat = 0;

    /**
     * Maps the server status to a stored code: "1" becomes 3, "3" becomes 4 and "5" becomes 5, and
     * an unchecked account stores 1. A failure or any other status string leaves the stored value
     * as it was.
     */
    private void checkAuthentication() {
        AuthenticateUtil.checkStatus(new AuthenticateUtil.CheckStatusListener() {


            @Override
            public void onStatus(String status) {
                if (status.equals("1")) {
                    sharedPrefs.saveAuthStatus(3);
                } else if (status.equals("3")) {
                    sharedPrefs.saveAuthStatus(4);
                } else if (status.equals("5")) {
                    sharedPrefs.saveAuthStatus(5);
                }
            }

            @Override
            public void onFailed(String status) {
            }

            @Override
            public void onUnchecked() {
                sharedPrefs.saveAuthStatus(1);
            }
        });
    }

    private void startLaunchFlow() {
        // These initialisations run before the delayed runnable below calls into LogicCenter.
        GameApplication.application.init();
        LogicCenter.init();
        SafeCheck.getInstance().check();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Once a route is chosen, any later message clears the queue and is dropped. For
                // example, if the 1000 ms 102 fires first and a slow server reply then sends 100,
                // the 100 lands here and does nothing.
                if (lastMessageWhat != 0) {
                    handler.removeCallbacksAndMessages(null);
                    return false;
                }
                // This is set before the switch, so a message with any what other than 100, 101 or
                // 102 would still block all later routing.
                lastMessageWhat = msg.what;
                switch (msg.what) {
                    case 100:
                        Intent intent1 = new Intent(SplashScreenActivity.this, MainActivity.class);
                        SplashScreenActivity.this.startActivity(intent1);
                        finish();
                        break;

                    case 102:
                    case 101:
                        startActivity(new Intent(SplashScreenActivity.this, SignInActivity.class));
                        finish();
                        break;
                }
                return true;
            }
        });

        // Authentication is checked only when LoginFromLocalInfo returns true, which means the
        // stored token was used directly. If the switch data isn't loaded yet, a one-shot listener
        // waits for fetchData and then runs the check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(LoginFromLocalInfo()) {
                    if (UtilSwitch.getInstance().isDataLoaded()) {
                        checkAuthentication();
                    } else {
                        final UtilSwitch.OnDataGetedListener listener = new UtilSwitch.OnDataGetedListener() {

                            @Override
                            public void onDataGeted() {
                                try {
                                    checkAuthentication();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The listener removes itself after its first call so later data
                                // loads don't check authentication again.
                                UtilSwitch.getInstance().removeOnDataGetedListener(this);
                            }
                        };
                        UtilSwitch.getInstance().addOnDataGetedListener(listener);
                        UtilSwitch.getInstance().fetchData(GameApplication.application);
                    }
                }
            }
        }, 2);
        // Fallback route: if nothing else has been handled by 1000 ms, sign-in opens. This covers
        // the paths in LoginFromLocalInfo that send no message, such as a local user with an empty
        // token.
        handler.sendEmptyMessageDelayed(102, 1000);
    }

    /**
     * One day is taken off the login time and the elapsed time is compared with three days, so the
     * token counts as stale once more than two days have passed. For example, a login 50 hours ago
     * gives 50 + 24 = 74 hours, which is over 72, so the result is true; a login 47 hours ago
     * gives 71 hours, so it is false. Both constants fit in int.
     */
    public boolean IsTokenOutofDate(InfoLocalUser localUser) {
        //误差一天
        long ltime = localUser.getLoginTime() - 24 * 60 * 60 * 1000;
        long rlt = System.currentTimeMillis() - ltime;
        if (rlt > 3 * 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for the fast path: the token is non-empty and not stale, so the user logs
     * in locally and 100 is sent after 2 ms. A stale non-empty token is refreshed through
     * loginByToken, which sends 100 on success or 101 on failure. No local user sends 101 at once.
     * All these other paths return false, so the caller skips the authentication check.
     */
    public boolean LoginFromLocalInfo() {

        if (LogicCenter.getInstance().hasLocalUser(getApplicationContext())) {
            final InfoLocalUser localUser = AppKernelManager.localUser;
            //本地有账号，准备登录
            if (localUser.getToken() != null && localUser.getToken().length() > 0 && false == IsTokenOutofDate(localUser)) {
                LogicCenter.loginWithLocalUser(SplashScreenActivity.this);

                if (AppKernelManager.localUser.getMacCity() == null || AppKernelManager.localUser.getMacCity().isEmpty()) {
                    AppKernelManager.localUser.setMacCity("火星");
                }

                handler.sendEmptyMessageDelayed(100, 2);
                return true;
            } else {
                if (localUser != null && localUser.getToken() != null && localUser.getToken().length() > 0) {
                    //本地token问题，向后台请求
                    SignInOut.getInstance().loginByToken(this, localUser.getAiUserId(), localUser.getToken(), new ZhiboContext.IUrlLisnter() {
                        @Override
                        public void onSuc(boolean isSuc, String data, String state) {
                            try {
                                // State "-100" cancels every request and restarts the app before
                                // any parsing is tried.
                                if (state.equals("-100")) {
                                    ZhiboContext.cancelAllRequest();
                                    GameApplication.tokenErrorRestart();
                                    return;
                                }
                                Gson gson = new Gson();
                                try {
                                    ShowLoginInfo sli = gson.fromJson(data, ShowLoginInfo.class);
                                    // The phone number is taken from the local record. The
                                    // nickname and intro arrive URL-encoded and are decoded as
                                    // UTF-8 before saving, and state "1" marks the user as an
                                    // anchor.
                                    sli.data.info.phone_num = localUser.getPhone();
                                    //串改编码过后的直播信息
                                    sli.data.info.nick_nm = URLDecoder.decode(sli.data.info.nick_nm, "utf8");
                                    sli.data.info.user_intro = URLDecoder.decode(sli.data.info.user_intro, "utf8");
                                    boolean isAnchor = "1".equals(sli.data.info.state);
                                    LogicCenter.saveLoginInfo(SplashScreenActivity.this, localUser.getPassword(), sli, isAnchor, localUser.getSignType());
                                    handler.sendEmptyMessage(100);
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                } catch (IllegalArgumentException e2) {
                                    // Malformed percent-encoding sends no message, so the route is
                                    // left to the pending 102 fallback or whatever was chosen
                                    // before.
                                    return;
                                } catch (JsonSyntaxException e3) {
                                    UtilLog.log("URL_data_error", e3.getMessage().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String data) {
                            handler.sendEmptyMessage(101);
                        }
                    });
                }
            }
        } else {
            handler.sendEmptyMessage(101);
        }
        return false;
    }

    @Override
    public void finish() {
        // The handler is null when the activity finishes before startLaunchFlow, for example in
        // the early isTaskRoot exit.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, it closes so the app isn't launched a
        // second time on top of an existing task.
        if(! isTaskRoot()) {
            finish();
            return;//finish 后后继续执行
        }

        setContentView(R.layout.activity_splash_screen);
        // The gift download starts before permissions are asked for and does not depend on the
        // result.
        giftDownloader = new GiftDownloader(getApplicationContext());
        giftDownloader.download(getApplicationContext());
        sharedPrefs = new UtilSharedP(this);

        int REQUEST_CODE = 1000;
        AndPermission
                .a(this)
                .a(REQUEST_CODE)
                .a(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a(new RationaleListener() {
                    @Override
                    public void a(int requestCode, Rationale rationale) {
                        AndPermission.a(SplashScreenActivity.this, rationale).a();
                    }
                })
                .a(new PermissionListener() {
                    @Override
                    public void a(int i, List<String> list) {
                        // 1000 is the same value as REQUEST_CODE above; the launch flow starts
                        // only for that code.
                        if (i == 1000) {
                            startLaunchFlow();
                        }
                    }

                    @Override
                    public void b(int i, List<String> list) {
                        // This path closes the screen without ever creating the handler.
                        finish();
                    }
                }).b();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
