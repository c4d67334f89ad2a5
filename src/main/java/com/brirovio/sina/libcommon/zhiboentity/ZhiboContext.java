/*
 * Holds every server address of the app as static strings, sends HTTP requests for the rest of the
 * app, reads the device id once the user has consented, and offers small bitmap helpers. Loading
 * the class runs initUrls, which builds each address from host(); setBaseHost and
 * replaceDomainsFromFenbolive change the host inputs and rebuild them all. request() wraps
 * IHttpClient, keeps the tag of each request in flight in a shared set so cancelAllRequest can
 * stop them, and turns each answer into a call on the listener. getMacAddress and getAndroidId
 * return empty values until setCanGetMac(true) has been called, and getMacAddress also records the
 * package and version names.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brirovio.sina.libcommon.event.EventUserTokenError;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's server addresses, its request helper, the device ids it sends and the listener
 * interfaces of its requests.
 * <p>
 * Every server address comes from one setting, the base host. Left empty, each address stands on
 * the site's subdomains (api, live, img, ...) of the domain suffix that the domain check finds
 * (replaceDomainsFromFenbolive). A run or test points the app at another machine by giving a base
 * such as "http://127.0.0.1:8080" in the system property "zhibo.host", or through setBaseHost():
 * every address is then that base, followed by its subdomain as the first path segment.
 */
public class ZhiboContext {

    /**
     * Sent as the "pid" query value by getGiftUrl; other addresses take a pid through their %s
     * slots.
     */
    public static final String PID = "161";
    public static final String QID = "qid";
    public static final String SQID = "sqid";
    /** The beauty engine's licence: empty, so that the licence in the assets is read. */
    public static String lic = "";

    /**
     * Filled by getMacAddress on every call, even before consent, so they stay empty until
     * getMacAddress has run once.
     */
    public static String packageName = "";
    public static String versionName = "";
    public static String gameCenterKey;
    public static long gameCenterKeyId;

    /**
     * Must stay declared above the static block: static initializers run in textual order, so
     * moved below it, host() would see null here while initUrls runs and would build every address
     * from a null suffix.
     */
    private static String baseHost = System.getProperty("zhibo.host", "");
    private static String domainSuffix = ".primary-stream.example";

    /**
     * Gates every device-id read; false until setCanGetMac(true), so getMacAddress returns the
     * cached value and getAndroidId returns "".
     */
    private static boolean canGetMac = false;
    /**
     * Cached device id: the Wi-Fi address when readable, otherwise the Android ID, and "" before
     * consent.
     */
    private static String mac = "";
    /**
     * Tags of requests still in flight; guarded by its own monitor because answers arrive on
     * IHttpClient's threads while cancelAllRequest may run elsewhere.
     */
    private static final Set<String> requests = new HashSet<>();
    /**
     * Only changed under the requests lock, so each tag gets a distinct number until the int wraps
     * past its maximum.
     */
    private static int requestCount = 0;

    public static String CHARTS_IN;
    public static String CHARTS_OUT;
    public static String DUOBAO_WEB_MY_SHOUYE;
    public static String DYNAMIC_LIST_IMG;
    public static String GAME_CENTER;
    public static String SHARE_ANCHOR_URL;
    public static String SHARE_URL;
    public static String WHICH_PAY;
    public static String URL_AGENT_RECHARGE_WEB;
    public static String URL_ALLOCKROOM;
    public static String URL_ANCHORRELATION;
    public static String URL_ANCHOR_INFO;
    public static String URL_AUTHENTICATION;
    public static String URL_AUTH_PIC_UPLOAD;
    public static String URL_AVS_BEST_IP;
    public static String URL_BANNER_LIST;
    public static String URL_CHECK_BAG_LIST;
    public static String URL_COLLECT_HALL;
    public static String URL_DANMU_MONEY_1;
    public static String URL_DISCOVER;
    public static String URL_DONGTAI_PAGE;
    public static String URL_DUOBAO_URL;
    public static String URL_EIDT_INFO;
    public static String URL_EXCHANGE;
    public static String URL_FAMILYID;
    public static String URL_FAMILY_MANAGER;
    public static String URL_FANSCOUNT;
    public static String URL_FANS_LIST;
    public static String URL_FAV_ROOM;
    public static String URL_FOLLOWCOUNT;
    public static String URL_FOLLOWING_NEW;
    public static String URL_FOLLOW_LIST;
    public static String URL_FOR_IP;
    public static String URL_FOR_IP_QUERY;
    public static String URL_FOR_RIGHTLIST_NEW;
    public static String URL_FOR_VIDEO_PHOTO;
    public static String URL_FOR_WANGSU;
    public static String URL_GAMEPIC;
    public static String URL_GAME_ANCHOR_LISTEX;
    public static String URL_GAME_CENTER;
    public static String URL_GEETEST_API1;
    public static String URL_GET_ANCHOR;
    public static String URL_GETINFO_PIDENTITY;
    public static String URL_GET_OFFLINE_MSG;
    public static String URL_GET_SERVER_TIME;
    public static String URL_GET_SIGNED_TASK;
    public static String URL_GET_SPLASH_AD;
    public static String URL_GET_USERINFO_50;
    public static String URL_GET_USERINFO_GUIZU;
    public static String URL_GET_USER_LEVEL;
    public static String URL_GET_VIRTUAL_REMAIN;
    public static String URL_GIFT_LIST;
    public static String URL_GIFT_LIST_ALL;
    public static String URL_GONGXIAN;
    public static String URL_H5_PAY;
    public static String URL_H5_PAY_ROOM;
    public static String URL_HODONG_WEB_BANNER;
    public static String URL_HODONG_WEB_BANNER_END;
    public static String URL_HODONG_WEB_BANNER_GAME;
    public static String URL_HUIYUAN;
    public static String URL_IAMGE_FOR_ZAN;
    public static String URL_IDENTITYPHONE;
    public static String URL_IS_FOLLOW;
    public static String URL_JIYAN_INIT_API1;
    public static String URL_KW;
    public static String URL_LOGINPHONE_I18N;
    public static String URL_LOGIN_SHOW;
    public static String URL_MAIN_VIDEO_CHECK;
    public static String URL_MAIN_VIDEO_LIKE;
    public static String URL_MAIN_VIDEO_TUI;
    public static String URL_MODIFY_PWD;
    public static String URL_MY_GRADE;
    public static String URL_NEW_LIST;
    public static String URL_OFFICIAL_ANCHOR_LIST;
    public static String URL_OTHER_SDK;
    public static String URL_OVERSEAS_GETGOOGLETYPE;
    public static String URL_PAYCENTER_RETURN_TEST;
    public static String URL_PHONE_BIND;
    public static String URL_PHONE_BIND_SET;
    public static String URL_PROTECAL;
    public static String URL_QUALIFICATION;
    public static String URL_QUALIFYING;
    public static String URL_REAL_COMMIT;
    public static String URL_REAL_NAME_AUTHEN;
    public static String URL_RETURN_GOOGLE;
    public static String URL_SAFEBOX;
    public static String URL_SEARCH_QUERY;
    public static String URL_SHOWTRACK_LOGIN;
    public static String URL_SHOWTRACK_OPEN;
    public static String URL_SIGN_IMAGE;
    public static String URL_SPECIAL_ANCHOR_LIVE_INFO;
    public static String URL_TRANS_USER_BAG;
    public static String URL_TUIJIAN_ZHUBO;
    public static String URL_UCENTER_OVERSEAS;
    public static String URL_UCOIN_QUERY;
    public static String URL_UNIPIN_PAY;
    public static String URL_UPLOAD_AVATAR;
    public static String URL_USER_BAG;
    public static String URL_USER_REPORT;
    public static String URL_USER_SIGN;
    public static String URL_VIDEO_LIKE;
    public static String URL_VIDEO_UP_LOOKNUM;
    public static String URL_WHITE_LIST;
    public static String URL_ZANIMAGE;
    public static String URL_ZHUBO_LIST;
    public static String URL_ZM_ENTER;

    static {
        // Builds every address when the class loads, so the public URL fields are already set the
        // first time any of them is read.
        initUrls();
    }

    /** The address of a subdomain of the site, as the base host setting gives it. */
    public static String host(String sub) {
        // A base host overrides the domain suffix completely: while one is set,
        // replaceDomainsFromFenbolive changes domainSuffix but no address.
        if (!TextUtils.isEmpty(baseHost)) {
            return baseHost + "/" + sub;
        }
        return "https://" + sub + domainSuffix;
    }

    public static String getBaseHost() {
        return baseHost;
    }

    public static void setBaseHost(String base) {
        // Null is stored as "", which switches host() back to the subdomain form.
        baseHost = base == null ? "" : base;
        // Rebuilds the fields in place; a caller that copied an address into its own variable
        // earlier keeps the old string.
        initUrls();
    }

    /** The domain check found the suffix that answers: every address moves to it. */
    public static void replaceDomainsFromFenbolive(String suffix) {
        // An empty or null suffix is ignored, so a failed domain check leaves the current
        // addresses as they are.
        if (!TextUtils.isEmpty(suffix)) {
            domainSuffix = suffix;
            initUrls();
        }
    }

    /**
     * Reassigns every address from the five host roots; the strings holding %s are format patterns
     * the caller fills with String.format, in the order the slots appear.
     */
    private static void initUrls() {
        // Each root is computed once here so all addresses of one subdomain share the same host
        // for this rebuild.
        String api = host("api");
        String live = host("live");
        String img = host("img");
        String pay = host("pay");
        String ext = host("external");

        URL_IDENTITYPHONE = api + "/userinfo/identityphone.html";
        URL_LOGINPHONE_I18N = api + "/userinfo/loginphone/i18n.html";
        URL_LOGIN_SHOW = api + "/userinfo/showuser/login.html";
        URL_GET_SERVER_TIME = api + "/userinfo/showuser/time.html";
        URL_MODIFY_PWD = api + "/userinfo/modifypwd.html";
        URL_GEETEST_API1 = api + "/userinfo/geetest/init.html";
        URL_JIYAN_INIT_API1 = api + "/userinfo/captcha/init.html";
        URL_EIDT_INFO = api + "/userinfo/editinfo.html";
        URL_GET_USERINFO_50 = api + "/userinfo/getuserinfo/info.html";
        URL_GET_USERINFO_GUIZU = api + "/userinfo/getuserinfo/noble.html";
        URL_GET_USER_LEVEL = api + "/userinfo/getuserinfo/getlevle.html";
        URL_GETINFO_PIDENTITY = api + "/userinfo/getuserinfo/identity.html";
        URL_UPLOAD_AVATAR = api + "/userinfo/avatar/upload.html";
        // Addresses ending in "?" or "=" are prefixes: the caller appends the query or the value
        // itself.
        URL_PHONE_BIND = api + "/userinfo/phonebind/index.html?";
        URL_PHONE_BIND_SET = api + "/userinfo/phonebind/set.html";
        URL_REAL_COMMIT = api + "/userinfo/realname/commit.html";
        // Four slots: user id, token, reg_mac and pid, in that order; a call with fewer arguments
        // makes String.format throw.
        URL_REAL_NAME_AUTHEN = live + "/realname/index.html?user_id=%s&token=%s&reg_mac=%s&pid=%s";
        URL_AUTH_PIC_UPLOAD = api + "/userinfo/realname/upload.html?user_id=%s&token=%s&reg_mac=%s&size=%s";
        URL_ZM_ENTER = api + "/userinfo/zmxy/enter.html?user_id=%s&token=%s&reg_mac=%s&realname=%s&card=%s";
        URL_USER_REPORT = api + "/userinfo/report.html";
        URL_UCOIN_QUERY = api + "/paycenter/ucoin/query.html?user_id=%s&token=%s&version=%s&reg_mac=%s&pid=%s"
                + "&device_id=%s&sqid=%s&timestamp=%s&sign=%s";
        // Ends at "t=" so the caller appends the value of t directly.
        URL_GET_VIRTUAL_REMAIN = api + "/paycenter/virtual/remain.html?t=";
        URL_OVERSEAS_GETGOOGLETYPE = api + "/paycenter/overseas/googletype.html";
        URL_UCENTER_OVERSEAS = api + "/paycenter/overseas/order.html";
        URL_RETURN_GOOGLE = api + "/paycenter/overseas/google.html";
        URL_PAYCENTER_RETURN_TEST = api + "/paycenter/overseas/check.html";
        URL_SAFEBOX = live + "/safebox/index.html?user_id=%s&reg_mac=%s&token=%s";

        URL_ZHUBO_LIST = api + "/anchor/list.html?page=";
        URL_GET_ANCHOR = api + "/anchor/get.html";
        URL_NEW_LIST = api + "/anchor/newlist.html";
        URL_GAME_ANCHOR_LISTEX = api + "/anchor/gamelist.html";
        URL_OFFICIAL_ANCHOR_LIST = api + "/anchor/official.html";
        URL_TUIJIAN_ZHUBO = api + "/anchor/recommend.html";
        URL_SPECIAL_ANCHOR_LIVE_INFO = api + "/anchor/special.html";
        URL_FAMILYID = api + "/anchor/family.html";
        URL_WHITE_LIST = api + "/anchor/whitelist.json";
        URL_SEARCH_QUERY = api + "/search/query.html";
        // Six slots filled in the order user_id, version, channel, pid, tab, package.
        URL_BANNER_LIST = api + "/banner/list.html?user_id=%s&version=%s&channel=%s&pid=%s&tab=%s&package=%s";
        URL_FOLLOWING_NEW = api + "/follow/op.html?user_id=%s&to_user_id=%s&type=";
        URL_IS_FOLLOW = api + "/follow/isfollow.html?user_id=%s&to_user_id=%s";
        URL_FOLLOWCOUNT = api + "/follow/count.html?";
        URL_FANSCOUNT = api + "/follow/fanscount.html?t=1";
        URL_FOLLOW_LIST = live + "/follow/list.html?to_user_id=";
        URL_FANS_LIST = api + "/follow/fans.html?t=1";
        URL_FAV_ROOM = api + "/hall/collect.html";
        URL_COLLECT_HALL = api + "/hall/collectlist.html";
        // AllocRoomBin writes it into "%s/cgi-bin/...": the host with its scheme
        URL_ALLOCKROOM = api;
        URL_AVS_BEST_IP = api + "/room/avsip.html";
        URL_GET_OFFLINE_MSG = api + "/message/offline.html";
        URL_GIFT_LIST = api + "/gift/interface/list.html";
        URL_GIFT_LIST_ALL = api + "/gift/interface/all.html";
        URL_DANMU_MONEY_1 = api + "/gift/interface/danmu.html";
        URL_CHECK_BAG_LIST = api + "/bag/list.html";
        URL_USER_BAG = api + "/bag/send.html";
        URL_TRANS_USER_BAG = api + "/bag/use.html";
        URL_GET_SIGNED_TASK = api + "/sign/task.html?reg_mac=%s&sign=%s&token=%s&user_id=%s&version=%s";
        URL_USER_SIGN = api + "/sign/sign.html?reg_mac=%s&sign=%s&token=%s&user_id=%s&version=%s&pid=%s";
        URL_DONGTAI_PAGE = api + "/dynamic/page.html";
        URL_MAIN_VIDEO_CHECK = api + "/dynamic/check.html";
        URL_MAIN_VIDEO_TUI = api + "/dynamic/recommend.html?page=%s&device_id=%s&user_id=%s&reg_mac=%s&token=%s&version=%s";
        URL_MAIN_VIDEO_LIKE = api + "/dynamic/likely.html?user_id=%s&v_id=%s&token=%s&sign=%s";
        URL_VIDEO_LIKE = api + "/dynamic/like.html?num=%s&user_id=%s&v_id=%s&token=%s&sign=%s&timestamp=%s";
        URL_VIDEO_UP_LOOKNUM = api + "/dynamic/look.html?user_id=%s&v_id=%s&token=%s&sign=%s&timestamp=%s";
        URL_ZANIMAGE = api + "/config/zanimage.html";
        URL_GET_SPLASH_AD = api + "/config/splash.html";
        URL_HODONG_WEB_BANNER = api + "/activity/banner/";
        // A suffix, not an address: it holds no host and stays the same whatever host() returns.
        URL_HODONG_WEB_BANNER_END = ".json";
        URL_HODONG_WEB_BANNER_GAME = api + "/activity/banner/game.json";
        URL_FOR_RIGHTLIST_NEW = api + "/activity/rightlist.html?user_id=%s&token=%s";
        URL_SHOWTRACK_OPEN = api + "/track/open.html";
        URL_SHOWTRACK_LOGIN = api + "/track/login.html";
        // Private-use constant read through kw_url().
        URL_KW = api + "/config/Word_410.ucw";

        // These three land in private fields read through URL_IMAGE_GET(), URL_ROOMIMAGE_GET() and
        // URL_REBOTAVATOR_IMAGE().
        URL_IMAGE_GET = img + "/avatar/";
        URL_ROOMIMAGE_GET = img + "/room/";
        URL_REBOTAVATOR = img + "/robot/avatar.html?key=";
        URL_IAMGE_FOR_ZAN = img + "/zan/";
        URL_GAMEPIC = img + "/game/";
        URL_SIGN_IMAGE = img + "/sign/";
        URL_FOR_VIDEO_PHOTO = img + "/dynamic/";
        DYNAMIC_LIST_IMG = img + "/dynamic/";

        URL_H5_PAY = pay + "/h5/index.html";
        URL_H5_PAY_ROOM = pay + "/h5/room.html";
        URL_AGENT_RECHARGE_WEB = pay + "/agent/index.html";
        WHICH_PAY = pay + "/h5/which.json";
        URL_UNIPIN_PAY = pay + "/unipin/index.html";
        URL_EXCHANGE = pay + "/exchange/index.html?user_id=";

        CHARTS_IN = live + "/charts/room.html?";
        CHARTS_OUT = live + "/charts/index.html";
        URL_GONGXIAN = live + "/index.php";
        URL_MY_GRADE = live + "/grade/index.html?user_id=";
        URL_HUIYUAN = live + "/vip/index.html?t=1";
        URL_DISCOVER = live + "/discover/index.html?t=1";
        URL_AUTHENTICATION = live + "/anchor/apply.html";
        URL_FAMILY_MANAGER = live + "/family/manager.html";
        URL_ANCHOR_INFO = live + "/anchor/info.html";
        URL_ANCHORRELATION = live + "/anchor/relation.html";
        URL_QUALIFYING = live + "/anchor/mission.html";
        URL_PROTECAL = live + "/protocol/index.html";
        URL_QUALIFICATION = live + "/protocol/qualification.html";
        URL_OTHER_SDK = live + "/protocol/sdk.html";
        URL_GAME_CENTER = live + "/game/center.html?key=";
        GAME_CENTER = live + "/game/index.html";
        SHARE_URL = live + "/share/index.html?uid=";
        SHARE_ANCHOR_URL = live + "/share/anchor.html?pid=%s&token=%s&reg_mac=%s&version=%s&user_id=%s&p_id=%s";
        URL_DUOBAO_URL = live + "/duobao/";
        DUOBAO_WEB_MY_SHOUYE = live + "/duobao/home";

        URL_FOR_IP = ext + "/ip/query.html?ip=";
        URL_FOR_IP_QUERY = ext + "/ip/index.html?ip=%s";
        URL_FOR_WANGSU = ext + "/ip/cdn.html";
    }

    /**
     * Declared without initializers, so the values initUrls wrote from the earlier static block
     * stay; giving these fields an initializer would overwrite them with that value after the
     * block has run.
     */
    private static String URL_IMAGE_GET;
    private static String URL_ROOMIMAGE_GET;
    private static String URL_REBOTAVATOR;

    public static String URL_IMAGE_GET() {
        return URL_IMAGE_GET;
    }

    public static String URL_ROOMIMAGE_GET() {
        return URL_ROOMIMAGE_GET;
    }

    /** The avatar of a robot user for the given key; the caller appends the user id. */
    public static String URL_REBOTAVATOR_IMAGE(Context context, String key) {
        return URL_REBOTAVATOR + key + "&user_id=";
    }

    public static String kw_url() {
        return URL_KW;
    }

    public static String getGiftUrl(Context context, int type, String roomId) {
        // No encoding is applied: type 2 and room "88" give URL_GIFT_LIST +
        // "?type=2&roomid=88&pid=161&version=" + the version name, and a null roomId appears as
        // "null".
        return URL_GIFT_LIST + "?type=" + type + "&roomid=" + roomId + "&pid=" + PID
                + "&version=" + getVersion(context);
    }

    /** The current user's small avatar. */
    public static String initUrlSmall() {
        // Needs a signed-in user, or currentUser is null and this throws; user 123 with photo
        // number 4 gives the avatar root + "123_4_100*100.jpg".
        return URL_IMAGE_GET() + AppKernelManager.currentUser.getAiUserId() + "_"
                + AppKernelManager.currentUser.getAusPhotoNumber() + "_" + 100 + "*" + 100 + ".jpg";
    }

    public static String getDuoBaoChannel(Context context) {
        // Same value as ChannelUtil.getChannelId for this context.
        return ChannelUtil.getChannelId(context);
    }

    public static class LOGINFO {
        public static final String WEIXIN_APPID = "wx_app_id";
        public static final String WEIXIN_SECRETKEY = "wx_secret_key";

        /**
         * The context is not read; each getter in these nested classes returns its constant.
         */
        public static String getWeixinAppid(Context context) {
            return WEIXIN_APPID;
        }

        public static String getWeixinSecretKey(Context context) {
            return WEIXIN_SECRETKEY;
        }
    }

    public static class QQOPEN {
        public static final String QQAPPID = "qq_app_id";

        public static String getQQAPPID(Context context) {
            return QQAPPID;
        }
    }

    public static class WEIBO {
        public static final String WEIBO_APP_KEY = "weibo_app_key";
        public static final String WEIBO_APP_SECRET = "weibo_app_secret";
        public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

        public static String getWeiboAppKey(Context context) {
            return WEIBO_APP_KEY;
        }

        public static String getWeiboAppSecret(Context context) {
            return WEIBO_APP_SECRET;
        }
    }

    /**
     * The answer of a request: ok when the server's "code" is 1, with the whole response and the
     * server's "msg"; onFailed when the request itself failed.
     */
    public interface IUrlLisnter {
        void onSuc(boolean ok, String response, String msg);

        void onFailed(String error);
    }

    /** A listener that takes the response as it comes: ok whenever it arrived, with the url. */
    public interface ISUrlLisnter extends IUrlLisnter {
    }

    public interface ICallBack {
        void OnCallback(Object result);
    }

    public interface ICountListner {
        void onCallBack(int count);
    }

    /**
     * Defaults: no file parts and the domain check on.
     */
    public static String request(Context context, String url, IHttpClient.Params params, boolean post,
                                 IUrlLisnter listener) {
        return request(context, url, params, post, null, listener, true);
    }

    /**
     * Same as the full overload with the domain check on.
     */
    public static String request(Context context, String url, IHttpClient.Params params, boolean post,
                                 IHttpClient.Params fileParams, IUrlLisnter listener) {
        return request(context, url, params, post, fileParams, listener, true);
    }

    /**
     * Sends the request through IHttpClient and returns its tag, which IHttpClient's cancel() and
     * cancelAllRequest() take.
     */
    public static String request(Context context, final String url, IHttpClient.Params params, boolean post,
                                 IHttpClient.Params fileParams, final IUrlLisnter listener, boolean checkDomain) {
        // The tag is registered before the request starts so cancelAllRequest can already find it.
        final String tag;
        synchronized (requests) {
            // Pre-increment makes the first tag "zhibo_request_1".
            tag = "zhibo_request_" + (++requestCount);
            requests.add(tag);
        }
        // parse passes the body through unchanged, so onData receives the raw response text.
        URLListner<String> urlListner = new URLListner<String>() {
            @Override
            public String parse(String json) {
                return json;
            }

            @Override
            public void onData(String data) {
                // Removes the tag first, whatever the listener does next, so a finished request is
                // never cancelled later.
                finished(tag);
                if (listener == null) {
                    return;
                }
                // An ISUrlLisnter skips JSON parsing: ok is just whether a body arrived, and the
                // url goes in the msg slot.
                if (listener instanceof ISUrlLisnter) {
                    listener.onSuc(data != null, data, url);
                    return;
                }
                // Defaults used when parsing fails: ok stays false and msg becomes the exception
                // text, while the raw data is still passed on.
                boolean ok = false;
                String msg = "";
                try {
                    JSONObject object = new JSONObject(data);
                    // Compared as a string, so a numeric 1 and a string "1" both count, since
                    // optString turns the number into "1".
                    ok = "1".equals(object.optString("code"));
                    msg = object.optString("msg");
                } catch (Exception e) {
                    msg = e.toString();
                }
                listener.onSuc(ok, data, msg);
            }

            @Override
            public void onError(String error) {
                finished(tag);
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        };
        // A throw here means the request never started, so the tag is dropped and the listener
        // hears onFailed on the caller's thread.
        try {
            IHttpClient.create().setTag(tag).setCheckDomain(checkDomain)
                    .request(url, params, fileParams, post, urlListner);
        } catch (Exception e) {
            finished(tag);
            if (listener != null) {
                listener.onFailed(e.toString());
            }
        }
        // Returned even when the request failed to start; cancelling such a tag has nothing to
        // stop.
        return tag;
    }

    private static void finished(String tag) {
        synchronized (requests) {
            requests.remove(tag);
        }
    }

    public static void cancelAllRequest() {
        String[] tags;
        synchronized (requests) {
            // Snapshots and clears under the lock, then cancels outside it, so IHttpClient's
            // cancel never runs while the set is locked and answers arriving meanwhile find no tag
            // to remove.
            tags = requests.toArray(new String[0]);
            requests.clear();
        }
        for (String tag : tags) {
            IHttpClient.create().cancel(tag);
        }
    }

    /** Posts the bytes as the request body and returns the answer, on the caller's thread. */
    public static String sendHttpPostUpload(String url, byte[] data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // 30000 ms each for connecting and for reading; a stalled server ends in a
            // SocketTimeoutException thrown to the caller.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The whole array is sent as one body with no framing; a null array throws here.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            // For an error status HttpURLConnection throws from getInputStream, so the caller
            // receives an IOException rather than the error body.
            return readAll(conn.getInputStream());
        } finally {
            // Runs on success and on any exception, releasing the connection either way.
            conn.disconnect();
        }
    }

    /** Uploads the big and the small avatar as one multipart form and returns the answer. */
    public static String sendHttpPostRequest(String url, String fileName, String regMac, byte[] big, byte[] small)
            throws Exception {
        // The boundary only has to differ from the part contents; the time in milliseconds gives a
        // new one per call.
        String boundary = "----zhibo" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Part order on the wire: reg_mac, then big, then small; both image parts carry the
            // same file name.
            writeField(out, boundary, "reg_mac", regMac);
            writeFile(out, boundary, "big", fileName, big);
            writeFile(out, boundary, "small", fileName, small);
            // The closing delimiter is the boundary with "--" on both sides; without it the server
            // cannot tell where the form ends.
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
            out.close();
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        // writeBytes keeps only the low byte of each char, so boundary, field names and file name
        // must be ASCII.
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        // The value itself goes out as UTF-8, and a null value is sent as an empty field.
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static void writeFile(DataOutputStream out, String boundary, String name, String fileName, byte[] data)
            throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        // Each part is declared as image/jpeg whatever bytes it holds.
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n");
        out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
        out.write(data);
        out.writeBytes("\r\n");
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; with a 4096-byte buffer
        // it never returns 0.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decodes once after all chunks are collected, so a multi-byte UTF-8 character split
        // across two reads still decodes correctly.
        return bos.toString("UTF-8");
    }

    /** The session's token was refused: the app is told on EventBus, and restarts its sign-in. */
    public static void tokenErrorRestart(Context context) {
        // The context is not used; MyApplication's onUserTokenError subscriber handles the event
        // on the main thread and runs its restart flow.
        EventBus.getDefault().post(new EventUserTokenError());
    }

    /** True when the kernel's word lists reject the text. */
    public static boolean minganContentResult(String text) {
        // True when either check returns 0; by short-circuit the file check runs only when the
        // in-memory check did not return 0.
        return AppKernelManager.kBaseKernel.isLegalWithinMem(text) == 0
                || AppKernelManager.kBaseKernel.isLegalWithinFile(text) == 0;
    }

    public static boolean isCanGetMac() {
        return canGetMac;
    }

    /** Set once the user has agreed to the privacy terms; only then are device ids read. */
    public static void setCanGetMac(boolean can) {
        canGetMac = can;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // These two fields are set before the consent check, so they fill even when no device id
        // may be read.
        packageName = context.getPackageName();
        versionName = getVersion(context);
        // Before consent the cached value is returned unchanged, which is "" unless an earlier
        // consented call filled it.
        if (!canGetMac) {
            return mac;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String address = info == null ? null : info.getMacAddress();
            // Android returns this fixed address when apps may not read the real one, so it is not
            // stored; a previously stored address is then kept.
            if (address != null && !"02:00:00:00:00:00".equals(address)) {
                mac = address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the Android ID only when no Wi-Fi address has ever been stored.
        if (TextUtils.isEmpty(mac)) {
            mac = getAndroidId(context);
        }
        return mac;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (!canGetMac) {
            return "";
        }
        // Settings here is android.provider.Settings; a missing value comes back null and is
        // turned into "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device id as read (empty until the user agrees to the privacy terms). */
    public static String getMac() {
        return mac;
    }

    /** The device id in the form the server takes: upper case, without separators. */
    public static String getMac1() {
        // Strips colons and upper-cases, e.g. "0a:1b:2c" becomes "0A1B2C"; an Android ID has no
        // colons and is only upper-cased.
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure, such as a name-not-found error, and a missing versionName both give "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5
        // + 0.5 = 2.0, so 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** JPEG at falling quality until it is at most maxKb kilobytes (or quality runs out). */
    public static ByteArrayOutputStream compressImage(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division lets a result up to maxKb * 1024 + 1023 bytes pass: 102500 bytes gives
        // 100, which is not above 100. Quality drops by 10 per pass and stops at 10, so the result
        // may stay above maxKb.
        while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }

    /** Like compressImage, as PNG so that a gift keeps its transparency; shrinks until it fits. */
    public static ByteArrayOutputStream compressImageGift(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap current = image;
        current.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Quality is fixed at 100 for PNG, so only the size shrinks; each pass keeps 3/4 of each
        // side, and a 64-pixel side goes 48, 36, 27, 20, 15, where the loop ends at or below 16
        // even if still too large.
        while (baos.toByteArray().length / 1024 > maxKb && current.getWidth() > 16 && current.getHeight() > 16) {
            baos.reset();
            // Each pass scales the previous result, not the original, so the losses add up; the
            // caller's bitmap itself is left as it was.
            current = zoomImage(current, current.getWidth() * 3 / 4, current.getHeight() * 3 / 4);
            current.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        return baos;
    }

    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // The scale factors come from the target over the actual size, and filtering is on, so the
        // result has about newWidth by newHeight pixels.
        matrix.postScale(((float) newWidth) / bitmap.getWidth(), ((float) newHeight) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so each side is at least 1 pixel.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // An opaque drawable needs no alpha channel, so it gets RGB_565 at 2 bytes per pixel
        // instead of 4.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap with rounded corners (radii rx, ry) on a background of the given colour. */
    public static Bitmap toRoundBitmapEx(Bitmap bitmap, int rx, int ry, int color) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        // A colour of 0 is fully transparent and would leave nothing for SRC_IN to keep, so it
        // becomes white.
        paint.setColor(color == 0 ? Color.WHITE : color);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        // With SRC_IN the bitmap keeps only the pixels inside the painted rounded rectangle,
        // scaled by that colour's alpha; the colour's own RGB is replaced by the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are the full bitmap size, so the picture is drawn 1:1
        // without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
