/*
 * Signs a user in with a user id and password, then either opens the main screen or returns a
 * result to the caller. `onCreate` reads the `AUTHORIZATION` extra and creates the progress
 * dialog, the text watcher and the preferences helper, then `initViews` wires the listeners.
 * Tapping login checks the protocol checkbox, fetches the server time, and passes it to
 * `doShowLogin`. That method combines the time with the password, encrypts the result and posts it
 * with device identifiers. A successful response is parsed into `ShowLoginInfo` and handed to
 * `LogicCenter.login`, while `MyTextWatcher` updates the login button's enabled state after each
 * edit.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.util.ProtecalWrap;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SmAntiFraudUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面，输入用户名和密码，验证成功即可跳转到首页；
 */
public class ZhiboShowActivity extends ZhiboBaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag for the server-time request in `onClick`.
     */
    private static final String logTag = ZhiboShowActivity.class.getSimpleName();
    private EditText usernameEdit;      //用户名输入框
    private EditText passwordEdit;      //密码输入框
    private Button loginButton;         //登陆按钮
    private boolean fromAuthorization; //是否以授权方式打开;true：登录成功后返回结果并关闭；
    private LiveProgressDialog progressDialog;
    private ZhiboShowActivity.MyTextWatcher textWatcher;
    private UtilSharedP sharedPrefs;
    /**
     * Filled in `onClick` and read later by `doShowLogin`, so `doShowLogin` depends on a login tap
     * having stored the current input first.
     */
    private String userId;
    private String password;
    private Context context;
    /**
     * Becomes true only when the parsed response's state is exactly "1", and is passed on to
     * `LogicCenter.login`.
     */
    boolean isStateNormal;
    private ShowLoginInfo loginInfo;
    private ProtecalWrap protocolWrap;
    private CheckBox protocolCheckBox;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one `MultiLanguageUtil` returns, so resources this
        // activity loads come from that context.
        super.attachBaseContext(MultiLanguageUtil.getInstance().createLocalizedContext(newBase));
    }

    /**
     * 初始化组件，进行必要的设置
     */
    private void initViews() {
        context = ZhiboShowActivity.this;
        usernameEdit = (EditText) findViewById(R.id.zhibo_login_edt_username);
        // The same watcher instance is attached to both fields, which is why it re-reads both
        // fields instead of using the edited text it receives.
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit = (EditText) findViewById(R.id.zhibo_login_edt_password);
        passwordEdit.addTextChangedListener(textWatcher);
        loginButton = (Button) findViewById(R.id.zhibo_login_btn_login);

        // The eye toggle may be absent from the layout, so it is only wired when found.
        CheckBox chkEye = findViewById(R.id.chkbox_eye);
        if (chkEye != null) {
            chkEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checked shows the password as plain text, and unchecked masks it again.
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    // Set the cursor position after the new transformation
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            });
        }

        loginButton.setOnClickListener(this);
        findViewById(R.id.iv_zhibo_back).setOnClickListener(this);
        // Wraps the protocol row; its `isShowing()` state decides in `onClick` whether an
        // unchecked box blocks login.
        protocolWrap = new ProtecalWrap(findViewById(R.id.ll_user_protecal));
        // If either view is absent, the `NullPointerException` is caught and the rest of this
        // block is skipped.
        try {
            findViewById(R.id.tv_platform).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_find_pwd).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_find_pwd).setOnClickListener(this);
        } catch (Exception e) {
        }

        protocolCheckBox = (CheckBox) findViewById(R.id.chb_protocol);
        if (protocolCheckBox != null) {
            protocolCheckBox.setVisibility(View.VISIBLE);
            // The box starts unchecked on every launch whatever was stored before; the listener is
            // attached afterwards, so this initial reset is not written to preferences.
            protocolCheckBox.setChecked(false);
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every later toggle is persisted through `setAgreeProtocol`.
                    sharedPrefs.setAgreeProtocol(isChecked);
                }
            });
        }

    }


    /**
     * 请求服务器显示用户的登录以及初始化用户的信息
     */
    public void doShowLogin(String currentTime){
        // The dialog opened here is dismissed at the start of both callbacks below.
        ZhiboUIUtils.showDialog(progressDialog);
        // The server time and the password are concatenated before encryption, e.g. time "12345"
        // and password "abc" give "12345abc"; the raw password is never added to the params.
        String md5 = currentTime+password;
        String pwd = UtilSina.encrypt(MyApplication.application,md5);

        String qid = UtilManager.getInstance().getDeviceInfo(this).getQid();
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", userId);
        params.add("pwd", pwd);
        params.add("qid", qid);
        // The device info is looked up again for the sqid value, here and in the log line below.
        params.add("sqid", UtilManager.getInstance().getDeviceInfo(this).getValue(ZhiboContext.SQID));
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", Constant.PID + "");
        //防欺诈设备id
        String deviceId = SmAntiFraudUtil.getDeviceId();
        params.add("deviceId",deviceId);
        // The log line masks the password and leaves out the deviceId.
        UtilLog.d("login","params = user_id="+userId+"&"+"pwd=***"+"&"+"qid="+qid+"&"+"sqid="+UtilManager.getInstance().getDeviceInfo(this).getValue(ZhiboContext.SQID)+ "&"+"reg_mac="+ZhiboContext.getMac() + "&"+"version="+ZhiboContext.getVersion(context)+"&"+"p_id="+ Constant.PID);
        ZhiboContext.request(context, ZhiboContext.URL_LOGIN_SHOW, params, true, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onFailed(String reason) {
                ZhiboUIUtils.dismissDialog(progressDialog);
                // Network-level failure shows a generic error toast; the reason goes only to the
                // log.
                ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error));
                UtilLog.d("showlog",reason);
            }

            @Override
            public void onSuc(boolean success, String back,String code) {
                ZhiboUIUtils.dismissDialog(progressDialog);
                if (success) {
                    // The login type is recorded before parsing, so it stays set even when parsing
                    // fails below.
                    SignInOut.getInstance().setLoginType(MyApplication.application, SignInOut.SIGN_SHOW);
                    UtilLog.d("login",back);
                    Gson gson = new Gson();
                    try {
                        loginInfo = gson.fromJson(back, ShowLoginInfo.class);
                        TalneViaTrackUtils.getInstance(ZhiboShowActivity.this).trackLogin(MyApplication.application, loginInfo.data.info.user_id);
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_registration_method", "show_login");
                        isStateNormal = "1".equals(loginInfo.data.info.state);
                        // `URLDecoder` turns "+" into spaces and "%xx" escapes into UTF-8
                        // characters, and throws `IllegalArgumentException` on a malformed escape.
                        loginInfo.data.info.user_intro = URLDecoder.decode(loginInfo.data.info.user_intro, "utf8");
                        try{
                            // The nickname is decoded in its own try block, so a bad escape here
                            // leaves it as received while `user_intro` is already decoded.
                            loginInfo.data.info.nick_nm = URLDecoder.decode(loginInfo.data.info.nick_nm, "utf8");
                        }catch (Exception e){}
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                    } catch (JsonSyntaxException e) {
                        UtilLog.logError("URL_data_error", e.getMessage());
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error));
                        return;
                    }

                    LogicCenter.login(context, password,loginInfo, isStateNormal, 1, MainFragment.getTabCacheKey());
                    //设置儿童模式用户的用户id
                    KidModleUtil.getInstance().setUserId(AppUtils.getAppId(context), loginInfo.data.info.user_id);
                    // In authorization mode, the screen reports result 501 and closes; otherwise
                    // it opens `MainActivity` without finishing itself.
                    if (fromAuthorization) {
                        ZhiboShowActivity.this.setResult(501);
                        finish();
                    } else {
                        Intent intent = new Intent(ZhiboShowActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Codes -280, -500, -2 and any unlisted code share `login_error1`. Code -1000
                    // shows `login_error2`, and -403 shows the raw response body as the toast
                    // text.
                    if ("-280".equals(code)|| "-500".equals(code)|| "-2".equals(code)) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error1));
                    } else if ("-1000".equals(code)) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error2));
                    } else if ("-403".equals(code)) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, back);
                    } else {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error1));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhibo_login_btn_login:
                userId = usernameEdit.getText().toString();     //中间可能有空格
                // Both values are kept in fields because the login request runs later, inside the
                // server-time callback.
                password = passwordEdit.getText().toString();

                // The username is checked first, so when both fields are empty only the username
                // prompt appears.
                if (userId.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.username));
                } else if (password.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.pwd));
                }

                // Login stops for the protocol dialog only when the box exists, is unchecked and
                // its row is showing. Otherwise MAC reading is enabled and private init runs
                // before any request, ahead of `ZhiboContext.getMac()` in `doShowLogin`.
                if (protocolCheckBox != null && !protocolCheckBox.isChecked() && protocolWrap.isShowing()) {//如果有选择框
                    AgreeProtocolUtil.showProtocolDialog(this);
                    return;
                } else {
                    ZhiboContext.setCanGetMac(true);
                    MyApplication.application.agreePrivateInit();
                }

                // The login request only starts from here. For example, a body of
                // {"code":1,"data":{"time":"12345"}} calls `doShowLogin("12345")`, while any other
                // code shows an error. The `issuc` flag is not consulted; the decision is made
                // only from the body's code.
                ZhiboContext.request(context, ZhiboContext.URL_GET_SERVER_TIME, null, false, new ZhiboContext.IUrlLisnter() {
                    @Override
                    public void onFailed(String msg) {
                        UtilLog.d(logTag, msg);
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error));
                    }

                    @Override
                    public void onSuc(boolean issuc, String backstr, String code) {
                        UtilLog.d(logTag, backstr);
                        try {
                            JSONObject object = new JSONObject(backstr);
                            if (object.getInt("code") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                String time = data.getString("time");
                                doShowLogin(time);
                            } else {
                                ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error));
                            }
                        } catch (JSONException e1) {
                            // Malformed JSON or missing keys end here with the generic error
                            // toast, and no login request is made.
                            e1.printStackTrace();
                            ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.login_error));
                        }
                    }
                });

                break;

            case R.id.iv_zhibo_back:
                finish();
                break;

            case R.id.tv_find_pwd:
                // This local `userId` shadows the field, so the find-password path leaves the
                // stored login input untouched.
                EditText editText = (EditText) findViewById(R.id.zhibo_login_edt_username);
                String userId = editText.getText().toString();
                // The current username is passed on, or an empty string when nothing is typed.
                ShowFindPwdActivity.start(this, TextUtils.isEmpty(userId) ? "":userId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.zhibo_show_log);
        // Pads the title bar by the status bar height, since the status bar was made transparent
        // above.
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title),this);
        progressDialog = new LiveProgressDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the flag defaults to false and a successful login opens the main
            // screen.
            fromAuthorization = intent.getBooleanExtra("AUTHORIZATION", false);

        }
        // The watcher and preferences must exist before `initViews`, because it registers the
        // watcher and the protocol listener writes through `sharedPrefs`.
        textWatcher = new ZhiboShowActivity.MyTextWatcher(this);
        sharedPrefs = new UtilSharedP(this);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // 清除所有待执行的任务和取消注册的文本监听
        super.onDestroy();
        usernameEdit.removeCallbacks(null);
        passwordEdit.removeCallbacks(null);
        // Detaches the shared watcher from both fields so no further edits reach it after
        // destruction.
        usernameEdit.removeTextChangedListener(textWatcher);
        passwordEdit.removeTextChangedListener(textWatcher);

    }

    // 避免使用非静态的内部类导致的内存泄漏
    public static class MyTextWatcher implements TextWatcher {
        /**
         * Holds the activity weakly; once the activity has been collected, `get()` returns null
         * and edits are ignored.
         */
        private final WeakReference<ZhiboShowActivity> activityRef;

        public MyTextWatcher(ZhiboShowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ZhiboShowActivity activity = activityRef.get();
            if (activity != null) {
                // Enabled only when both fields have text, e.g. username "a" with an empty
                // password leaves the button disabled.
                activity.loginButton.setEnabled(!TextUtils.isEmpty(activity.usernameEdit.getText()) && !TextUtils.isEmpty(activity.passwordEdit.getText()));
            }
        }
    }

}
