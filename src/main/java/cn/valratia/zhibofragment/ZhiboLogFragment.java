/*
 * Runs the phone-and-password login screen inside OtherLoginActivity. onCreate reads the
 * authorization flag, onCreateView builds the progress dialog, preferences and views, and onResume
 * pre-fills the stored phone number. Pressing login checks the input and protocol agreement, then
 * calls SignInOut.loginByPhone. The success callback parses the reply into ShowLoginInfo and hands
 * it to LogicCenter.login. It then either redirects to the nickname setup fragment or finishes the
 * host activity with a result. Two text watchers restyle the login button and move focus as the
 * user types.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.util.ProtecalWrap;
import cn.valratia.zhiboactivity.OtherLoginActivity;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZhiboLogFragment extends Fragment implements  View.OnClickListener {
    private View rootView;
    private Gson gson;
    private Context context;
    /**
     * True when the login reply's state field is "1"; set in the login callback and passed to
     * LogicCenter.login.
     */
    boolean isNormalState;
    private Button loginButton;
    private EditText phoneInput, passwordInput;
    private ImageView passwordVisibilityButton;
    private boolean passwordVisible = false;
    /**
     * Phone and password are read from the inputs when login is pressed, so the callback uses the
     * values that were sent, not later edits.
     */
    String phone;
    private String password;
    private ShowLoginInfo loginInfo;
    private LiveProgressDialog progressDialog;
    /**
     * Created on first use and kept, so repeated redirects reuse one nickname setup fragment
     * instance.
     */
    private OnleFragment fragment;

    /**
     * Copied from the "AUTHORIZATION" argument in onCreate. It decides whether a finished login
     * returns result 501 or goes on to the main screen, and it is forwarded to the nickname
     * fragment.
     */
    private boolean authorization;
    private ProtecalWrap protocolWrap;
    private UtilSharedP sharedPrefs;
    private CheckBox protocolCheckBox;

    /**
     * Returns true after switching to the nickname setup fragment when the current user signed in
     * by phone and has a blank nickname; whitespace only counts as blank. The caller then leaves
     * the activity open. In every other case it returns false and changes nothing.
     */
    private boolean redirectIfNicknameEmpty() {
        if (AppKernelManager.currentUser.getSignType() == SignInOut.SIGN_PHONE && AppKernelManager.currentUser.getApszNickName().trim().length() <= 0) {
            if (fragment == null) {
                fragment = new OnleFragment();
            }
            // The bundle copies the token and password before they are blanked below, so the next
            // fragment still receives them.
            Bundle bd = new Bundle();
            bd.putString("token", AppKernelManager.currentUser.getToken());
            bd.putString("userId", AppKernelManager.currentUser.getAiUserId() + "");
            bd.putString("pass", AppKernelManager.currentUser.getPassword());
            bd.putBoolean("AUTHORIZATION", authorization);
            // Stored users are cleared, and the current user is written back with an empty token,
            // an empty password and a zero photo number, so the saved record holds no credentials.
            DaoManager.getInstance().daoUser.clearAll();
            AppKernelManager.currentUser.setToken("");
            AppKernelManager.currentUser.setPassword("");
            AppKernelManager.currentUser.setAusPhotoNumber(0);
            DaoManager.getInstance().daoUser.insert(AppKernelManager.currentUser);
            fragment.setArguments(bd);
            // The host must be OtherLoginActivity; any other activity makes this cast throw.
            OtherLoginActivity otherLoginActivity = (OtherLoginActivity) getActivity();
            otherLoginActivity.initFragment(fragment, getActivity().getResources().getString(R.string.ziliao));
            ZhiboUIUtils.showShortToast(MyApplication.application, otherLoginActivity.getString(R.string.neadtoset_nickname));

            return true;
        }
        return false;
    }

    /**
     * Must run after rootView and sharedPrefs are set in onCreateView, since the views and
     * listeners wired here use them.
     */
    private void initViews() {
        loginButton = (Button) rootView.findViewById(R.id.btn_zhibo_log);
        phoneInput = (EditText) rootView.findViewById(R.id.et_zhibo_name);
        passwordInput = (EditText) rootView.findViewById(R.id.et_zhibo_pass);
        passwordVisibilityButton = (ImageView) rootView.findViewById(R.id.iv_zhibo_mi_kong);
        rootView.findViewById(R.id.codeLogin).setOnClickListener(this);
        gson = new Gson();

        // The register link lives in the activity layout, not in this fragment's view, so it is
        // looked up through the activity.
        getActivity().findViewById(R.id.tv_zhibo_register).setVisibility(View.VISIBLE);

        // Starts with the inactive style; passwordWatcher switches it once both fields hold enough
        // text.
        loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
        loginButton.setTextColor(Color.WHITE);

        loginButton.setOnClickListener(this);
        passwordVisibilityButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);
        protocolWrap = new ProtecalWrap(rootView.findViewById(R.id.ll_user_protecal));
        protocolCheckBox = rootView.findViewById(R.id.chb_protocol);
        if (protocolCheckBox != null) {
            protocolCheckBox.setVisibility(View.VISIBLE);
            // The box starts unchecked each time the view is built, and every change is saved to
            // preferences.
            protocolCheckBox.setChecked(false);
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sharedPrefs.setProtocolAgreed(isChecked);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zhibo_log:
                // Checks run in this order and stop at the first failure: network, phone format,
                // empty password, length, then protocol agreement.
                if (!UtilNet.isNetworkConnected(getContext())) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.nonetwork));
                    return;
                }
                phone = phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.please_input_correct_phone));
                    return;
                }
                if (password.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.empty_password));
                    return;
                }
                // Accepted length is 8 to 16 inclusive. A 7- or 17-character password shows the
                // same length message, and a 16-character one passes.
                if (password.length() < 8) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.password_length));
                    return;
                }
                if (password.length() > 16) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.password_length));
                    return;
                }
                // An unchecked box blocks login only when the protocol view reports itself shown;
                // otherwise login goes ahead.
                if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
                    if (protocolWrap.isProtocolShown()) {
                        AgreeProtocolUtil.showProtocolDialog(getContext());
                        return;
                    }
                }
                // MAC access and the application's private init are turned on just before the
                // request, after all checks have passed.
                ZhiboContext.setCanGetMac(true);
                MyApplication.application.agreePrivateInit();
                // The progress dialog is dismissed in both callbacks, so every outcome closes it.
                ZhiboUIUtils.showDialog(progressDialog);
                SignInOut.getInstance().loginByPhone(getActivity(), phone, password, new ZhiboContext.IUrlLisnter() {
                    @Override
                    public void onFailed(String callbackMsg) {
                        UtilLog.d("log", callbackMsg);
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.login_error));
                    }

                    @Override
                    public void onSuc(boolean isSuc, String callbackMsg, String callBack2) {
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        if (isSuc) {
                            UtilLog.d("userinfo+Login", callbackMsg);
                            UtilSoftInput.hideSoftInput(getContext());
                            try {
                                // URL decoding errors are caught and logged, but execution still
                                // goes on to LogicCenter.login below. A reply that Gson cannot
                                // parse stops the login with an error message.
                                loginInfo = gson.fromJson(callbackMsg, ShowLoginInfo.class);
                                // The typed phone number is written into the parsed info before it
                                // is handed to LogicCenter.login.
                                loginInfo.data.info.phone_num = phone;
                                if (loginInfo.data.info.nick_nm.equals("")) {
                                }

                                isNormalState = "1".equals(loginInfo.data.info.state) ? true : false;
                                // The nickname decode has its own catch, so a bad encoding keeps
                                // the raw nickname and the intro is still decoded.
                                try {
                                    loginInfo.data.info.nick_nm = URLDecoder.decode(loginInfo.data.info.nick_nm, "utf8");
                                } catch (Exception e) {
                                }
                                // A failure decoding the intro skips only the login tracking call
                                // below it.
                                loginInfo.data.info.user_intro = URLDecoder.decode(loginInfo.data.info.user_intro, "utf8");
                                TalneViaTrackUtils.getInstance(context).trackLogin(MyApplication.application, loginInfo.data.info.user_id);
                            } catch (JsonSyntaxException e) {
                                UtilLog.error("URL_data_error", e.getMessage());
                                ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.login_error));
                                return;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                            }
                            LogicCenter.login(context, password, loginInfo, isNormalState, 0, MainFragment.getTabCacheKey());
                            KidModleUtil.getInstance().openCustomerService(AppUtils.getPackageName(context), loginInfo.data.info.user_id);

                            // Navigation runs only while the host activity is alive; a callback
                            // that arrives after it is finishing stops here.
                            Activity activity = getActivity();
                            if(activity != null && !activity.isFinishing()) {
                                if (!redirectIfNicknameEmpty()) {
                                    // With authorization set, the activity finishes with result
                                    // 501. Otherwise, if MainActivity or LookRoomActivity is found
                                    // running by class name, result 106 is set; if neither is
                                    // running, the main class from SplashScreenActivity is
                                    // started. In both cases the activity then finishes.
                                    if (authorization) {
                                        activity.setResult(501);
                                        activity.finish();
                                    } else {
                                        Activity mainActivity = ActivityManagerEx.getActivityByName("cn.valratia.zhiboactivity.MainActivity");
                                        if (mainActivity != null || ActivityManagerEx.getActivityByName("cn.valratia.zhiboactivity.LookRoomActivity") != null) {
                                            activity.setResult(106);
                                        } else {
                                            Intent intent = new Intent(getActivity(), SplashScreenActivity.mainClass);
                                            startActivity(intent);
                                        }
                                        activity.finish();
                                    }
                                }
                            }


                        } else {
                            UtilLog.d("logInfo", callbackMsg);
                            // Error codes arrive in the third callback argument. -280 and -500
                            // share one message, -403 shows the server text itself in a long
                            // toast, and any other code shows a generic message.
                            if ("-280".equals(callBack2) || "-500".equals(callBack2)) {
                                ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.login_error1));
                            } else if ("-403".equals(callBack2)) {
                                ZhiboUIUtils.showLongToast(MyApplication.application, callbackMsg);
                            } else {
                                ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.login_error3));
                            }
                        }
                    }

                });



                break;
            // Hands control back to the host activity's back method.
            case R.id.codeLogin:
                ((OtherLoginActivity) getActivity()).back();
                break;
            case R.id.iv_zhibo_mi_kong:
                // Toggles between masked and plain text, swaps the eye icon, and puts the cursor
                // back at the end after each switch.
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordVisibilityButton.setBackgroundResource(R.drawable.zhibo_cancel_n);
                    passwordVisible = false;
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordVisibilityButton.setBackgroundResource(R.drawable.zhibo_cancel_s);
                    passwordVisible = true;
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, authorization stays false.
        if (getArguments() != null) {
            authorization = getArguments().getBoolean("AUTHORIZATION", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zhibo_log_frag, container, false);
        // context holds the host activity, which the login callback uses for validation messages,
        // tracking and LogicCenter.login.
        context = getActivity();
        progressDialog = new LiveProgressDialog(context);
        sharedPrefs = new UtilSharedP(getContext());
        initViews();
        return rootView;
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button looks active once the phone field is non-empty and the password has at
            // least 8 characters, the same lower bound checked on login. For example, 7 characters
            // keeps the inactive style. Only the appearance changes; the click listener stays
            // attached either way.
            boolean isEditTextEntryLegal = (phoneInput.getText().length() > 0) & (passwordInput.getText().length() > 7);
            if (isEditTextEntryLegal) {
                loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_d5));
                loginButton.setTextColor(getActivity().getResources().getColor(R.color.white));
            } else {
                loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
                loginButton.setTextColor(Color.WHITE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
        InfoLocalUser infoLocalUser = AppKernelManager.currentUser;
        // For a phone sign-in whose stored phone is longer than one character, the number is
        // pre-filled and focus goes to the password. Otherwise the keyboard opens on the phone
        // field.
        if (infoLocalUser != null && infoLocalUser.getSignType() == SignInOut.SIGN_PHONE
                && infoLocalUser.getPhone() != null && infoLocalUser.getPhone().length() > 1) {
            phoneInput.setText(AppKernelManager.currentUser.getPhone());
            passwordInput.requestFocus();
        } else {
            UtilSoftInput.showSoftInput(phoneInput);
            phoneInput.requestFocus();
        }

    }

    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reaching exactly 11 characters moves focus to the password field; any other length
            // leaves focus where it is.
            if (phoneInput.getText().length() == 11) {
                passwordInput.requestFocus();
            }
        }


    };

}
