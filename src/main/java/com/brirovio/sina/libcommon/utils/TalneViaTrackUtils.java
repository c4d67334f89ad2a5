/*
 * Builds and sends tracking requests for install, login, logout and app open. Each report passes a
 * qid query through UtilSina.encodeParam and URL-encodes the result twice. It then appends device,
 * product and version parameters to a ZhiboContext endpoint and fires the request with IHttpClient
 * without a listener. trackInstall and trackLogout read only the stored appContext, so getInstance
 * must have run first. Any exception while building or sending is caught and logged, and that
 * report is dropped.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统计上报管理类：
 * 1.安装量
 * 2.登陆量
 * 3.登出量
 * 4.开机量
 *
 */
public class TalneViaTrackUtils {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TalneViaTrackUtils instance;
    /**
     * Overwritten with the application context on every getInstance call; trackLogin and trackOpen
     * also use the Context they are passed.
     */
    private static Context appContext;
    /**
     * Shared formatter for the time parameter, using the default time zone.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TalneViaTrackUtils (){}
    public static TalneViaTrackUtils getInstance(Context context){
        appContext = context.getApplicationContext();
        if(instance == null){
            instance = new TalneViaTrackUtils();
        }
        return instance;
    }

    /**
     * matches() needs the whole string to be exactly four letters or underscores followed by five
     * digits, and then returns the five digits; anything else returns its last five characters. So
     * ab_C12345 gives 12345 and chan987654 gives 87654. A string shorter than five characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String extractCode(String s) {
        //判断字符串是否有上线的四个大小写字母和各种下划线组成，这样的instanll包含前辍
        Pattern p = Pattern.compile("^[a-zA-Z_]{4}[0-9]{5}");
        Matcher m = p.matcher(s);
        if (m.matches()) {
            return s.substring(4);
        }
        return s.substring(s.length() - 5);
    }

    /**
     * 安装量上报
     */
    public void trackInstall(String oaid){
        try {
            String nowTime = dateFormat.format(new Date());
            String qid = UtilManager.getInstance().with(appContext).getQid();
            String paramRequestString = "qid=" + qid + "&sqid=0&ctype=2";
            // The encoded value is URL-encoded twice, so a plus sign becomes %2B after the first
            // pass and %252B after the second.
            String encodeM = UtilSina.encodeParam(appContext, paramRequestString);
            encodeM = URLEncoder.encode(encodeM);
            encodeM = URLEncoder.encode(encodeM);
            String mac = ZhiboContext.getMac();
            StringBuilder sb = new StringBuilder();
            // Install shares the open endpoint with open and logout, told apart by type=install;
            // oaid is the value passed in.
            sb.append(ZhiboContext.URL_SHOWTRACK_OPEN)
                    .append("?equipment=" + Settings.deviceName)
                    .append("&m=" + encodeM)
                    .append("&mac_code=" + mac)
                    .append("&pid=" + Constant.PID)
                    .append("&pversion=" + Settings.sdkVersion)
                    .append("&time=" + URLEncoder.encode(nowTime))
                    .append("&type=install")
                    .append("&version=" +  AppUtils.getVersionName(appContext))
                    .append("&idfaid=" + SystemUtil.getIdfaId(appContext))
                    .append("&oaid=" + oaid);
            String loginTrackUrl = sb.toString();
            UtilLog.d("loginTrackLog", "loginTrackUrl=" + loginTrackUrl);
            IHttpClient.create()
                    .setUrl(loginTrackUrl)
                    .execute2();
        }catch (Exception e){
            UtilLog.logError("TalneViaTrackUtils",e.toString());
        }
    }
    /**
     * 登录量上报
     *
     */
    public void trackLogin(Context context,String token_id){
        try {
            String nowTime = dateFormat.format(new Date());
            String qid = UtilManager.getInstance().with(appContext).getQid();
            // Login sends channeltype instead of ctype and encodes with the passed context rather
            // than appContext.
            String paramRequestString = "qid=" + qid + "&sqid=0&channeltype=2";
            String encodeM = UtilSina.encodeParam(context, paramRequestString);
            encodeM = URLEncoder.encode(encodeM);
            encodeM = URLEncoder.encode(encodeM);
            String mac = ZhiboContext.getMac();
            StringBuilder sb = new StringBuilder();
            // Login has its own endpoint, sends time as the literal 0 and the passed token_id as
            // uid, and adds no type, idfaid or oaid.
            sb.append(ZhiboContext.URL_SHOWTRACK_LOGIN)
                    .append("?equipment=" + Settings.deviceName)
                    .append("&m=" + encodeM)
                    .append("&mac_code=" + mac)
                    .append("&pid=" + Constant.PID)
                    .append("&pversion=" + Settings.sdkVersion)
                    .append("&time=" + 0)
                    .append("&uid=" + token_id)
                    .append("&version=" +  AppUtils.getVersionName(appContext));
            String loginTrackUrl = sb.toString();
            UtilLog.d("loginTrackLog", "loginTrackUrl=" + loginTrackUrl);
            IHttpClient.create()
                    .setUrl(loginTrackUrl)
                    .execute2();
        }catch (Exception e){
            UtilLog.logError("TalneViaTrackUtils",e.toString());
        }
    }

    /**
     * 注销量上报
     */
    public void trackLogout(){
        try {
            String nowTime = dateFormat.format(new Date());
            String qid = UtilManager.getInstance().with(appContext).getQid();
            String paramRequestString = "qid="+qid+"&sqid=0&ctype=2";
            String encodeM = UtilSina.encodeParam(appContext,paramRequestString);
            encodeM = URLEncoder.encode(encodeM);
            encodeM = URLEncoder.encode(encodeM);
            String mac = ZhiboContext.getMac();
            StringBuilder sb = new StringBuilder();
            // user_id dereferences AppKernelManager.currentUser, so with no user set this throws,
            // the catch logs it and nothing is sent. Here oaid carries ZhiboUIUtils.getPageName(),
            // as in trackOpen.
            sb.append(ZhiboContext.URL_SHOWTRACK_OPEN)
                    .append("?equipment=" + Settings.deviceName)
                    .append("&m=" + encodeM)
                    .append("&mac_code=" + mac)
                    .append("&pid=" + Constant.PID)
                    .append("&pversion=" + Settings.sdkVersion)
                    .append("&time=" + URLEncoder.encode(nowTime))
                    .append("&type=logout")
                    .append("&version=" + AppUtils.getVersionName(appContext))
                    .append("&user_id=" + AppKernelManager.currentUser.getAiUserId())
                    .append("&idfaid=" + SystemUtil.getIdfaId(appContext))
                    .append("&oaid=" + ZhiboUIUtils.getPageName());
            String loginTrackUrl = sb.toString();
            UtilLog.d("loginTrackLog","loginTrackUrl="+loginTrackUrl);
            IHttpClient.create()
                    .setUrl(loginTrackUrl)
                    .execute2();
        }catch (Exception e){
            UtilLog.logError("TalneViaTrackUtils",e.toString());
        }
    }
    /**
     *开机量上报
     */
    public void trackOpen(Context mContext){
        try {
            String nowTime = dateFormat.format(new Date());
            String qid = UtilManager.getInstance().with(appContext).getQid();
            String paramRequestString = "qid="+qid+"&sqid=0&ctype=2";
            String encodeM = UtilSina.encodeParam(mContext,paramRequestString);
            encodeM = URLEncoder.encode(encodeM);
            encodeM = URLEncoder.encode(encodeM);
            String mac = ZhiboContext.getMac();
            StringBuilder sb = new StringBuilder();
            sb.append(ZhiboContext.URL_SHOWTRACK_OPEN)
                    .append("?equipment=" + Settings.deviceName)
                    .append("&m=" + encodeM)
                    .append("&mac_code=" + mac)
                    .append("&pid=" + Constant.PID)
                    .append("&pversion=" + Settings.sdkVersion)
                    .append("&time=" + URLEncoder.encode(nowTime))
                    .append("&type=open")
                    .append("&version=" + AppUtils.getVersionName(appContext))
                    .append("&idfaid=" + SystemUtil.getIdfaId(appContext))
                    .append("&oaid=" + ZhiboUIUtils.getPageName());
            String loginTrackUrl = sb.toString();
            // The first-open flag defaults to true and is cleared before the request goes out. As
            // a result, deviceId is added at most once while the stored preferences last, even if
            // this request fails or the device id is empty.
            boolean firstOpen = SharedPreferencedUtils.getBoolean(mContext, "is_first_open", true);
            if (firstOpen) {
                SharedPreferencedUtils.putBoolean(mContext, "is_first_open", false);
                if(!TextUtils.isEmpty(SmAntiFraudUtil.getDeviceId()))
                    loginTrackUrl = loginTrackUrl + "&deviceId=" + SmAntiFraudUtil.getDeviceId();
            }
            UtilLog.d("loginTrackLog","loginTrackUrl="+loginTrackUrl);
            IHttpClient.create()
                    .setUrl(loginTrackUrl)
                    .execute2();
        }catch (Exception e){
            UtilLog.logError("TalneViaTrackUtils",e.toString());
        }
    }
}
