/*
 * Fragment for resetting an account password by phone: the user enters a phone number, requests an
 * SMS verify code, then submits the code with a new password. Requesting the code takes one of two
 * paths chosen by UtilSwitch. With the image captcha switch on, the typed captcha text goes
 * straight to SignInOut. Otherwise a Geetest flow runs: startGeetest configures the dialog, its
 * button click calls fetchGeetestInit to fetch init data and store gtServer, and the dialog result
 * goes to onGeetestResult, which sends the rewritten result as cpcode. Both paths use the phone
 * value that checkPhone last stored; a TextWatcher only restyles the buttons, and the real checks
 * run again on click.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.OtherLoginActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.MyCountTimer;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only by checkPhone, so the code requests and the submit send the number most recently
     * checked.
     */
    private String phone = "";
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView getCodeButton;
    Button submitButton;
    private EditText passwordInput;
    private ImageView passwordToggle;
    /**
     * True after the toggle has switched the password field to plain text; flipped by onClick.
     */
    private boolean passwordVisible = false;
    SimpleDraweeView captchaImage;
    EditText captchaInput;
    private GT3GeetestUtils geetestUtils;
    /**
     * Built fresh by each startGeetest call and later filled with the init response by
     * fetchGeetestInit, which therefore only works after startGeetest has run.
     */
    private GT3ConfigBean geetestConfig;
    private LiveProgressDialog progressDialog;
    /**
     * Filled from the init response's data.gtserver and copied into the Geetest result; stays
     * empty if init failed or never ran.
     */
    private String gtServer = "";
    private boolean phonePrefilled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach time so the Geetest helper exists before any click can reach
        // startGeetest.
        geetestUtils = new GT3GeetestUtils(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhibo_change_pwd,container,false);
        view.findViewById(R.id.ll_zhibo_phonenum);
        progressDialog = new LiveProgressDialog(getActivity());
        getCodeButton = (TextView) view.findViewById(R.id.tv_zhibo_r_yan);
        captchaImage = (SimpleDraweeView) view.findViewById(R.id.tv_net_code);
        captchaInput = (EditText) view.findViewById(R.id.et_net_code);
        // With the image captcha switch on, the captcha row is shown and loaded, and tapping the
        // image fetches a new one.
        if (UtilSwitch.getInstance().isAesCaptchaOpen()) {
            view.findViewById(R.id.imgVerifLayout).setVisibility(View.VISIBLE);
            loadCaptcha();
            captchaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCaptcha();
                }
            });
        }
        // The phone field is prefilled only when a user is logged in.
        this.phonePrefilled = AppKernelManager.currentUser != null;
        phoneInput = (EditText) view.findViewById(R.id.et_zhibo_phonenum);
        if (phonePrefilled) {
            phoneInput.setText(AppKernelManager.currentUser.getPhone());
        }

        verifyCodeInput = (EditText) view.findViewById(R.id.et_zhibo_yanzheng);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        passwordInput = (EditText) view.findViewById(R.id.et_zhibo_r_pass);
        passwordToggle = (ImageView) view.findViewById(R.id.iv_zhibo_mi_kong);
        submitButton = (Button) view.findViewById(R.id.btn_zhibo_register);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChangePassword(getActivity());
            }
        });

        // Both buttons start in the inactive style; inputWatcher restyles them as the text
        // changes.
        submitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
        getCodeButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
        passwordInput.addTextChangedListener(inputWatcher);
        verifyCodeInput.addTextChangedListener(inputWatcher);
        phoneInput.addTextChangedListener(inputWatcher);
        passwordToggle.setOnClickListener(this);
        ((TextView) (getActivity().findViewById(R.id.tv_zhibo_register))).setVisibility(View.GONE);
        return view;
    }

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed length must be exactly 11, so " 12345678901 " counts but a 10- or
            // 12-character entry does not; only the background changes, and the button stays
            // clickable either way.
            if(phoneInput.getText().toString().trim().length()==11)
                getCodeButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_yanzheng_bg_selector));
            else
                getCodeButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
            // Submit looks ready once the phone has 11 trimmed characters, the untrimmed password
            // at least 8 and the code at least one. A 17-character password passes here but is
            // refused by submitChangePassword, which caps the length at 16.
            if(phoneInput.getText().toString().trim().length()==11 && passwordInput.getText().toString().length()>7 && verifyCodeInput.getText().toString().trim().length()>0)
                submitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_selector));
            else
                submitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_zhibo_mi_kong:
                // HideReturnsTransformationMethod shows the text in plain form and
                // PasswordTransformationMethod masks it again; the toggle image follows the state.
                if(passwordVisible){
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(R.drawable.zhibo_cancel_n);
                    passwordVisible=false;
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(R.drawable.zhibo_cancel_s);
                    passwordVisible=true;
                }
                break;
        }
    }

    private void startGeetest() {
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setLang(null);
        // Both timeouts are 10 * 1000 = 10,000 ms.
        geetestConfig.setTimeout(10 * 1000);
        geetestConfig.setWebviewTimeout(10 * 1000);
        // Only onButtonClick and onDialogResult drive the flow; the other callbacks only log.
        geetestConfig.setListener(new GT3Listener() {
            @Override
            public void onButtonClick() {
                ChangePasswordFragment.this.fetchGeetestInit();
            }
            @Override
            public void onReceiveCaptchaCode(int code) {
                // 回调二次验证的结果
            }
            @Override
            public void onClosed(int status) {
                String logBack = "GT3BaseListener-->onClosed-->" + status;
                Log.e("ChangePasswordFragment", logBack);
            }
            @Override
            public void onDialogReady(String result) {
                String logBack = "GT3BaseListener-->onDialogReady-->" + result;
                Log.e("ChangePasswordFragment", logBack);
            }
            @Override
            public void onDialogResult(String result) {
                String logBack = "GT3BaseListener-->onDialogResult-->" + result;
                Log.e("ChangePasswordFragment", logBack);
                // The dialog is closed first, then the raw result string is handed to
                // onGeetestResult.
                if (geetestUtils != null) {
                    geetestUtils.dismissGeetestDialog();
                }
                ChangePasswordFragment.this.onGeetestResult(result);
            }
            @Override
            public void onFailed(GT3ErrorBean error) {
                String logBack = "GT3BaseListener-->onFailed-->" + error.toString();
                Log.e("ChangePasswordFragment", logBack);
            }
            @Override
            public void onStatistics(String result) {
                String logBack = "GT3BaseListener-->onStatistics-->" + result;
                Log.e("ChangePasswordFragment", logBack);
            }
            @Override
            public void onSuccess(String result) {
                String logBack = "GT3BaseListener-->onSuccess-->" + result;
                Log.e("ChangePasswordFragment", logBack);
            }
        });
        // init receives the config before startCustomFlow opens the flow; fetchGeetestInit later
        // continues it through getGeetest.
        geetestUtils.init(geetestConfig);
        geetestUtils.startCustomFlow();
    }

    private boolean checkPhone(){
        // Stores the raw input in phone even when validation fails, so phone can hold a rejected
        // value after a failed check.
        phone = phoneInput.getText().toString();
        if(!PhoneUtils.isPhoneValid(phone)) {
            ZhiboUIUtils.showShortToast(MyApplication.application,getString(R.string.please_input_correct_phone));
            return false;
        }
        return true;
    }

    private void submitChangePassword(Context context) {
        if(!checkPhone()){
            return;
        }
        String yanzhenma = verifyCodeInput.getText().toString();
        if (yanzhenma.length() <= 0) {
            ZhiboUIUtils.showShortToast(MyApplication.application,getActivity().getResources().getString(R.string.yan_kong));
            return;
        }
        String passwd = passwordInput.getText().toString();
        // Length must be 8 to 16 inclusive: 7 or 17 characters are refused with a toast, while 8
        // and 16 pass.
        if (passwd.length() < 8 || passwd.length() > 16) {
            ZhiboUIUtils.showShortToast(MyApplication.application,getString(R.string.password_length));
            return;
        }

        final String curpass = passwd; //当前密码
        ZhiboUIUtils.showDialog(progressDialog);
        // Only the value from UtilSina.encodePassword is sent; the plain password is never put
        // into params or into the log line, which prints *** in its place.
        String newpass = UtilSina.encodePassword(MyApplication.application, curpass);

        IHttpClient.Params params = new IHttpClient.Params();
        params.add("mobile", phone);
        params.add("type", "3");//这个是固定的3
        params.add("code", yanzhenma);//验证码
        params.add("password", newpass); //加密后密码
        params.add("is_init", "0");
        params.add("reg_mac", ZhiboContext.getMac1());
        UtilLog.d("URL_MODIFY_PWD", ZhiboContext.URL_MODIFY_PWD
                + "?mobile=" + phone
                + "&type=3"
                + "&code=" + yanzhenma
                + "&password=***"
                + "&reg_mac=" + ZhiboContext.getMac1());
        // Both callbacks dismiss the progress dialog first. A failed request only logs, while a
        // reply with isSuc false shows the server's info text.
        ZhiboContext.request(context, ZhiboContext.URL_MODIFY_PWD, params, true, new ZhiboContext.IUrlLisnter() {

            @Override
            public void onFailed(String errorInf) {
                ZhiboUIUtils.dismissDialog(progressDialog);
                UtilLog.d("ChangePasswordFragment", MyApplication.application.getString(R.string.change_password_failed));
            }

            @Override
            public void onSuc(boolean isSuc, String info, String json) {
                ZhiboUIUtils.dismissDialog(progressDialog);
                if(isSuc){
                    ZhiboUIUtils.showShortToast(MyApplication.application,MyApplication.application.getResources().getString(R.string.genggai_ok));
                    // The reply can arrive after the fragment is detached, hence the null check;
                    // the host is then cast to OtherLoginActivity to go back.
                    if (getActivity() != null) {
                        ((OtherLoginActivity)getActivity()).back();
                    }
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application,info);
                    UtilLog.d("ChangePasswordFragment", info);
                }
            }
        });
    }

    private void requestVerifyCode(){
        if(!checkPhone()){
            return;
        }
        if (UtilSwitch.getInstance().isAesCaptchaOpen()) {
            // An empty image captcha stops here with a toast, before any timer starts.
            if (captchaInput.getText().toString().trim().length() == 0) {
                ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.verifcode_image));
                return;
            }
            HashMap<String, String> cpCode = new HashMap<>();
            cpCode.put("cpcode", captchaInput.getText().toString());
            // The countdown starts before the request is sent, so the button shows the timer at
            // once; only onFailed stops it early.
            MyCountTimer myCountTimer = new MyCountTimer(getCodeButton, -851960, -6908266);
            myCountTimer.start();//开始计时
            final Handler handler = new Handler();
            SignInOut.getInstance().requestVerifyCodeWithCaptcha(phone, getContext(), cpCode, new SignInOut.IonGetVeryfyListner() {
                @Override
                public void onFailed() {
                    // The Handler was created on the clicking thread, so posting through it runs
                    // the button reset on that thread whatever thread onFailed is called on; the 1
                    // ms delay just queues the reset.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myCountTimer.cancel();
                            getCodeButton.setEnabled(true);//获取验证码按钮设置可用
                            getCodeButton.setText(getActivity().getResources().getString(R.string.yan_huo));
                        }
                    }, 1);
                }
            });
        } else {
            startGeetest();
        }
    }

    private void loadCaptcha() {
        String sign;
        // The signed string joins a key with the name/value pairs pid, qid, reg_mac, sqid (always
        // 0) and version in alphabetical order. The URL below sends the same values, so the two
        // must change together.
        String str = "SIGN_KEY_PLACEHOLDER" + "pid" + ZhiboContext.PID + "qid" + UtilManager.getInstance().getConfig(getContext()).getQid() + "reg_mac" + ZhiboContext.getMac1() + "sqid0version" + AppUtils.getVersionName(getContext());
        sign = MD5.md5OfString(str);
        StringBuffer urlBuff = new StringBuffer();
        urlBuff.append(DomainCheck.onBaseHost("http://api" + DomainCheck.domainSuffix + "/userinfo/captcha.html?"));
        urlBuff.append("reg_mac=").append(ZhiboContext.getMac1());
        urlBuff.append("&pid=").append(ZhiboContext.PID);
        urlBuff.append("&version=").append(AppUtils.getVersionName(getContext()));
        urlBuff.append("&qid=").append(UtilManager.getInstance().getConfig(getContext()).getQid() + "");
        urlBuff.append("&sqid=").append("0");
        urlBuff.append("&sign=").append(sign);
        FrescoUtil.loadImage(urlBuff.toString(), captchaImage);
        // Every call builds the same URL, so the entry is removed from the Fresco cache after
        // loading; this lets a later tap fetch a new image instead of reusing the cached one.
        FrescoUtil.removeFromCache(urlBuff.toString());
    }

    public void fetchGeetestInit(){
        IHttpClient client = IHttpClient.create().setUrl(ZhiboContext.URL_JIYAN_INIT_API1)
                .addParam("client_type", "native")
                .setListener(new URLListner<JSONObject>() {
                    @Override
                    public JSONObject parse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any code other than 200, or a response that is not valid JSON,
                            // returns null, which makes onData close the Geetest dialog.
                            int code = json.optInt("code");
                            if (code == 200) {
                                JSONObject data = json.optJSONObject("data");
                                // Kept in gtServer so that onGeetestResult can send it back.
                                gtServer = data.optString("gtserver");
                                return json.optJSONObject("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onData(JSONObject data) {
                        if (data != null) {
                            // The init data completes the config, and getGeetest continues the
                            // flow started in startGeetest.
                            geetestConfig.setApi1Json(data);
                            geetestUtils.getGeetest();
                        } else {
                            geetestUtils.dismissGeetestDialog();
                        }
                    }
                });
        client.execute2();
    }

    public void onGeetestResult(String result){
        // replace strips every "geetest_" occurrence, so
        // {"geetest_challenge":"a","geetest_validate":"b"} becomes
        // {"challenge":"a","validate":"b"}, and then gtserver and client_type are added.
        result = result.replace("geetest_", "");
        String resp = result;
        try {
            JSONObject json = new JSONObject(result);
            json.put("gtserver", gtServer);
            json.put("client_type", "native");
            resp = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("cpcode", resp);
        MyCountTimer myCountTimer = new MyCountTimer(getCodeButton, -851960, -6908266);
        myCountTimer.start();//开始计时
        final Handler handler = new Handler();
        // Uses the phone value stored by checkPhone in requestVerifyCode; failure handling matches
        // the image captcha path.
        SignInOut.getInstance().requestVerifyCodeWithCaptcha(phone, getContext(), extra, new SignInOut.IonGetVeryfyListner() {
            @Override
            public void onFailed() {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        myCountTimer.cancel();
                        getCodeButton.setEnabled(true);//获取验证码按钮设置可用
                        getCodeButton.setText(getActivity().getResources().getString(R.string.yan_huo));
                    }
                }, 1);
            }
        });
    }


    /**
     * Reports each resume to HMTAgentUtil, as BaseFragment does.
     */
    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }
}
