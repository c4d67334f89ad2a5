/*
 * Sends three statistics requests as HTTP GETs through xUtils HttpUtils: app open, install, and
 * first login. Each one builds a fixed parameter string around the device qid, passes it through
 * UtilSina.encrypt, URL-encodes the result twice, and appends device fields from Settings,
 * Constant.pid, the MAC from ZhiboContext and the app version. The send methods read the static
 * context, so getInstance must have been called first. Exceptions thrown while a request is built
 * or sent are caught and logged, never passed to the caller.
 */
package cn.valratia.util;

import com.brirovio.sina.libcommon.utils.UtilManager;

import android.content.Context;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalneViaTrackUtils {

    /**
     * Shared by all calls; it formats in the device's default time zone and locale.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TalneViaTrackUtils() {
    }

    private HttpUtils httpUtils;
    private static Context appContext;
    private static TalneViaTrackUtils instance;

    /**
     * Each call replaces the stored context with the application context; only the first call
     * creates the instance.
     */
    public static TalneViaTrackUtils getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new TalneViaTrackUtils();
        }
        return instance;
    }

    /**
     * 根据fbid去掉前面无用的标识
     */
    public static String stripPrefix(String fbid){
        // matches() needs the whole string to be four letters or underscores followed by exactly
        // five digits, e.g. "ab_c12345". A null fbid throws NullPointerException on the next line.
        Pattern pattern = Pattern.compile("^[a-zA-Z_]{4}[0-9]{5}");
        Matcher matcher = pattern.matcher(fbid);
        if(matcher.matches()){
            // For a matching input this drops the four-character prefix: "ab_c12345" gives
            // "12345".
            return fbid.substring(4);
        }else{
            // Any other input keeps its last five characters: "x1234567" gives "34567". Input
            // shorter than five characters throws StringIndexOutOfBoundsException.
            return fbid.substring(fbid.length() - 5,fbid.length());
        }
    }

    /**
     * 发送登陆统计请求
     */
    public void sendLoginTrack() {
        try {
            String timeStr = dateFormat.format(new Date());
            String qid = UtilManager.getInstance().getPhoneUtil(appContext).getQid();
            // sqid and ctype are fixed, so only the qid differs between devices.
            String param = "qid=" + qid + "&sqid=0&ctype=2";
            String sign = UtilSina.encrypt(param);
            // Encoded twice, so percent signs from the first pass are encoded again: "a+b" becomes
            // "a%2Bb" and then "a%252Bb".
            String encode = URLEncoder.encode(URLEncoder.encode(sign));
            // A new HttpUtils is created for each request and overwrites the field, which keeps
            // only the latest one.
            httpUtils = new HttpUtils();
            // Query keys appear in alphabetical order. type=open is the only parameter that
            // differs from the install request.
            String loginTrackUrl = "http://api.live.dravonia.com/userinfo/stat/client.html?equipment="
                    + Settings.equipment
                    + "&m="
                    + encode
                    + "&mac_code="
                    + ZhiboContext.getMac()
                    + "&pid="
                    + Constant.pid
                    + "&pversion="
                    + Settings.pversion
                    + "&time="
                    + URLEncoder.encode(timeStr)
                    + "&type=open"
                    + "&version="
                    + AppUtils.getVersion(appContext);
            UtilLog.logInfo("talneViaLoginTrack", "loginTrackUrl=" + loginTrackUrl);
            // The call returns before the response arrives, and both callback branches only log.
            httpUtils.send(HttpRequest.HttpMethod.GET, loginTrackUrl, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    UtilLog.logInfo("tag", "suc");
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UtilLog.logInfo("tag", "failed");
                }
            });
        } catch (Exception e) {
            // Exceptions from any step above end here and are only logged at debug level, so the
            // caller cannot tell that the request was not sent.
            UtilLog.logDebug("TalneViaTrackUtils", e.toString());
        }
    }

    /**
     * 发送安装统计
     */
    public void sendInstallTrack() {
        try {
            String timeStr = dateFormat.format(new Date());
            String qid = UtilManager.getInstance().getPhoneUtil(appContext).getQid();
            String param = "qid=" + qid + "&sqid=0&ctype=2";
            String sign = UtilSina.encrypt(param);
            String encode = URLEncoder.encode(URLEncoder.encode(sign));
            httpUtils = new HttpUtils();
            String loginTrackUrl = "http://api.live.dravonia.com/userinfo/stat/client.html?equipment="
                    + Settings.equipment
                    + "&m="
                    + encode
                    + "&mac_code="
                    + ZhiboContext.getMac()
                    + "&pid="
                    + Constant.pid
                    + "&pversion="
                    + Settings.pversion
                    + "&time="
                    + URLEncoder.encode(timeStr)
                    + "&type=install"
                    + "&version="
                    + AppUtils.getVersion(appContext);
            UtilLog.logInfo("talneViaLoginTrack", "loginTrackUrl=" + loginTrackUrl);
            // Same parameters as sendLoginTrack except type=install. The null callback means the
            // outcome is not observed.
            httpUtils.send(HttpRequest.HttpMethod.GET, loginTrackUrl, null);
        } catch (Exception e) {
            UtilLog.logDebug("TalneViaTrackUtils", e.toString());
        }
    }

    /**
     * 第一次登录发送统计
     */
    public void sendFirstLoginTrack(String uid) {
        try {
            dateFormat.format(new Date());
            String qid = UtilManager.getInstance().getPhoneUtil(appContext).getQid();
            String param = "qid=" + qid + "&sqid=0&ctype=2";
            String sign = UtilSina.encrypt(param);
            String encode = URLEncoder.encode(URLEncoder.encode(sign));
            httpUtils = new HttpUtils();
            // Goes to the firstlogin path instead of client and sends time as the literal 0. It
            // adds uid exactly as given, without URL encoding, so callers must pass a URL-safe
            // value.
            String loginTrackUrl = "http://api.live.dravonia.com/userinfo/stat/firstlogin.html?equipment="
                    + Settings.equipment
                    + "&m="
                    + encode
                    + "&mac_code="
                    + ZhiboContext.getMac()
                    + "&pid="
                    + Constant.pid
                    + "&pversion="
                    + Settings.pversion
                    + "&time="
                    + 0
                    + "&uid="
                    + uid
                    + "&version="
                    + AppUtils.getVersion(appContext);
            UtilLog.logInfo("talneViaLoginTrack", "loginTrackUrl=" + loginTrackUrl);
            httpUtils.send(HttpRequest.HttpMethod.GET, loginTrackUrl, null);
        } catch (Exception e) {
            UtilLog.logDebug("TalneViaTrackUtils", e.toString());
        }
    }
}
