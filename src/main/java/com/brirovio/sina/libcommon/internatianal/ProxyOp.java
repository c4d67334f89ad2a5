/*
 * Builds and dispatches the proxy requests for live rooms. Viewer and anchor join requests are
 * assembled from the current user and that user's room, then posted on the default EventBus
 * together with the exit and reconnect signals, so EventBus subscribers do the actual sending.
 * fetchProxyServer asks a dispatch endpoint over HTTP, signing the query with an MD5, and posts
 * the parsed ProxyServerInfo, a token-error event or a network-error event. Every method except
 * sendExit and sendReconnect reads AppKernelManager.currentUser, and the join methods also
 * dereference getInfoRoom(), so both must be non-null before calling.
 */
package com.brirovio.sina.libcommon.internatianal;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.crs.internatianal.CrsAnchorProxy;
import com.brirovio.sina.libcommon.crs.internatianal.CrsProxyNetWorkError;
import com.brirovio.sina.libcommon.crs.internatianal.CrsUserProxy;
import com.brirovio.sina.libcommon.event.EventUserTokenError;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.IPInfo;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ProxyServerInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.greenrobot.eventbus.EventBus;

public class ProxyOp {
    /**
     * Evaluated once when the class loads, so a later change to DomainCheck.domainSuffix does not
     * alter this URL.
     */
    private static final String proxyUrl = DomainCheck.onBaseHost("http://external" + DomainCheck.domainSuffix + "/cgi-bin/proxy_overseas_dispatch.fcgi");

    //发出请求去proxy
    //---------------------------发给proxy----------------------------------------
    public static void sendUserProxy(int hiId, int hiinfoid) {
        // Builds the viewer-side join request from the current user and room and only posts it;
        // nothing is sent over the network in this method.
        InfoLocalUser user = AppKernelManager.currentUser;
        //观众属性
        UserLevelInfo levelInfo = user.getUserLevelInfo();
        int consumebase = 0;    //消费梯队
        int consumelevel = 0;    //消费挡次
        int incomebase = 0;    //收入梯队
        int incomelevel = 0;    //收入挡次
        // Without level info all four tiers stay 0, and the request is still built and posted.
        if (levelInfo != null) {
            consumebase = levelInfo.consumebase;   //消费梯队
            consumelevel = levelInfo.consumelevle;    //消费挡次
            incomebase = levelInfo.incomebase;    //收入梯队
            incomelevel = levelInfo.incomelevle;    //收入挡次
        }
        InfoRoomLocal infoRoom = user.getInfoRoom();
        // For a viewer, consumption tiers go to ubase/ulevel and income tiers go to abase/alevel.
        // The long room id is cast to int, so ids beyond int range are truncated.
        CrsUserProxy proxy = new CrsUserProxy.Builder()
                .support_func(0x1f)     //客户端支持的功能位
                .qid(hiId)
                .subqid(hiinfoid)
                .uid(user.getAiUserId())
                .nick(user.getApszNickName())
                .roomPwd(infoRoom.getPassword())
                .pnum(user.getAusPhotoNumber())
                .ver("2.5.000")
                .pid(Constant.PID)
                .cversion(Constant.clientVirsionCode)
                .ubase(consumebase)
                .ulevel(consumelevel)
                .token(user.getToken())
                .abase(incomebase)
                .alevel(incomelevel)
                .upwd(user.getPassword())
                .roomid((int) infoRoom.getId())
                .mac(ZhiboContext.getMac1())
                .crsip(infoRoom.getIp())
                .crsport(infoRoom.getPort())
                .aid(infoRoom.getAnchorId())
                .build();
        // Posted as a plain event object; whichever subscriber receives CrsUserProxy performs the
        // send.
        EventBus.getDefault().post(proxy);


    }

    //主播进来如果是proxy
    public static void sendAnchorProxy(int livetype, int screenType, String title, int hiid) {
        InfoLocalUser user = AppKernelManager.currentUser;
        UserLevelInfo levelInfo = user.getUserLevelInfo();
        int consumebase = 0;    //消费梯队
        int consumelevel = 0;    //消费挡次
        int incomebase = 0;    //收入梯队
        int incomelevel = 0;    //收入挡次
        if (levelInfo != null) {
            consumebase = levelInfo.consumebase;   //消费梯队
            consumelevel = levelInfo.consumelevle;    //消费挡次
            incomebase = levelInfo.incomebase;    //收入梯队
            incomelevel = levelInfo.incomelevle;    //收入挡次
        }
        // getMacCity() may be null, in which case the fallback below is used as the position.
        String position = user.getMacCity();
        InfoRoomLocal infoRoom = user.getInfoRoom();

        if (position == null) {
            position = ActivityManagerEx.tag;
        }

        // Derived from isBang(): true gives 1, false gives 0.
        int realname = 0;
        if (user.isBang()) {
            realname = 1;                     //是否实名认证，0表示未实名，1表示已实名
        }

        // For an anchor the mapping is the opposite of sendUserProxy: income goes to hl1/hl2 and
        // consumption goes to pl1/pl2. isLock is 1 only for a non-empty room password, for example
        // "1234" gives 1, while null or "" gives 0.
        CrsAnchorProxy proxy = new CrsAnchorProxy.Builder()
                .atoken(user.getToken())
                .pid(Constant.PID)
                .uid(user.getAiUserId())
                .nick(user.getApszNickName())
                .ver("2.5.000")
                .cversion(Constant.clientVirsionCode)
                .gameid(hiid)
                .gameName(title)
                .hl1(incomebase)
                .hl2(incomelevel)
                .pl1(consumebase)
                .pl2(consumelevel)
                .roomPwd(infoRoom.getPassword())
                .isLock(!TextUtils.isEmpty(infoRoom.getPassword()) ? 1 : 0)
                .liveType(livetype)
                .mac(ZhiboContext.getMac1())
                .position(position)
                .screenType(screenType)
                .realname(realname)
                .crsip(infoRoom.getIp())
                .crsport(infoRoom.getPort())
                .roomid((int) infoRoom.getId())
                .build();
        EventBus.getDefault().post(proxy);

    }

    //发出exit给proxy
    public static void sendExit(boolean isTellServer) {
        // Only wraps the flag in an EventExit; the subscriber decides whether to notify the
        // server.
        EventBus.getDefault().post(new EventExit(isTellServer));

    }


    public static void fetchProxyServer(Context context) {
        final IHttpClient iHttpClient = IHttpClient.create();
        // The same timestamp is used both in the signed string and as the "time" parameter, so the
        // server can recompute the signature from the parameters.
        long time = System.currentTimeMillis();
        String qid = UtilManager.getInstance().getConfig(context).getQid();
        // Fields are joined with no separators. For example uid 42, token "t", PID 7, qid "q" and
        // time 1000 give "42t7q1000", whose MD5 becomes "sign".
        StringBuffer sb = new StringBuffer();
        sb.append(AppKernelManager.currentUser.getAiUserId())
                .append(AppKernelManager.currentUser.getToken())
                .append(Constant.PID)
                .append(qid)
                .append(time);
        // IP info can be absent; the request then carries an empty ipRegionCode and isp "0".
        IPInfo ipInfo = SNetworkInfo.getInstance().getIpInfo();

        String ipRegionCode = "";
        int isp = 0;

        if (ipInfo != null) {
            ipRegionCode = ipInfo.getCountry_code();
            isp = ipInfo.getIsp_nu();
        }

        iHttpClient.setUrl(proxyUrl)
                .addLongParam("uid", AppKernelManager.currentUser.getAiUserId())
                .addIntParam("pid", Constant.PID)
                .addLongParam("time", time)
                .addParam("qid", qid)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("sign", MD5.md5OfBytes(sb.toString().getBytes()))
                .addParam("languageCode", MultiLanguageUtil.getInstance().getFullLanguageTag())
                .addParam("regionCode", MultiLanguageUtil.getInstance().getUserCountryCode())
                .addParam("ipRegionCode", ipRegionCode)
                .addParam("isp", "" + isp)
                .setListener(new URLListner<ProxyServerInfo>() {
                    @Override
                    public ProxyServerInfo parse(String result) {
                        // A JSON parse failure is logged and returns null, which onData reports as
                        // a network error.
                        try {
                            UtilLog.log("proxy", result);
                            return GsonTools.fromJson3(result, ProxyServerInfo.class);
                        } catch (Exception parseException) {
                            parseException.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onData(ProxyServerInfo resultInfo) {
                        // A null result, meaning the parse failed, is reported with the same error
                        // code 4 as a transport failure.
                        if (resultInfo == null) {
                            CrsProxyNetWorkError event = new CrsProxyNetWorkError(4);
                            EventBus.getDefault().post(event);
                            return;
                        }
                        // Code -1000 is turned into EventUserTokenError, and the server info is
                        // not posted.
                        if (resultInfo.getCode() == -1000) {
                            EventBus.getDefault().post(new EventUserTokenError());
                            return;
                        }

                        // A response whose info is null posts nothing at all, so listeners get
                        // neither data nor an error.
                        if (resultInfo.getInfo() != null) {
                            EventBus.getDefault().post(resultInfo);
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // Transport errors produce the same CrsProxyNetWorkError(4) event as an
                        // unparsable response.
                        super.onError(error);
                        CrsProxyNetWorkError event = new CrsProxyNetWorkError(4);
                        EventBus.getDefault().post(event);
                    }
                }).execute2();
    }


    /**
     * Only logs and posts EventReConnectEx; the reconnect itself is done by its subscriber.
     */
    public static void sendReconnect() {
        UtilLog.log("proxy reconnect", "reConnect()");
        EventBus.getDefault().post(new EventReConnectEx());
    }
}
