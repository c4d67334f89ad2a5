/*
 * Builds the sign-in requests for the api host and sends them through ZhiboContext.request; most
 * of them add the device MAC, app version and Constant.PID. Answers go straight to the caller's
 * listener, except the WeChat code exchange, which chains into loginThirdParty, and the SMS code
 * requests, which report only failures. The sign type lives in mSignType and is also written to
 * the "sign_in_out" preferences by every method that sets it, so getSignType and loginWithToken
 * can restore it after a restart.
 */
package com.brirovio.sina.libcommon.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONObject;

import java.util.Map;

/**
 * Signs the user in to the platform (phone and password, saved token, one-key token, guest and
 * outside accounts) and asks for SMS verify codes. The answers go to the caller's listener, which
 * hands them to LogicCenter; the sign type of the last login is kept across starts.
 */
public class SignInOut {
    /**
     * Created when the class is first loaded, so getInstance never returns null.
     */
    private static SignInOut instance = new SignInOut();

    public static SignInOut getInstance() {
        return instance;
    }

    public static final String TAG = "SignInOut";

    /**
     * Sign type codes; 6 has no constant and stays an empty slot in strType.
     */
    public static final int SIGN_PHONE = 0;
    public static final int SIGN_SHOW = 1;
    public static final int SIGN_WEXIN = 2;
    public static final int SIGN_QQ = 3;
    public static final int SIGN_WEIBO = 4;
    public static final int SIGN_TWITTER = 5;
    public static final int SIGN_GOOGLE = 7;
    public static final int SIGN_GUEST = 8;

    /**
     * Indexed by sign type: SIGN_QQ 3 gives "qq" and SIGN_GOOGLE 7 gives "google". Phone 0 and
     * slot 6 give empty strings, and any code below 0 or above 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String strType[] = {"", "show", "wechat", "qq", "weibo", "twitter", "", "google", "guest"};

    /**
     * Values of the "type" field sent with a verify code request.
     */
    public static final String VERIFY_REG = "1";  // 注册，绑定手机
    public static final String VERIFY_CHANGEPASSWORD = "3";  // 修改密码
    public static final String VERIFY_REALNAME_IDENTIFY = "5";  // 实名认证

    private static final String PREFS = "sign_in_out";
    private static final String KEY_SIGN_TYPE = "sign_type";

    /**
     * In-memory sign type. It is SIGN_PHONE on each start until setLoginType or loginWithToken
     * sets it.
     */
    private int mSignType = SIGN_PHONE;

    public interface IonGetVeryfyListner {
        void onFailed();
    }

    private static String api(String path) {
        return ZhiboContext.host("api") + path;
    }

    /**
     * A guest is whoever the last LogicCenter login marked as one.
     */
    public boolean isGuestUser() {
        // Reads LogicCenter's static flag; nothing in this class sets it.
        return LogicCenter.guestMode;
    }

    public boolean isPhoneLogin() {
        // Uses the in-memory type, not the stored one, so after a restart it is true until a login
        // sets mSignType.
        return mSignType == SIGN_PHONE;
    }

    public int getSignType(Context context) {
        // The stored value wins; the in-memory one is used only when nothing has been saved yet.
        return prefs(context).getInt(KEY_SIGN_TYPE, mSignType);
    }

    public void setLoginType(Context context, int signType) {
        mSignType = signType;
        // apply writes to disk in the background, but SharedPreferences updates its in-memory map
        // first, so getSignType sees the new type at once.
        prefs(context).edit().putInt(KEY_SIGN_TYPE, signType).apply();
    }

    public int getGuestSignType(Context context) {
        // Always SIGN_GUEST; the context is not used.
        return SIGN_GUEST;
    }

    public String getSignTypeName() {
        // Worked: after loginThirdParty with SIGN_WEIBO this returns "weibo"; after a phone login
        // it is an empty string.
        return strType[mSignType];
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so a caller passing an activity or any other
        // context reaches the same private file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // 注册、绑定手机的验证码
    public void requestVerifyCode(String phone, Context context, IonGetVeryfyListner listner) {
        sendVerifyCode(phone, VERIFY_REG, null, context, listner);
    }

    // 实名认证的验证码
    public void requestVerifyCodeType5(String phone, Context context, IonGetVeryfyListner listner) {
        sendVerifyCode(phone, VERIFY_REALNAME_IDENTIFY, null, context, listner);
    }

    // 修改密码的验证码，带图形验证码参数
    public void requestVerifyCodeWithCaptcha(String phone, Context context, Map<String, String> extra, IonGetVeryfyListner listner) {
        sendVerifyCode(phone, VERIFY_CHANGEPASSWORD, extra, context, listner);
    }

    /**
     * The code is sent by SMS, so only a refusal reaches the caller, through onFailed.
     */
    private void sendVerifyCode(String phone, String type, Map<String, String> extra, final Context context, final IonGetVeryfyListner listner) {
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("mobile", phone);
        params.add("type", type);
        // Milliseconds divided by 1000 in integer math: 1234567 ms gives "1234".
        params.add("time", System.currentTimeMillis() / 1000 + "");
        params.add("reg_mac", ZhiboContext.getMac());
        // A null map adds nothing; otherwise its entries, such as the captcha fields for a
        // password change, are added after the fixed ones.
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        }
        ZhiboContext.request(context, ZhiboContext.URL_IDENTITYPHONE, params, true, new ZhiboContext.IUrlLisnter() {

            @Override
            public void onSuc(boolean ret, String msg, String data) {
                // An accepted request calls nothing back; the listener hears only of a refusal,
                // logged with the server's message, or a transport failure.
                if (!ret) {
                    UtilLog.logInfo(TAG, msg);
                    if (listner != null) {
                        listner.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                UtilLog.logInfo(TAG, "获取验证码失败");
                if (listner != null) {
                    listner.onFailed();
                }
            }
        });
    }

    public void loginByPhone(Context context, String phone, String password, ZhiboContext.IUrlLisnter listener) {
        // The type is saved before the request is sent, so it stays stored even if the login
        // fails.
        setLoginType(context, SIGN_PHONE);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("mobile", phone);
        // The password is not sent as typed; it goes through UtilSina.encodePassword first.
        params.add("pwd", UtilSina.encodePassword(context, password));
        params.add("phoneway", "android");
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/loginphone/login.html"), params, true, listener);
    }

    /**
     * Logs in again with the token of the stored user; the sign type stays that of the first
     * login.
     */
    public void loginWithToken(Context context, long uid, String token, ZhiboContext.IUrlLisnter listener) {
        // Only reads the stored type into memory and writes nothing, so the type of the earlier
        // login stays.
        mSignType = getSignType(context);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", "" + uid);
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("token", token);
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/loginauto/auto.html"), params, true, listener);
    }

    /**
     * Logs in with the login_token that the one-key login answered with "login".
     */
    public void loginByToken(Context context, String loginToken, ZhiboContext.IUrlLisnter listener) {
        // One-key login and one-key registration are both saved as phone sign-in.
        setLoginType(context, SIGN_PHONE);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("login_token", loginToken);
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/logintoken/login.html"), params, true, listener);
    }

    /**
     * Makes a new account from the login_token that the one-key login answered with "register".
     */
    public void registerAccount(Context context, String loginToken, String oaid, ZhiboContext.IUrlLisnter listener) {
        setLoginType(context, SIGN_PHONE);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("login_token", loginToken);
        // A null oaid is sent as an empty field rather than left out.
        params.add("oaid", oaid == null ? "" : oaid);
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/logintoken/register.html"), params, true, listener);
    }

    /**
     * Hands the one-key login token to the platform, which answers with an action ("login" or
     * "register") and a login_token.
     */
    public void loginOneKey(Context context, String type, JSONObject token, String channel, ZhiboContext.IUrlLisnter listener) {
        // No sign type is set here; loginByToken or registerAccount sets it once the platform has
        // answered.
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("type", type);
        // A null token is sent empty; otherwise the whole JSON object goes as one string field.
        params.add("token", token == null ? "" : token.toString());
        params.add("channel", channel);
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/onelogin/login.html"), params, true, listener);
    }

    /**
     * Saves no sign type and sends no user id or token; isGuestUser reads LogicCenter.guestMode
     * instead.
     */
    public void loginGuest(Context context, ZhiboContext.IUrlLisnter listener) {
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("phoneway", "android");
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/loginguest/login.html"), params, true, listener);
    }

    /**
     * Changes the WeChat code for its access token and open id, then logs in with them.
     */
    public void loginWithWeixinCode(final Context context, String code, final int signtype, final String strVir, final String promoCode, final ZhiboContext.IUrlLisnter listener) {
        // The listener is called on every path without a null check, so it must not be null.
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("appid", ZhiboContext.LOGINFO.WEIXIN_APPID);
        params.add("code", code);
        params.add("grant_type", "authorization_code");
        ZhiboContext.request(context, api("/userinfo/loginthr/wechat.html"), params, true, new ZhiboContext.IUrlLisnter() {

            @Override
            public void onSuc(boolean ret, String data, String tag) {
                // A refused exchange passes the answer text to onFailed and stops. Success needs
                // openid and access_token, since getString throws when a key is missing, while
                // unionid is read with optString. loginThirdParty then saves signtype and sends
                // the second request with the same listener.
                if (!ret) {
                    listener.onFailed(data);
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(data);
                    loginThirdParty(context, jObj.getString("openid"), jObj.getString("access_token"), signtype, strVir,
                            jObj.optString("unionid"), promoCode, listener);
                } catch (Exception e) {
                    UtilLog.logInfo(TAG, "getToken解析微信返回异常：" + e.getMessage());
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed(error);
            }
        });
    }

    public void loginThirdParty(Context context, String openId, String thrTokey, int signtype, String strVir, String unionid, String promoCode, ZhiboContext.IUrlLisnter listener) {
        setLoginType(context, signtype);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("open_id", openId);
        params.add("thrtokey", thrTokey);
        // The version comes from the caller's strVir, not from ZhiboContext.getVersion as in the
        // other logins.
        params.add("version", strVir);
        params.add("phonetype", "android");
        // Worked: SIGN_QQ sends the QQ app id; every other type sends "1".
        params.add("keyid", signtype == SIGN_QQ ? ZhiboContext.QQOPEN.QQAPPID : "1");
        params.add("logintype", strType[signtype]);
        params.add("dateline", "0");
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("p_id", "" + Constant.PID);
        params.add("unionid", unionid);
        params.add("promo_code", promoCode == null ? "" : promoCode);
        params.add("phone_version", android.os.Build.VERSION.RELEASE);
        ZhiboContext.request(context, api("/userinfo/loginthr/login.html"), params, true, listener);
    }

    /**
     * Outside accounts whose SDK hands over a profile (Twitter 5, Google 7): it goes as JSON.
     */
    public void loginByType(Context context, int signtype, String json, ZhiboContext.IUrlLisnter listener) {
        // signtype picks the logintype text, so 5 sends "twitter"; json goes unchanged in "data".
        setLoginType(context, signtype);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("logintype", strType[signtype]);
        params.add("data", json);
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("p_id", "" + Constant.PID);
        ZhiboContext.request(context, api("/userinfo/loginthr/oversea.html"), params, true, listener);
    }
}
