/*
 * Lazily created singleton that starts ReYunTrack with a key and a channel read from the app's
 * manifest meta-data through UtilPhone. getInstance must run before initTrack, which reads the
 * static context that getInstance stores; the event start and end methods do nothing.
 */
package cn.valratia.util;

import com.brirovio.sina.libcommon.utils.UtilManager;

import android.content.Context;

import com.reyun.sdk.ReYunTrack;

public class ReYunUtils {

    private ReYunUtils() {

    }

    private static Context appContext;
    private static ReYunUtils instance;

    /**
     * Each call replaces the stored context with the application context, even when the instance
     * already exists.
     */
    public static ReYunUtils getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new ReYunUtils();
        }
        return instance;
    }

    public void initTrack() {
        String key = UtilManager.getInstance().getPhoneUtil(appContext).getMetaData("reyunkey");
        String channel = UtilManager.getInstance().getPhoneUtil(appContext).getMetaData("UMENG_CHANNEL");
        ReYunTrack.initWithKeyAndChannelId(appContext.getApplicationContext(), key, channel);
    }

    public void onEventStart(String screenName) {
    }

    public void onEventEnd(String screenName) {
    }
}
