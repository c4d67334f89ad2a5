/*
 * Phone sign-in and sign-up screen for the live app: the user picks a region, types a phone number
 * and, when signing in, a password. onViewCreated binds the views and starts loadRegions, which
 * reads the region list off the main thread and then picks a default region. In sign-in mode,
 * submitForm calls loginWithPhone, which posts the encrypted password and hands the parsed reply
 * to LogicCenter.login. In sign-up mode, and for the forgot-password link, a captcha round runs
 * first: startGeetestVerify, then requestGeetestApi1 on the button click, then
 * verifyGeetestResult, which requests an SMS and opens VerificationCodeI18NFragment. The fields
 * phone, signType, gtServer and selectedRegion carry state between these steps.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.LoginEvent;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.zhiboactivity.SelectRegionActivity;

import com.talnevia.live.R;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.lzy.okgo.model.Response;
import com.brirovio.sina.dr.lib.SoftKeyboardUtil;
import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.info.Region;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SmAntiFraudUtil;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.dravonia.vediochat.util.RequestUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录输入手机号码的第1步界面
 */

public class SignI18NFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private static final String TAG = "SignI18NFragment";
    private ConstraintLayout rootLayout;//整个根布局,主要用于动画渐渐切换注册和登录两种状态
    private TextView countryText, areaCodeText;//国家和区号文本，可以点击跳转到国家区号的选择界面
    private EditText  phoneEdit, pwdEdit;//手机号码和密码输入框
    /**
     * Both sets are cloned in onViewCreated and swapped by onCheckedChanged; the phone text
     * watcher also writes the clear icon's visibility into both.
     */
    private ConstraintSet signInConstraints, signUpConstraints;//登录和注册2组约束，用于动画变化
    private ImageView clearPhoneIcon;//点击清除输入框的图标
    private Button nextButton;//下一步
    /**
     * Its checked state is the single switch between sign-in rules (phone plus password) and
     * sign-up rules (phone only) for submitting and enabling the button.
     */
    private RadioButton signInRadio;//用于判断
    private GT3GeetestUtils geetestUtils;//极验验证
    private GT3ConfigBean geetestConfig;
    private ArrayList<Region> regions;//存放国家区号的数据集合，用于启动选择界面时使用
    /**
     * signType is "1" for sign-up and "3" for forgot password, and it is sent as "type". gtServer
     * is filled by requestGeetestApi1 and read by verifyGeetestResult, so API1 must answer before
     * the dialog result is checked.
     */
    private String phone, password, signType = "1", gtServer;//提交一些数据请求时需要这些信息
    /**
     * Null until loadRegions completes or the region screen returns one; loginWithPhone and
     * verifyGeetestResult read its phone code.
     */
    private Region selectedRegion;//被选择的国家和区号
    private final String clientType = "native";//请求极验Api1时参数Client_Type一直是"native"
    private LiveProgressDialog progressDialog;//请求时出现转圈对话框
    private UtilSharedP sharedPrefs;
/**
 * Returns true when a phone account has an empty nickname after trimming. In that case it first
 * copies token, userId and password into a bundle, then blanks token and password on the in-memory
 * user. It stores that stripped user as the only cached row and posts ACTION_INIT_USER_INFO with
 * the bundle. A true result makes loginWithPhone leave this screen open instead of finishing it.
 */
private  boolean checkNicknameRequired()
{

    if (AppKernelManager.currentUser.getSignType() ==SignInOut.SIGN_PHONE&&    AppKernelManager.currentUser.getApszNickName().trim().length() <=0) { // 没设置昵称
        Bundle bundle = new Bundle();
        bundle.putString("token", AppKernelManager.currentUser.getToken());
    bundle.putString("userId", AppKernelManager.currentUser.getAiUserId()+"");
        bundle.putString("pass", AppKernelManager.currentUser.getPassword());
        bundle.putBoolean("AUTHORIZATION", false);
        // clearAll before insert leaves exactly this one user row in the local cache.
        DaoManager.getInstance().daoUser.clearAll();//刪除缓存本地用户
        AppKernelManager.currentUser.setToken("");
        AppKernelManager.currentUser.setPassword("");
        AppKernelManager.currentUser.setAusPhotoNumber(0);
        DaoManager.getInstance().daoUser.insert(AppKernelManager.currentUser);
        EventBus.getDefault().post(new LoginEvent(LoginEvent.ACTION_INIT_USER_INFO, bundle));
        ZhiboUIUtils.showShortToast(MyApplication.application,getString(R.string.neadtoset_nickname));
        return true;
    }
    return  false;
}
    /**
     * A new config and listener are built on every call, so a second attempt does not reuse API1
     * data from the first. geetestUtils must already exist; onAttach creates it. Control continues
     * in the listener: onButtonClick fetches API1, and onDialogResult sends the user's answer on
     * to verifyGeetestResult.
     */
    private void startGeetestVerify() {
        //极验验证码的配置数据
        geetestConfig = new GT3ConfigBean();
        geetestConfig.
                setPattern(1);   //设置验证时的模式
        geetestConfig.setCanceledOnTouchOutside(false); //设置点击灰色区域是否消失
        geetestConfig.setLang(null); //设置语言
        // Both timeouts are in milliseconds, so 10000 is 10 seconds.
        geetestConfig.setTimeout(10000);

        //设置加载webview超时时间，单位毫秒
        geetestConfig.setWebviewTimeout(10000);
        //设置自定义监听器
        geetestConfig.setListener(new GT3Listener() {
            @Override
            public void onReceiveCaptchaCode(int code) {

            }

            //  验证结果回调
            @Override
            public void onDialogResult(String result) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                // The raw result JSON goes on unchanged; verifyGeetestResult strips the key
                // prefixes and adds gtserver.
                verifyGeetestResult(result);
            }

            @Override
            public void onStatistics(String result) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->" + result);
            }

            // 点击回调
            @Override
            public void onButtonClick() {
                // API1 is fetched only when the user presses the captcha button, and its answer
                // sets gtServer before any dialog result can arrive.
                requestGeetestApi1();
            }

            @Override
            public void onDialogReady(String result) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->" + result);
            }

            //验证码加载完成
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->" + result);
            }

            //验证码加载失败
            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());

            }

            //当用户关闭验证码时，触发此回调
            @Override
            public void onClosed(int num) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->" + num);
            }


        });
        //启动自定义监听器
        geetestUtils.init(geetestConfig);
        //启动验证器
        geetestUtils.startCustomFlow();

    }

    /**
     * Looks up the region whose abbreviation equals abbr, ignoring case; for example "us" matches
     * "US". The first match goes through setRegion, which also saves it. With no match, it falls
     * back to the first list entry only when nothing is selected yet. With a null list nothing
     * changes. The keyboard is shown 100 ms later, and any failure there is ignored.
     */
    private void selectRegionByAbbr(String abbr) {
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    SoftKeyboardUtil.showKeyboard(getActivity());
                } catch (Exception e) {

                }
            }
        }, 100);
        if (regions != null) {
            ListIterator<Region> it = regions.listIterator();
            while (it.hasNext()) {
                Region region = it.next();
                if (region.getAbbreviation().equalsIgnoreCase(abbr)) {
                    setRegion(region);
                    return;
                }
            }
            if (selectedRegion == null && regions.size() > 0) {
                setRegion(regions.get(0));
            }
        }
    }

    public static SignI18NFragment newInstance() {
        return new SignI18NFragment();
    }

    /**
     * Reads region_code.json on an io thread, joining its lines without separators; JSON allows
     * this because newlines are only whitespace between tokens. It fills regions, then signals
     * completion. If any step throws, the exception is only printed and onComplete never runs, so
     * no default region is selected.
     */
    private void loadRegions() {//异步读取Json文件
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    InputStream is = getContext().getAssets().open("region_code.json");
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader reader = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    String str;
                    while ((str = reader.readLine()) != null) {
                        sb.append(str);
                    }
                    is.close();
                    isr.close();
                    reader.close();
                    // The field is assigned on the io thread and is read on the main thread only
                    // after onComplete.
                    regions = new ArrayList<>();
                    regions.addAll(GsonTools.fromJsonArray(sb.toString(), Region.class));//把对应的数据添加进容器
                    emitter.onComplete();//全部数据读取完后才调用
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).observeOn(AndroidSchedulers.mainThread())//指定observer所处于的线程:主线程
                .subscribeOn(Schedulers.io())//指定Observable所处于的线程:io线程
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                        // A saved abbreviation wins over the system country. Because setRegion
                        // saves every choice, the last picked region comes back on the next visit.
                        selectRegionByAbbr(TextUtils.isEmpty(sharedPrefs.getRegionAbbreviation()) ?
                                MultiLanguageUtil.getInstance().getSystemCountry() : sharedPrefs.getRegionAbbreviation());
                    }
                });

    }

    /**
     * Both fields are reread on every submit. In sign-in mode, an empty phone or password returns
     * with no message. In sign-up mode, signType is reset to "1" because the forgot-password link
     * may have left it at "3".
     */
    public void submitForm() {
        phone = phoneEdit.getText().toString();
        password = pwdEdit.getText().toString();
        if (signInRadio.isChecked()) {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) return;
            loginWithPhone();
        } else {
            signType = "1";
            if (TextUtils.isEmpty(phone)) {
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.phonenum1));
            } else startGeetestVerify();
        }
    }

    /**
     * parse keeps the "data" object only when the reply's code is 200, and returns null otherwise.
     * onData then either feeds that object to the captcha SDK or closes the dialog.
     */
    public void requestGeetestApi1() {//发送:极验Api1验证码

        IHttpClient.create().setUrl(ZhiboContext.URL_GEETEST_API1).addParam("client_type", clientType).setListener(new URLListner<JSONObject>() {
            @Override
            public void onData(JSONObject jsonObject) {
                if (null != jsonObject) {
                    geetestConfig.setApi1Json(jsonObject);
                    geetestUtils.getGeetest();//启动验证
                } else geetestUtils.dismissGeetestDialog();
            }

            @Override
            public JSONObject parse(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    int code = json.optInt("code");
                    if (code == 200) {
                        JSONObject data = json.optJSONObject("data");
                        // Saved for verifyGeetestResult, which sends it back as "gtserver".
                        gtServer = data.optString("gtserver");
                        return json.optJSONObject("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).execute2();
    }

    /**
     * Removes every "geetest_" substring from the whole string, in keys and values alike, and adds
     * gtserver and client_type. The result is then URL-encoded. For example,
     * {"geetest_challenge":"a"} becomes {"challenge":"a","gtserver":…,"client_type":"native"}
     * before percent-encoding. If parsing fails, the stripped but unencoded string is sent. The
     * request is signed and carries user_id "0", the selected area code, phone, signType and a
     * timestamp.
     */
    public void verifyGeetestResult(String jsonStr) {//验证极验的结果
        jsonStr = jsonStr.replace("geetest_", "");
        try {
            JSONObject json = new JSONObject(jsonStr);
            json.put("gtserver", gtServer);
            json.put("client_type", clientType);
            jsonStr = URLEncoder.encode(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the listener can pass it to the next fragment as
        // PARAMS_GEETEST.
        final String geetestJson = jsonStr;
        RequestUtil util = new RequestUtil().
                setSecret("YOUR_IDENTITY_PHONE_SIGN_KEY").
                addParam("user_id", "0").
                addParam("area_code", selectedRegion.getPhone_code()).
                addParam("mobile", phone).
                addParam("type", signType).
                addParam("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).
                addParam("j_code", jsonStr);
        IHttpClient.create().setUrl(ZhiboContext.URL_IDENTITYPHONE).addParams(util.buildSignedParams()).
                setListener(new URLListner<String>() {

                    @Override
                    public String parse(String jsonStr) {
                        return jsonStr;
                    }

                    @Override
                    public void onData(String jsonStr) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            int code = json.optInt("code");
                            // Code 0 opens the code-entry fragment, flagged as sign-up only when
                            // signType is "1". Codes 2001 (SMS limit) and 1023 (number already
                            // registered) and every other code close the dialog and show a toast.
                            if (code == 0) {
                                if (null != geetestUtils)
                                    geetestUtils.showSuccessDialog();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("PARAMS_IS_SIGN_UP", signType.equals("1"));
                                bundle.putSerializable("PARAMS_REGION", selectedRegion);
                                bundle.putString("PARAMS_PHONE", phone);
                                bundle.putString("PARAMS_GEETEST", geetestJson);
                                replaceFragment(
                                        VerificationCodeI18NFragment.newInstance(bundle),
                                        "VerificationCodeI18NFragment");
                            } else if (code == 2001) {
                                if (null != geetestUtils)
                                    geetestUtils.dismissGeetestDialog();
                                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.sms_limit));
                            } else if (code == 1023) {//Api2提交已注册的号码
                                if (null != geetestUtils)
                                    geetestUtils.dismissGeetestDialog();
                                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.phone_registered));
                            } else {
                                if (null != geetestUtils)
                                    geetestUtils.dismissGeetestDialog();
                                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.please_input_correct_phone));
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON shows the captcha failure dialog.
                            geetestUtils.showFailedDialog();
                            e.printStackTrace();
                        }
                    }
                }).execute2();
    }

    /**
     * The single place that changes the region: it saves the abbreviation, sets the field and
     * updates both labels. Called from selectRegionByAbbr and onActivityResult.
     */
    public void setRegion(Region region) {
        sharedPrefs.setRegionAbbreviation(region.getAbbreviation());
        this.selectedRegion = region;
        countryText.setText(region.getRegion());
        areaCodeText.setText(region.getPhone_code_display());
    }

    /**
     * Shows the progress dialog, encrypts the password in place, then posts the signed login
     * parameters. On a network error, onError shows a toast with the response message and closes
     * the dialog. Every reply first closes the dialog in onData.
     */
    public void loginWithPhone() {
        progressDialog.show();
        // The field now holds the encrypted form, and that is what LogicCenter.login later
        // receives. submitForm rereads the raw text before each attempt, so retries never encrypt
        // twice.
        password = UtilSina.encryptPassword(MyApplication.application, password);
        RequestUtil util = new RequestUtil().setSecret("YOUR_LOGIN_PHONE_SIGN_KEY").
        addParam("area_code", selectedRegion.getPhone_code()).
        addParam("mobile", phone).
        addParam("password", password).
        addParam("phoneway", "android").
        addParam("reg_mac",ZhiboContext.getMac()).
        addParam("version", ZhiboContext.getVersion(getContext())).
        addParam("p_id", ZhiboContext.PID).
        addParam("country_code", MultiLanguageUtil.getInstance().getUserCountryCode()).
        addParam("language_code",  MultiLanguageUtil.getInstance().getLanguageCode()).
        addParam("encrypt", "1").
        addParam("deviceId",
                SmAntiFraudUtil.getDeviceId());
        IHttpClient.create().setUrl(ZhiboContext.URL_LOGINPHONE_I18N).setParams(util.buildSignedParams()).
                setListener(new URLListner<String>() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        try {
                            ZhiboUIUtils.showShortToast(getContext(),getString(R.string.login_failed)+response.message());
                            ZhiboUIUtils.dismissDialog(progressDialog);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public String parse(String result) {
                        return result;
                    }

                    @Override
                    public void onData(String results) {
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        try {
                            JSONObject object = new JSONObject(results);
                            int status = object.optInt("code");
                            if (status == 0) {
                                ShowLoginInfo showLoginInfo = null;
                                boolean needTokenAuthenticate = false;
                                try {
                                     showLoginInfo = GsonTools.fromJson3(results, ShowLoginInfo.class);
                                    showLoginInfo.data.info.phone_num = phone;
                                    // A state of "1" turns on the token-authentication flag passed
                                    // to LogicCenter.login.
                                    needTokenAuthenticate = "1".equals(showLoginInfo.data.info.state);
                                    try {
                                        // A failed nickname decode keeps the raw value. A failed
                                        // intro decode jumps to the outer catch, keeping the
                                        // fields already set.
                                        showLoginInfo.data.info.nick_nm = URLDecoder.decode(showLoginInfo.data.info.nick_nm, "utf8");
                                    } catch (Exception e) {
                                    }
                                    showLoginInfo.data.info.user_intro = URLDecoder.decode(showLoginInfo.data.info.user_intro, "utf8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                TalneViaTrackUtils.getInstance(getContext())
                                        .trackLogin(MyApplication.application, showLoginInfo.data.info.user_id);
                                Bundle bundle = new Bundle();
                                bundle.putString("fb_registration_method",
                                        "phone_login");
                                LogicCenter.login(getContext(), password, showLoginInfo,
                                        needTokenAuthenticate,0,  MainFragment.getTabCacheKey());
                                Activity currentActivity = getActivity();
                                // Everything below uses getActivity, so it stops once the host is
                                // gone or finishing; login itself has already been recorded.
                                if (null == currentActivity || currentActivity.isFinishing()) {

                                    return;
                                }
                                // With no nickname the screen stays open. Otherwise, if neither
                                // MainActivity nor LookRoomActivity is alive, the main class is
                                // started; if one is alive, result 106 is returned to the caller.
                                // Either way the host is then finished.
                                if(!checkNicknameRequired()) {
                                    if (null == ActivityManagerEx.getActivityByName("cn.valratia.zhiboactivity.MainActivity")
                                            && null == ActivityManagerEx.getActivityByName("cn.valratia.zhiboactivity.LookRoomActivity")
                                            ) {
                                        Intent intent = new Intent(getActivity(), SplashScreenActivity.mainClass);
                                        startActivity(intent);

                                    } else {
                                        getActivity().setResult(106);

                                    }
                                    //结束登录页面
                                    getActivity().finish();
                                }
                            }else if (status == 2003||status==2001){
                                ZhiboUIUtils.showShortToast(getContext(),getString(R.string.login_error1));
                            }
                            else {
                                ZhiboUIUtils.showShortToast(getContext(),getString(R.string.login_failed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 505 with data applies the region; requestCode, which is 109 at launch,
        // is not checked.
        if (resultCode == 505 && data != null)
            setRegion((Region) data.getSerializableExtra("PARAMS_REGION"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here with the host activity so it exists before any click can start the captcha
        // flow.
        geetestUtils = new GT3GeetestUtils(getActivity());
    }

    /**
     * Animates between the two constraint sets and reapplies the button rule for the new mode. It
     * also sets the phone field's IME action to Next for sign-in or Done for sign-up, which the
     * phone field's editor listener depends on.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rdobtn_sign_in:
                TransitionManager.beginDelayedTransition(rootLayout);
                signInConstraints.applyTo(rootLayout);
                nextButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(pwdEdit.getText()));
                phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);//软键盘切换到密码框
                break;
            case R.id.rdobtn_sign_up:
                TransitionManager.beginDelayedTransition(rootLayout);
                signUpConstraints.applyTo(rootLayout);
                nextButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText()));
                phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                phone = phoneEdit.getText().toString();
                // Forgot password uses the same captcha and SMS flow as sign-up, with type "3",
                // whichever mode is selected.
                signType = "3";
                if (TextUtils.isEmpty(phone)) {
                    ZhiboUIUtils.showShortToast(getContext(), getString(R.string.phonenum1));
                } else {
                    startGeetestVerify();
                }
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_other_method:
                getActivity().finish();
                break;
            case R.id.tv_country:
            case R.id.tv_area_code:
                Intent intent = new Intent(getContext(), SelectRegionActivity.class);
                // The list may still be null if loadRegions has not finished or failed.
                intent.putExtra("PARAMS_REGION", regions);
                startActivityForResult(intent,109);
                break;
            case R.id.iv_phone_clear:
                phoneEdit.setText("");
                break;
            case R.id.btn_next:
                submitForm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated, because loadRegions and setRegion read and write it.
        sharedPrefs = new UtilSharedP(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in_i18n, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            SoftKeyboardUtil.hideKeyboard(getActivity());
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new LiveProgressDialog(getContext());
        rootLayout = view.findViewById(R.id.cly_root);
        ((RadioGroup) view.findViewById(R.id.rdogp_title)).setOnCheckedChangeListener(this);
        signInConstraints = new ConstraintSet();
        signUpConstraints = new ConstraintSet();

        // The sign-in set comes from the same layout that onCreateView inflates, so applying it
        // restores the initial look.
        signInConstraints.clone(getContext(), R.layout.fragment_sign_in_i18n);
        signUpConstraints.clone(getContext(), R.layout.fragment_sign_up_i18n);

        countryText = view.findViewById(R.id.tv_country);
        countryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        areaCodeText = view.findViewById(R.id.tv_area_code);
        clearPhoneIcon = view.findViewById(R.id.iv_phone_clear);
        nextButton = view.findViewById(R.id.btn_next);
        signInRadio = view.findViewById(R.id.rdobtn_sign_in);
        ((CheckBox) view.findViewById(R.id.chkbox_eye)).setOnCheckedChangeListener(
                (buttonView, isChecked) -> {//点击显示或隐藏密码框里的内容
                    if (isChecked) {
                        pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Moves the cursor back to the end after the transformation changes.
                    pwdEdit.setSelection(pwdEdit.getText().length());
                });
        phoneEdit = view.findViewById(R.id.edt_phone);
        phoneEdit.requestFocus();
        pwdEdit = view.findViewById(R.id.edt_pwd);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//改变前

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//改变时

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility is written into both constraint sets too; otherwise switching
                // mode would restore the value stored in the set being applied.
                signInConstraints.setVisibility(R.id.iv_phone_clear, TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                signUpConstraints.setVisibility(R.id.iv_phone_clear, TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                clearPhoneIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Same rule as onCheckedChanged: sign-in needs both fields, sign-up only the
                // phone.
                nextButton.setEnabled(signInRadio.isChecked() ?
                        !TextUtils.isEmpty(s) && !TextUtils.isEmpty(pwdEdit.getText()) : !TextUtils.isEmpty(s));

            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(signInRadio.isChecked() ?
                        !TextUtils.isEmpty(s) && !TextUtils.isEmpty(phoneEdit.getText()) :
                        !TextUtils.isEmpty(phoneEdit.getText()));
            }
        });
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done or Enter submits from the phone field only in sign-up mode. In sign-in,
                // returning false lets the Next action move focus to the password field.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (!signInRadio.isChecked()) {
                        submitForm();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Submits in either mode; submitForm picks the path from the radio state.
                    submitForm();
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.tv_other_method).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryText.setOnClickListener(this);
        areaCodeText.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        // Runs last because its completion calls setRegion, which writes to the text views bound
        // above.
        loadRegions();
    }
}
