/*
 * Runs a password-reset screen where the user enters a user id, an image captcha, a phone number,
 * an SMS code and a new password. onCreate wires four clickable views to onClick and loads the
 * captcha image. The code button checks the phone format, then posts the user id, captcha and
 * phone to the validate endpoint: a result of 1 starts a countdown on the button, and any other
 * result reloads the captcha and clears its field. Submitting posts all five fields, signed, to
 * the reset endpoint, and a result of 0 closes the screen. Both requests turn server codes into
 * toasts through the shared errorMessages table.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.MyCountTimer;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.dravonia.vediochat.util.RequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFindPwdActivity extends ZhiboBaseActivity implements View.OnClickListener {
    private EditText codeInput;
    private TextView codeButton;
    /**
     * Created only when validation returns 1 and cancelled on a request error, so it stays null
     * until the first successful validation.
     */
    private MyCountTimer countTimer;
    /**
     * Holds the epoch milliseconds of the last click that isRapidClick accepted; it starts at 0,
     * so the first click always passes.
     */
    long lastClickTime;

    /**
     * Maps server result codes to toast texts; codes with no entry, such as 0, 1 or -1, produce no
     * toast in showErrorMessage.
     */
    private static final HashMap<Integer, String> errorMessages = new HashMap<Integer, String>() {{
        put(1001, "参数错误");
        put(1003, "签名错误");
        put(1007, "图形验证码错误");
        put(1009, "用户id不是show用户id");
        put(1011, "用户没有绑定手机号");
        put(1013, "用户绑定手机号码与提交号码不一致");
        put(1101, "验证码错误");
        put(1102, "验证码过期");
        put(1103, "验证码已使用");
        put(2001, "修改失败");
        put(1201, "靓号过期");


    }};


    /**
     * Returns true after toasting the hint when text is null or empty, so callers treat true as
     * "stop here".
     */
    private boolean checkNotEmpty(String text, String hint) {
        if (TextUtils.isEmpty(text)) {
            ZhiboUIUtils.showShortToast(ShowFindPwdActivity.this, hint);
            return true;
        }
        return false;
    }

    /**
     * The id must name an EditText in the layout, or the cast throws ClassCastException.
     */
    private String readInput(int inputId) {
        return ((EditText) findViewById(inputId)).getText().toString();
    }


    private void initViews() {
        codeInput = (EditText) findViewById(R.id.zhib_phone_code);
        codeButton = (TextView) findViewById(R.id.tv_zhibo_r_yan);

        // Prefills the user id from the "ID" extra that start sets; a missing or empty extra
        // leaves the field as the layout defines it.
        final String ID = getIntent().getStringExtra("ID");
        EditText userId = (EditText) findViewById(R.id.et_user_id);
        if (!TextUtils.isEmpty(ID)) {
            userId.setText(ID);
        }


    }

    public static void start(Context context, final String userId) {
        Intent starter = new Intent(context, ShowFindPwdActivity.class);
        starter.putExtra("ID", userId);
        context.startActivity(starter);
    }

    /**
     * Checks the fields in a fixed order and returns at the first empty one, so only that field's
     * hint is shown and no request is sent.
     */
    private void submitNewPassword() {

        String userId = readInput(R.id.et_user_id);
        if (checkNotEmpty(userId, "用户id不能为空")) {
            return;
        }
        String netCode = readInput(R.id.et_net_code);
        if (checkNotEmpty(netCode, "图像验证码不能为空")) {
            return;
        }
        String phone = readInput(R.id.et_phone);
        if (checkNotEmpty(phone, "手机号不能为空")) {
            return;
        }

        String phoneCode = readInput(R.id.zhib_phone_code);
        if (checkNotEmpty(phoneCode, "手机验证码不能为空")) {
            return;
        }
        String newPassword = readInput(R.id.et_new_password);
        if (checkNotEmpty(newPassword, "新密码不能为空")) {
            return;
        }

        // buildSignedParams signs every parameter added here with the value passed to setSecret,
        // so all parameters must be added before that call.
        RequestUtil requestUtil = new RequestUtil();
        requestUtil.setSecret("YOUR_RESET_PASSWORD_SECRET");
        requestUtil.addParam("user_id", userId);
        requestUtil.addParam("captcha", netCode);
        requestUtil.addParam("phone", phone);
        requestUtil.addParam("phone_code", phoneCode);
        requestUtil.addParam("pwd", newPassword);
        // Sends the same five device and client parameters as the validate request and the captcha
        // URL.
        requestUtil.addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("pid", ZhiboContext.PID)
                .addParam("version", AppUtils.getVersionName(ShowFindPwdActivity.this))
                .addParam("qid", UtilManager.getInstance().getClientInfo(ShowFindPwdActivity.this).getQid())
                .addParam("sqid", "0");

        IHttpClient.create()
                .setUrl(DomainCheck.toHttps(DomainCheck.onBaseHost("http://api" + DomainCheck.domainSuffix + "/userinfo/showuser/resetpass.html")))
                .setParams(requestUtil.buildSignedParams())
                .setListener(new URLListner<Integer>() {
                    @Override
                    public void onData(Integer code) {

                        // The error toast comes first; 0 has no table entry, so a success shows
                        // only the completion toast. For example, 1102 shows its message and the
                        // screen stays open.
                        showErrorMessage(code);
                        if (code != null && code.intValue() == 0) {
                            ZhiboUIUtils.showShortToast(ShowFindPwdActivity.this, "密码修改完成");
                            finish();
                        }

                    }

                    @Override
                    public Integer parse(String result) {
                        // A body without "code" yields -1 through optInt, and an unparsable body
                        // also yields -1; neither has a message, so nothing is shown.
                        int reCode = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            reCode = jsonObject.optInt("code", -1);
                            return new Integer(reCode);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            reCode = -1;
                            return new Integer(reCode);
                        }

                    }
                })
                .execute2();
    }

    /**
     * Only the phone format is checked on the device; an empty user id or captcha still reaches
     * the server.
     */
    private void requestPhoneCode() {
        EditText phoneInput = (EditText) findViewById(R.id.et_phone);
        String phone = phoneInput.getText().toString();
        if (!PhoneUtils.isValidPhone(phone)) {
            ZhiboUIUtils.showShortToast(getApplicationContext(), getString(R.string.please_input_correct_phone));
            return;
        }

        checkCodeSendMsg();
        // Runs right after the request is queued, not after it succeeds, so focus moves to the SMS
        // code field either way.
        codeInput.requestFocus();
    }

    private void showErrorMessage(Integer code) {
        // A null code finds no entry and yields null, which TextUtils.isEmpty treats as empty, so
        // no toast appears.
        String errorText = errorMessages.get(code);
        if (!TextUtils.isEmpty(errorText)) {
            ZhiboUIUtils.showShortToast(ShowFindPwdActivity.this, errorText);
        }

    }

    private void loadCaptchaImage() {
        // The sign input is a fixed prefix followed by key-value pairs in alphabetical key order
        // (pid, qid, reg_mac, sqid, version) with no separators. The URL below carries the same
        // values, so changing a parameter means changing it in both places.
        String urlParam = "YOUR_CAPTCHA_SIGN_SECRET" + "pid" + ZhiboContext.PID + "qid" + UtilManager.getInstance().getClientInfo(this).getQid() + "reg_mac" + ZhiboContext.getMac1() + "sqid" + "0" + "version" + AppUtils.getVersionName(this);
        StringBuffer roomurl = new StringBuffer();
        roomurl.append(DomainCheck.onBaseHost("http://api" + DomainCheck.domainSuffix + "/userinfo/captcha.html?"));
        roomurl.append("reg_mac=");
        roomurl.append(ZhiboContext.getMac1());
        roomurl.append("&pid=");
        roomurl.append(ZhiboContext.PID);
        roomurl.append("&version=");
        roomurl.append(AppUtils.getVersionName(this));

        roomurl.append("&qid=");
        roomurl.append(UtilManager.getInstance().getClientInfo(this).getQid() + "");

        roomurl.append("&sqid=");
        roomurl.append("0");

        roomurl.append("&sign=");
        roomurl.append(MD5.md5OfString(urlParam));

        LogUtil.debug("验证码 url: ", roomurl.toString());
        FrescoUtil.loadImage(roomurl.toString(), (SimpleDraweeView) findViewById(R.id.tv_net_code));
        // The URL is the same on every call, so evicting it makes the next load fetch a new image
        // instead of showing the cached one.
        FrescoUtil.evictFromCache(roomurl.toString());

    }

    /**
     * Calls within 500 ms of the last accepted call return without sending anything.
     */
    public void checkCodeSendMsg() {
        if (isRapidClick()) {
            return;
        }

        String userId = readInput(R.id.et_user_id);
        String netCode = readInput(R.id.et_net_code);
        String phone = readInput(R.id.et_phone);

        RequestUtil requestUtil = new RequestUtil();
        requestUtil.setSecret("YOUR_VALIDATE_SECRET");
        requestUtil.addParam("user_id", userId);

        requestUtil.addParam("captcha", netCode);
        requestUtil.addParam("phone", phone)
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("pid", ZhiboContext.PID)
                .addParam("version", AppUtils.getVersionName(ShowFindPwdActivity.this))
                .addParam("qid", UtilManager.getInstance().getClientInfo(ShowFindPwdActivity.this).getQid())
                .addParam("sqid", "0");
        IHttpClient.create()
                .setParams(requestUtil.buildSignedParams())
                .setUrl(DomainCheck.toHttps(DomainCheck.onBaseHost("http://api" + DomainCheck.domainSuffix + "/userinfo/showuser/validate.html")))
                .setListener(new URLListner<Integer>() {
                    @Override
                    public void onData(Integer code) {
                        handleValidateResult(code);
                    }

                    @Override
                    public Integer parse(String result) {
                        int reCode = 0;
                        try {
                            JSONObject json = new JSONObject(result);
                            reCode = json.optInt("code", -1);
                            return new Integer(reCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return new Integer(0);
                    }

                    // Stops any running countdown and restores the button's text and enabled
                    // state, so the user can request a code again.
                    @Override
                    public void onError(String message) {
                        if (countTimer != null) {
                            countTimer.cancel();
                        }
                        codeButton.setEnabled(true);
                        codeButton.setText(getResources().getString(R.string.yan));
                    }
                })
                .execute2();
    }

    private void handleValidateResult(Integer code) {
        showErrorMessage(code);
        // 1 means the code was sent, and the countdown takes over codeButton. Any other value,
        // including 0 and -1, asks the user for a new captcha.
        if (code.intValue() == 1) {
            countTimer = new MyCountTimer(codeButton, 0xfff30008, 0xff969696);
            countTimer.start();
        } else {
            loadCaptchaImage();

            // This local codeInput is the captcha field, et_net_code; it hides the field of the
            // same name, which points to the SMS code input.
            EditText codeInput = (EditText) findViewById(R.id.et_net_code);
            codeInput.setText("");
            codeInput.requestFocus();
        }
    }

    /**
     * Worked example: accepted at t=1000, so a click at 1300 (300 < 500) is rejected and
     * lastClickTime stays 1000. A click at 1600 (600 >= 500) is accepted and becomes the new
     * baseline.
     */
    boolean isRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    @Override
    public void onClick(View view) {
        // Handles only the four ids registered in onCreate; any other view falls through to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.iv_zhibo_back: {
                finish();
                break;
            }
            case R.id.tv_zhibo_r_yan: {
                requestPhoneCode();
                break;
            }
            case R.id.tv_net_code: {
                loadCaptchaImage();
                break;
            }
            case R.id.zhibo_login_btn_login: {
                submitNewPassword();
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_find_pwd);
        ImmersionBar.with(this).init();
        // Pads the title bar by the status bar height, because ImmersionBar lets the content draw
        // under the status bar.
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        findViewById(R.id.iv_zhibo_back).setOnClickListener(this);
        findViewById(R.id.tv_zhibo_r_yan).setOnClickListener(this);
        findViewById(R.id.tv_net_code).setOnClickListener(this);
        findViewById(R.id.zhibo_login_btn_login).setOnClickListener(this);

        // Must run before any click reaches requestPhoneCode or the validate callbacks, which use
        // codeInput and codeButton.
        initViews();


        loadCaptchaImage();
    }

}
