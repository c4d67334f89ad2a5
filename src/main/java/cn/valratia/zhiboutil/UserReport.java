/*
 * Sends usage statistics to the server's "/statistics/statistics" endpoint. It sends two kinds of
 * report: a device-state report, which can also be sent every 30 seconds by a background timer,
 * and a share report, which the public reportShare* methods send with a fixed share-type code.
 * Each report is built as a small JSON string and given a prefix, "devbas:" for state and
 * "devshr:" for share. It is logged, then posted as the "log" parameter through
 * ZhiboContext.request.
 */
package cn.valratia.zhiboutil;

import com.brirovio.sina.libcommon.utils.UtilLog;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上报
 */
public class UserReport {
    /**
     * A single shared timer thread; every task scheduled by startPeriodicReport runs on it rather
     * than on the UI thread.
     */
    private static Timer reportTimer = new Timer();

    private static String buildStateJson(int nReportType) {
        // Timestamps are whole seconds: 123456 ms becomes 123, so uid 42 and state 1 give
        // {"uid":42, "state":1, "ts":123}.
        String szJsonContent = String.format("{\"uid\":%d, \"state\":%d, \"ts\":%d}", AppKernelManager.currentUser.getAiUserId(),
                nReportType, System.currentTimeMillis() / 1000);

        return szJsonContent;
    }

    /**
     * Field order is ts, uid, anchorid, sharetype; sharetype is the code passed in by the
     * reportShare* wrappers, from 0 to 6.
     */
    private static String buildShareJson(long uid, long anchordId, int nReportType)
    {
        String szJsonContent = String.format("{\"ts\":%d, \"uid\":%d, \"anchorid\":%d,\"sharetype\":%d}",
                System.currentTimeMillis() / 1000,
                uid,
                anchordId,
                nReportType
        );
        return szJsonContent;
    }

    /**
     * 开始定时上报
     * @param context
     */
    public static void startPeriodicReport(final Context context)
    {
        // Runs the first report at once, then every 30 000 ms. Each call adds another task to the
        // same timer, so calling it twice sends two state reports each period.
        reportTimer.schedule(new TimerTask() {//启动timer
            @Override
            public void run() {
                sendStateReport(context, 1);


            }
        }, 0, 30 * 1000);

    }

    /**
     * 发送状态上报
     * @param context
     * @param nReportType
     */
    public static void sendStateReport(Context context, final int nReportType)
    {
        IHttpClient.Params infourlgiteace = new IHttpClient.Params();
        // The JSON is built again for the log line below, so the logged text can carry a different
        // ts from the one sent if a second boundary passes in between.
        infourlgiteace.add("log", String.format("devbas:%s", buildStateJson(nReportType)));
        UtilLog.logInfo("UserReport", String.format("devbas:%s", buildStateJson(nReportType)));
        ZhiboContext.request(context, ZhiboContext.host("external") + "/statistics/statistics",infourlgiteace, true, null, new ZhiboContext.IUrlLisnter()
        {
            @Override
            public void onSuc(boolean bIsOkUrl, String szUrl, String szResult)
            {
                UtilLog.logInfo("UserReport", "report success type: " + nReportType);

            }

            // A failed request is dropped: nothing is logged and nothing is retried.
            @Override
            public void onFailed(String szUrl)
            {
            }

        }, false);//调用封装好的request方法
    }

    public static void reportShare(Context context, long uid, long anchordId)
    {
        // Share type 0; the methods below map types 1, 2, 3 and the Facebook (4), Twitter (5) and
        // copy-link (6) actions onto the same sender.
        sendShareReport(context, uid, anchordId, 0);
    }

    private static void sendShareReport(Context context, long uid, long anchordId, final int nReportType)
    {
        IHttpClient.Params infourlgiteace = new IHttpClient.Params();
        infourlgiteace.add("log", String.format("devshr:%s", buildShareJson(uid, anchordId, nReportType)));
        UtilLog.logInfo("UserReport", String.format("devshr:%s", buildShareJson(uid, anchordId, nReportType)));

        ZhiboContext.request(context, ZhiboContext.host("external") + "/statistics/statistics",infourlgiteace, true, null, new ZhiboContext.IUrlLisnter()
        {
            @Override
            public void onSuc(boolean bIsOkUrl, String szUrl, String szResult)
            {
                // Logs the request URL here, where the state report logs its type.
                UtilLog.logInfo("UserReport", "report success type: " + szUrl);

            }

            @Override
            public void onFailed(String szUrl)
            {
            }

        }, false);//调用封装好的request方法
    }

    public static void reportShareType1(Context context, long uid, long anchordId)
    {
        sendShareReport(context, uid, anchordId, 1);
    }

    public static void reportShareType3(Context context, long uid, long anchordId)
    {
        sendShareReport(context, uid, anchordId, 3);
    }

    public static void reportShareType2(Context context, long uid, long anchordId)
    {
        sendShareReport(context, uid, anchordId, 2);
    }

    public static void reportShareFacebook(Context context, long uid, long anchordId)
    {
        sendShareReport(context, uid, anchordId, 4);
    }

    public static void reportShareTwitter(Context context, long uid, long anchordId)
    {
        sendShareReport(context, uid, anchordId, 5);
    }

    public static void reportCopyLink(Context context, long uid, long anchordId)
    {
        sendShareReport(context, uid, anchordId, 6);
    }
}
