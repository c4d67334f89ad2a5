/*
 * Runs the phone registration screen. It fills the phone field from the device number when one is
 * available, and restyles the register button as the password is typed. A tap on the code link
 * asks SignInOut for an SMS code and starts a countdown on that link; a failed request resets it.
 * A tap on register checks the inputs, posts them with device and channel details to the
 * registration endpoint, parses the reply into RegisterInfo, and hands token, user id, mobile, raw
 * password and the authorization flag to an OnleFragment shown through
 * ZhiboLoginActivity.initFragment.
 */
package cn.valratia.zhibofragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboLoginActivity;
import cn.valratia.zhiboutil.MyCountTimer;
import cn.valratia.zhiboutil.PhoneInfo;
import com.brirovio.sina.libcommon.utils.PhoneUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hmt.analytics.HMTAgent;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.RegisterInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * A single onClick serves the password toggle, the get-code link and the register button, choosing
 * the branch by view id.
 */
public class ZhiboRegisterFragment extends Fragment
        implements
        View.OnClickListener {
    private View rootView;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private Button registerButton;
    private TextView getCodeView;
    private ImageView passwordToggle;
    /**
     * Starts false, which matches the masked password field, and is flipped by each toggle tap.
     */
    private boolean passwordVisible = false;
    private RegisterInfo registerInfo;
    private Gson gson;
    private LiveProgressDialog progressDialog;
    private OnleFragment infoFragment;
    private PhoneInfo phoneInfo;
    /**
     * Read from the "AUTHORIZATION" argument in onCreate and passed unchanged to the next
     * fragment; it stays false when no arguments were given.
     */
    private boolean authorization;
    /**
     * These three are captured from the inputs at click time; password is kept so the success
     * callback can forward it unencoded.
     */
    String phoneNumber;
    String verifyCode;
    String password;
    /**
     * Read once in initViews and sent as the reg_mac parameter.
     */
    private String macAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zhibo_register_frag, container, false);
        progressDialog = new LiveProgressDialog(getActivity());
        // initViews reads views from rootView, so it must run after the inflate above.
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            authorization = getArguments().getBoolean("AUTHORIZATION", false);
        }
    }

    private void initViews() {
        // This view is looked up in the host activity's layout, not in rootView, and is hidden
        // while this form is showing.
        TextView tvRegister = (TextView) getActivity().findViewById(R.id.tv_zhibo_register);
        tvRegister.setVisibility(View.GONE);

        // The next-step fragment is created once and kept, so later view recreations reuse the
        // same instance.
        if (infoFragment == null) {
            infoFragment = new OnleFragment();
        }
        gson = new Gson();
        macAddress = ZhiboContext.getMac();
        phoneInput = (EditText) rootView.findViewById(R.id.et_zhibo_phonenum);
        verifyCodeInput = (EditText) rootView.findViewById(R.id.et_zhibo_yanzheng);
        passwordInput = (EditText) rootView.findViewById(R.id.et_zhibo_r_pass);
        registerButton = (Button) rootView.findViewById(R.id.btn_zhibo_register);
        getCodeView = (TextView) rootView.findViewById(R.id.tv_zhibo_r_yan);
        passwordToggle = (ImageView) rootView.findViewById(R.id.iv_zhibo_mi_kong);
        registerButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
        // This grey must match the one in the watcher's else branch, so the button looks the same
        // before and after the input becomes invalid.
        registerButton.setTextColor(0xff656a72);    //设置初始化按钮的颜色和背景
        phoneInfo = new PhoneInfo(getActivity());
        String onlineNumber = phoneInfo.getNativePhoneNumber();         //取得本机手机号码
        phoneInfo.getDeviceModel();
        phoneInfo.getAndroidVersion();
        // The field is filled only when a device number came back; it is formatted by PhoneUtils
        // first.
        if (onlineNumber!=null){
            String formatedPhone = PhoneUtils.formatPhoneNumber(onlineNumber);
            phoneInput.setText(formatedPhone);
        }
        getCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // Only the password field is watched, so editing just the phone number does not restyle
        // the button until the password changes.
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: a 7-character password gives 7 > 7 false and keeps the grey style; an
            // 8-character one turns it white if the phone field is non-empty. This matches the
            // 8-character minimum checked on register.
            boolean phoneNumberOk = phoneInput.getText().length() > 0;
            boolean passwordOk = passwordInput.getText().length() > 7;
            if (phoneNumberOk & passwordOk) {
                registerButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_selector));
                registerButton.setTextColor(getActivity().getResources().getColor(R.color.white));      //输入密码后按钮中的字体颜色变为白色
            } else {
                registerButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
                registerButton.setTextColor(0xff656a72);           //重新输入时再把按钮中的颜色变为原样子
            }
        }
    };
    /**
     * Uses the application context, so toasts do not depend on the fragment's activity.
     */
    public void showToast(String text){
        ZhiboUIUtils.showShortToast(MyApplication.application, text);
    }

    /**
     * Holds 0 until the first accepted register tap; used only to ignore register taps under 500
     * ms apart.
     */
    long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.iv_zhibo_mi_kong:

                // HideReturnsTransformationMethod shows the password as plain text;
                // PasswordTransformationMethod masks it again.
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(R.drawable.zhibo_cancel_n);
                    passwordVisible = false;
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(R.drawable.zhibo_cancel_s);
                    passwordVisible = true;
                }
                break;
            case R.id.tv_zhibo_r_yan:
                phoneNumber = phoneInput.getText().toString();
                // An invalid number returns before the timer starts, so the link keeps its label
                // and focus does not move.
                if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
                    showToast(getContext().getString(R.string.please_input_correct_phone));
                    return;
                } else {
                    // The countdown runs on the get-code link itself, with the two ARGB colours
                    // given here.
                    final MyCountTimer timer = new MyCountTimer(getCodeView, 0xfff30008, 0xff969696);
                    timer.start();
                    // Created on the click thread (the main thread), so the failure Runnable runs
                    // there whatever thread SignInOut calls back on; the 1 ms delay just posts it.
                    final Handler handler = new Handler();//回调必须放在主线层
                    // Only failure is handled; on success the countdown is left to run out.
                    SignInOut.getInstance().requestVerifyCode(phoneNumber, getContext(), new SignInOut.IonGetVeryfyListner() {
                        @Override
                        public void onFailed() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Cancelling the countdown, re-enabling the link and restoring
                                    // its label lets the user ask for a code again at once.
                                    timer.cancel();
                                    getCodeView.setEnabled(true);
                                    getCodeView.setText(getActivity().getResources().getString(R.string.yan));
                                }
                            }, 1);
                        }
                    });

                }
                verifyCodeInput.requestFocus();

                break;
            case R.id.btn_zhibo_register:
                // Example: an accepted tap at 1000 ms sets lastClickTime; a tap at 1300 ms (300 <
                // 500) returns without updating it; a tap at 1500 ms (500) goes through.
                if (lastClickTime > 0 && (currentTimeMillis - lastClickTime < 500)) {
                    return;
                }
                // Set before the field checks, so a tap that fails validation still starts a new
                // 500 ms window.
                lastClickTime = currentTimeMillis;
                phoneNumber = phoneInput.getText().toString();
                if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
                    showToast(getContext().getString(R.string.please_input_correct_phone));
                    return;
                }

                verifyCode = verifyCodeInput.getText().toString();
                password = passwordInput.getText().toString();

                // Checked in order: empty code, empty password, then length; only passwords of 8
                // to 16 characters pass, so 7 and 17 are rejected and 16 is accepted.
                if (verifyCode.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application,
                            getActivity().getResources().getString(R.string.yan_kong));
                    return;
                } else if (password.length() == 0) {

                    ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.empty_password));

                    return;
                } else if (password.length() < 8) {
                    showToast(getActivity().getString(R.string.password_length));
                    return;
                } else if (password.length() > 16) {
                    showToast(getActivity().getString(R.string.password_length));
                    return;
                }

                // Shown before the request; both callbacks below dismiss it first.
                ZhiboUIUtils.showDialog(progressDialog);
                // Only the encoded password is sent; the raw one stays in the password field for
                // the next fragment.
                String encodedPassword = UtilSina.encodePassword(MyApplication.application, password);
                IHttpClient.Params params = new IHttpClient.Params();
                params.add("mobile", phoneNumber);
                params.add("code", verifyCode);
                params.add("password", encodedPassword);
                params.add("typename", "android");
                params.add("version", AppUtils.getVersionName(getActivity()));
                params.add("reg_mac", macAddress);
                // The channel config is fetched anew for qid, sqid and channeltype.
                params.add("qid", UtilManager.getInstance().getChannelConfig(getContext()).getQid());
                params.add("sqid", UtilManager.getInstance().getChannelConfig(getContext()).getValue("sqid"));
                params.add("pid", String.valueOf(Constant.PID));
                params.add("phone_version", Build.VERSION.RELEASE);
                params.add("channeltype", UtilManager.getInstance().getChannelConfig(getContext()).getValue("channeltype"));
                params.add("equipment", Settings.deviceName);
                // The URL is the host returned for "api" plus the registration path.
                ZhiboContext.request(getActivity(), ZhiboContext.host("api") + "/userinfo/reg.html", params, true, new ZhiboContext.IUrlLisnter() {
                    @Override
                    public void onFailed (String url) {
                        // A transport failure only closes the dialog; no message is shown.
                        ZhiboUIUtils.dismissDialog(progressDialog);
                    }

                    @Override
                    public void onSuc(boolean isSuc, String result, String cacheFile) {
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        // When isSuc is false, the result string itself is shown as the toast
                        // text.
                        if (isSuc ) {
                            UtilLog.log("register", "register response received");

                            try {
                                // Malformed JSON goes to the catch below; a null object or missing
                                // data returns early with only a log entry.
                                registerInfo = gson.fromJson(result, RegisterInfo.class);
                                if (registerInfo == null || registerInfo.data == null) {
                                    UtilLog.logError("URL_data_error", "register response has no data");
                                    return;
                                }

                                Bundle args = new Bundle();
                                // A response that parses but has no data object is logged and
                                // dropped above, before any field is read.
                                args.putString("token", registerInfo.data.token);
                                args.putString("userId", registerInfo.data.user_id);
                                args.putString("mobile", registerInfo.data.mobile);
                                // The raw password is passed on, not the encoded one that was
                                // sent.
                                args.putString("pass", password);
                                args.putBoolean("AUTHORIZATION", authorization);
                                // The cast assumes the host activity is a ZhiboLoginActivity; it
                                // shows infoFragment under the ziliao title string.
                                infoFragment.setArguments(args);
                                ((ZhiboLoginActivity) getActivity()).initFragment(infoFragment,
                                        getActivity().getResources().getString(R.string.ziliao));
                            } catch (JsonSyntaxException s) {
                                // A parse error is only logged; the dialog is already closed and
                                // the user sees no message.
                                UtilLog.logError("URL_data_error", s.getMessage().toString());
                            }
                        } else {
                            ZhiboUIUtils.showShortToast(MyApplication.application, result);
                        }

                    }
                });
                break;
        }
    }
			/**
			 * Reports the pause to HMTAgent after the framework's own onPause.
			 */
			@Override
			public void onPause(){
			super.onPause();
            HMTAgent.onPause(getContext());
		}
}
