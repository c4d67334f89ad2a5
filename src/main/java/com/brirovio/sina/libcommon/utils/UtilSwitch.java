/*
 * Keeps app-wide feature switches and text settings, fetched from a server JSON file, in one
 * shared instance. refresh stores the channel and app version and resets every lazily cached
 * switch field to -1. It then requests the switch list, a bitrate file and an anchor-visibility
 * file, and writes their responses to ACache so later reads can fall back to disk. Boolean getters
 * resolve a key through getSwitchValue, which filters entries by version and channel, and keep the
 * result until the next refresh. String getters return the raw t value of the first matching
 * control entry. Each completed switch request notifies the registered listeners and, on success,
 * posts the parsed Switchs on EventBus.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.info.Bitrate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.SignedLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.Switchs;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class UtilSwitch {
    Context appContext;
    /**
     * Each int switch field holds -1 after refresh until its getter resolves it, then whatever the
     * applicable entry's o value parsed to. Before the first refresh these fields hold Java's
     * default 0, so their getters return false without looking anything up.
     */
    private int fishIsShowEnter;
    private int fishIsShowMsg; //私信是否显示
    private int duoBaoVisable;//夺宝是否显示
    private int adVisable; //广告是否显示
    private int gameIsShowEx; //游戏tab是否横幅显示，0横幅，1列表
    private int tabGameShow; //游戏tab是否显示
    private int tabOfficialShowEx; //官方tab是否横幅显示，0横幅，1列表
    private int customerServiceInfo; //是否显示个人中心的客服信息
    private int signInHome;
    private int signInMine;
    private int bannerShow;
    private int xunFeiShow;
    private int yuLanShow;
    private int dravoNiaIsShow;
    private int reportImageShow;
    private int yybIdErrorShow;
    private int guizuDanmuAll;
    private int yybControl;
    private int settingAuthStatus;//微博、QQ、微信、手机账号认证状态控制
    private int defaultSwitch;

    /**
     * When true, isTabOfficialShowEx returns false whatever the switch data says.
     */
    private boolean locationAbandoned;

    private String channel;//当前渠道
    private String appVersion;//当前版本
    /**
     * Disk cache holding the raw switch JSON, the bitrate JSON and the anchor flag. Only refresh
     * and loadSwitchsFromCache assign it, and getBitrate dereferences it without a null check, so
     * refresh must run before getBitrate.
     */
    private ACache cache;
    /**
     * Anchor visibility from realver.json; it starts true and isAnchorShow overwrites it with any
     * stored value.
     */
    private boolean anchorShow=true;
    private static final UtilSwitch INSTANCE = new UtilSwitch();
    /**
     * Called after every switch request, whether it succeeded or failed. Adds and removes lock
     * this instance, the same monitor the callbacks hold while iterating.
     */
    private final CopyOnWriteArrayList<OnDataGetedListener> listeners = new CopyOnWriteArrayList<>();
    private boolean initSuccess=false;//加载数据是否成功
    private long lastRequestTime=0;//上次加载成功的时间（秒）
    private String requestHandle;//请求句柄

    /**
     * Parsed switch data shared by all lookups. It is set from the network response or from disk
     * by loadSwitchsFromCache, and cleared when a newer refresh replaces the previous request.
     */
    private static Switchs cachedSwitchs;
    private int filterWhiteList;
    private int insideSg;

    /**
     * Restores cachedSwitchs from the JSON stored under SWITCH_DATA_S and posts it on EventBus.
     * Returns false when there is no appContext, which only refresh sets, or when nothing is
     * stored. It returns true even if parsing yielded null, so callers recheck cachedSwitchs
     * rather than the result.
     */
    private boolean loadSwitchsFromCache() {
        if (appContext == null) {
            return false;
        }
        if (cache == null) {
            cache = ACache.get(appContext);
        }
        String data = cache.getAsString("SWITCH_DATA_S");
        if (data != null) {
            try{
                cachedSwitchs = GsonTools.fromJson3(data, Switchs.class);
                if (cachedSwitchs!=null){
                    //本地缓存的列表开关数据在这里发布事件
                    EventBus.getDefault().post(cachedSwitchs);
                }
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public static UtilSwitch getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the t value of the first control entry whose i equals k, ignoring version and
     * channel; in getSwitchValue the last matching entry wins instead. It reads only the in-memory
     * data and never falls back to disk, so string settings keep their defaults until a switch
     * response arrives or a boolean getter has loaded the disk copy. An entry with a null i throws
     * inside the loop, and the default is returned.
     */
    private String getControlValue(String k, String defaultValue) {
        try {
            if (cachedSwitchs != null && cachedSwitchs.getControlSwitchs() != null && cachedSwitchs.getControlSwitchs().size() > 0) {
                for (Switchs.SwitchsBean sb : cachedSwitchs.getControlSwitchs()) {
                    if (sb.getI().equals(k)) {
                        return sb.getT();
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return defaultValue;
    }

    /** Whether the control switches hold the key k (e.g. an update description). */
    public boolean hasKey(String k) {
        // A key whose entry has a null t counts as absent.
        return getControlValue(k, null) != null;
    }

    /** The value of the control switch k, or null. */
    public String getValue(String k) {
        return getControlValue(k, null);
    }

    /**
     * Last decoded bitrate settings; getBitrate fills this lazily from disk.
     */
    Bitrate bitrate;

    /**
     * Fetches rate.json asynchronously. The parse step writes the raw JSON to disk only when it
     * decodes to a non-null Bitrate, and getBitrate later decodes that copy. cache must already be
     * set, which refresh does before calling this.
     */
    private void requestBitrate() {

        String url = DomainCheck.onBaseHost("https://live" + DomainCheck.domainSuffix + "/list/json/rate.json");
        IHttpClient.create().setUrl(url).setListener(new URLListner<Bitrate>() {
            @Override
            public void onData(Bitrate data) {
                bitrate = data;
            }

            @Override
            public Bitrate parse(String jsonString) {
                try {
                    Bitrate bitrate = GsonTools.fromJson3(jsonString, Bitrate.class);
                    if (bitrate != null) {
                        cache.put("SWITCH_DATA_S_BIT", jsonString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).execute2();
    }
    /**
     * Loads the disk copy if nothing is in memory, then scans the global list (isGlobal true) or
     * the control list for entries with id k. A null list ends in the catch with the caller's
     * default. Example: entries {o=0, r=3, v=2.0} and {o=1, c=a,b} with version 2.1 and channel b
     * both apply, giving 1; with channel c only the first applies, giving 0.
     */
    private int getSwitchValue(String k, int defaultValue, boolean isGlobal) {
        try {
            if (cachedSwitchs == null) {
                loadSwitchsFromCache();
                if (cachedSwitchs == null) {
                    UtilLog.log("UtilSwitch", "mSwitchs == null");
                    return defaultValue;
                }
            }
            // 同一个key可以有多条配置，满足版本和渠道条件的最后一条生效
            for (Switchs.SwitchsBean sb : isGlobal ? cachedSwitchs.getSwitchs() : cachedSwitchs.getControlSwitchs()) {
                if (sb.getI().equals(k)) {
                    /*
                     * r: 版本比较方式，1 当前版本小于等于v，2 等于v，3 大于等于v
                     * c: 渠道，多个用逗号隔开
                     * o: 开关值
                     */
                    String v = sb.getV();
                    String r = sb.getR();
                    String c = sb.getC();
                    boolean versionResult = false;
                    boolean channelResult = false;

                    // A non-numeric o throws here. The catch then returns defaultValue as already
                    // updated by earlier matches, so any later entries for k are skipped.
                    int o = Integer.valueOf(sb.getO());
                    /*根据版本判断*/
                    if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(v) || TextUtils.isEmpty(r)) {
                        versionResult = true;
                    } else {
                        // rNum stays -1 for any code other than 1, 2 or 3.
                        int rNum = -1;
                        switch (r) {
                            case "1":
                                rNum = 0;
                                break;
                            case "2":
                                rNum = 1;
                                break;
                            case "3":
                                rNum = 2;
                                break;
                        }
                        // Versions are compared part by part, numerically, so "10.0" is above
                        // "9.0". An unknown r value falls through to the default case and matches
                        // every version.
                        switch (rNum) {
                            case 0:
                                versionResult = AppUtils.compareVersions(appVersion, v) <= 0;
                                break;
                            case 1:
                                versionResult = AppUtils.compareVersions(appVersion, v) == 0;
                                break;
                            case 2:
                                versionResult = AppUtils.compareVersions(appVersion, v) >= 0;
                                break;
                            default:
                                versionResult = true;
                                break;
                        }
                    }
                    /*根据渠道判断*/
                    if (TextUtils.isEmpty(c) || TextUtils.isEmpty(channel)) {
                        channelResult = true;
                    } else {
                        String[] array = c.split(",");

                        // String.split drops trailing empty strings, so a c made only of commas,
                        // such as ",", yields an empty array and matches every channel.
                        if (array.length <= 0) {
                            channelResult = true;
                        } else {
                            for (String ch : array) {
                                if (channel.compareTo(ch) == 0) {
                                    channelResult = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Both checks must pass; a later passing entry overwrites the value set by an
                    // earlier one.
                    if (versionResult && channelResult) {
                        defaultValue = o;
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return defaultValue;
    }

    public boolean isFilterWhiteList() {
        if (filterWhiteList == -1) {
            filterWhiteList = getSwitchValue("FILTER_WHITE_LIST", 0, true);
        }
        return filterWhiteList == 1;
    }


    public boolean isInsideSg() {
        if (insideSg == -1) {
            insideSg = getSwitchValue("INSIDE_SG", 0, true);
        }
        return insideSg == 1;
    }

    /**
     * Looks up entries whose id is the empty string.
     */
    public boolean isDefaultSwitch(){
        if (defaultSwitch == -1) {
            defaultSwitch = getSwitchValue("", 0, true);
        }
        return defaultSwitch == 1;
    }
    private int googleTranslate;
    public boolean isGoogleTranslate() {
        if (googleTranslate == -1) {
            googleTranslate = getSwitchValue("GOOGLE_TRANSLATE", 1, true);
        }
        return googleTranslate == 1;
    }
    private int scoreExchange;
    public boolean isScoreExchange() {
        // With -1 as the default and no applicable entry, the field stays -1. The lookup then
        // repeats on every call until an entry applies, and the getter returns false either way.
        if (scoreExchange == -1) {
            scoreExchange = getSwitchValue("SCORE_EXCHANGE", -1, true);
        }
        return scoreExchange == 1;
    }
    private int adGameCore;
    public boolean isAdGameCore(){
        if(adGameCore==-1){
            adGameCore=getSwitchValue("AD_GAME_CORE",1,true);
        }
        return adGameCore==1;
    }

    private int showHourList;
    public boolean isShowHourList(){
        if(showHourList==-1){
            showHourList=getSwitchValue("SHOW_HOUR_LIST",0,true);
        }
        return showHourList==1;
    }

    private int reservedC;
    private int showSmallGame;

    public boolean isAdVisable() {
        if (adVisable == -1) {
            adVisable = getSwitchValue("AD_VISABLE", 1, true);
        }
        return adVisable == 1;
    }
    private int anchorAdminAndroid;
    public boolean isAnchorAdminAndroid(){
        if (anchorAdminAndroid == -1) {
            anchorAdminAndroid = getSwitchValue("ANCHOR_ADMIN_ANDROID", 0, true);
        }
        return anchorAdminAndroid == 1;
    }
    private int isShowZhuboShenqing;/*是否显示主播申请*/
    public boolean isShowZhuboShenqing() {
        if (isShowZhuboShenqing == -1) {
            isShowZhuboShenqing = getSwitchValue("IS_SHOW_ZHUBO_SHENQING", 1, true);
        }
        return isShowZhuboShenqing == 1;
    }
    private int showAnchorTimeCheck;/*是否显示主播可播时间*/
    public boolean isShowAnchorTimeCheck() {
        if (showAnchorTimeCheck == -1) {
            showAnchorTimeCheck = getSwitchValue("SHOW_ANCHOR_TIME_CHECK", 1, true);
        }
        return showAnchorTimeCheck == 1;
    }

    public boolean isBannerShow() {
        if (bannerShow == -1) {
            bannerShow = getSwitchValue("BANNER_SHOW", 1, true);
        }
        return bannerShow == 1;
    }
    public boolean isGuizuDanmuAll(){
        if (guizuDanmuAll == -1) {
            guizuDanmuAll = getSwitchValue("GUIZU_DANMU_ALL", 0, true);
        }
        return guizuDanmuAll == 1;
    }
    private int isShowCompetition;
    public boolean isShowCompetition(){
        if (isShowCompetition == -1) {
            isShowCompetition = getSwitchValue("IS_SHOW_COMPETITION", 0, true);
        }
        return isShowCompetition == 1;
    }
    public boolean isCustomerServiceInfo() {
        if (customerServiceInfo == -1) {
            // Uses the control list rather than the global one. The same key's t value is the text
            // returned by getCustomerServiceInfoText.
            customerServiceInfo = getSwitchValue("CUSTOMER_SERVICE_INFO", 1, false);
        }
        return customerServiceInfo == 1;
    }

    public boolean isDuobaoVisable() {
        if (duoBaoVisable == -1) {
            duoBaoVisable = getSwitchValue("DUOBAO_VISABLE", 1, true);
        }
        return duoBaoVisable == 1;
    }

    private int familyAdminAndroid;//是否显示家族活动
    public boolean isFamilyAdminAndroid(){
        if(familyAdminAndroid==-1){
            familyAdminAndroid=getSwitchValue("FAMILY_ADMIN_ANDROID",0,true);
        }
        return familyAdminAndroid==1;
    }

    public boolean isFishMsg() {
        if (fishIsShowMsg == -1) {
            fishIsShowMsg = getSwitchValue("FISH_MSG", 0, true);
        }
        return fishIsShowMsg == 1;
    }

    /**
     * 获取控制开关，key:CHONG_LIST 控制显示的充值手段
     */
    public String getChongList() {
        // Null while no switch data is in memory, or when no control entry has this key.
        return getControlValue("CHONG_LIST", null);
    }


    public boolean isGameIsShowEx() {
        if (gameIsShowEx == -1) {
            gameIsShowEx = getSwitchValue("GAME_ISSHOWEX", 1, true);
        }
        return gameIsShowEx == 1;
    }

    public boolean isShowSmallGame() {
        if (showSmallGame == -1) {
            showSmallGame = getSwitchValue("SHOW_SMALL_GAME", 1, true);
        }
        return showSmallGame == 1;
    }

    /**
     * 官方TAB横幅 1列表，0横幅
     */
    public boolean isTabOfficialShowEx() {
        if (locationAbandoned) {
            return false;
        }
        if (tabOfficialShowEx == -1) {
            tabOfficialShowEx = getSwitchValue("TABOFFICIAL_ISSHOWEX", 1, true);
        }
        return tabOfficialShowEx == 1;
    }

    /**
     * 是否显示每日签到
     */
    public boolean isSignInHome() {
        if (signInHome == -1) {
            // Reads the control list. The same SIGN_IN_HOME entry's t holds the JSON that
            // getSignInHomeData returns.
            signInHome = getSwitchValue("SIGN_IN_HOME", 1, false);
        }
        return signInHome == 1;
    }

    public boolean isSignInMine() {
        if (signInMine == -1) {
            signInMine = getSwitchValue("SIGN_IN_MINE", 1, true);
        }
        return signInMine == 1;
    }


    /**
     * Not cached: each call re-runs the control-list lookup, which defaults to enabled. Channels
     * not listed give false, and a null channel throws NullPointerException from the string
     * switch.
     */
    public boolean isLiveChannelEnabled(String channel) {
        switch (channel) {
            case "COM_BOOM_SHOWLIVE":
                return 1 == getSwitchValue("COM_BOOM_SHOWLIVE", 1, false);
            case "COM_TALNEVIA_LIVE":
                return 1 == getSwitchValue("COM_TALNEVIA_LIVE", 1, false);
            case "COM_DRAVONIA_LIVE":
                return 1 == getSwitchValue("COM_DRAVONIA_LIVE", 1, false);
            case "COM_ZHIFU_LIVE":
                return 1 == getSwitchValue("COM_ZHIFU_LIVE", 1, false);
            case "COM_SYROTIA_LIVE":
                return 1 == getSwitchValue("COM_SYROTIA_LIVE", 1, false);
            default:
                return false;
        }
    }

    private int boomNetworkToolbox;
    public boolean isBoomNetworkToolbox(){
        if (boomNetworkToolbox == -1) {
            // Default -1, so the lookup repeats on each call until an entry applies.
            boomNetworkToolbox = getSwitchValue("BOOM_NETWORK_TOOLBOX", -1, true);
        }
        return boomNetworkToolbox == 1;
    }

    public boolean isShowReportImage(){
        if (reportImageShow == -1) {
            reportImageShow = getSwitchValue("SHOW_REPORTIMAGE", 0, true);
        }
        return reportImageShow == 1;
    }
    public boolean isSettingAuthStatus(){
        if(settingAuthStatus==-1){
            settingAuthStatus=getSwitchValue("SETTING_AUTH_STATUS",0,true);
        }
        return settingAuthStatus==1;
    }
    private int reservedM;
    private int isShareH5;
    public boolean isShareH5Enabled(){
        if(isShareH5 == -1){
            // Default -1, so the lookup repeats on each call until an entry applies.
            isShareH5 = getSwitchValue("IS_SHARE_H5",-1,true);
        }
        return isShareH5 == 1;
    }
    /**
     * Picks the flag for the current user's sign type: 0 MOBILE, 1 DRAVONIA, 2 WX, 3 QQ, 4 WEIBO;
     * any other type gives false. AppKernelManager.currentUser must be set. Gson returns null for
     * the empty default string, so a missing SIGN_IN_HOME entry gives false. Example: type 2 with
     * {"WX":1} gives true.
     */
    public boolean isSignedForSignType() {
        int i = AppKernelManager.currentUser.getSignType();
        String signedCount = getSignInHomeData();
        UtilLog.d("signedCount",signedCount);
        SignedLoginInfo signedLoginInfo = new Gson().fromJson(signedCount, SignedLoginInfo.class);
        if (signedCount == null || signedCount  == "" || signedLoginInfo == null) {
            return false;
        }
        if (i ==0 ) {
            return signedLoginInfo.MOBILE == 1;
        } else if (i ==1) {
            return signedLoginInfo.DRAVONIA == 1;
        } else if (i ==2) {
            return signedLoginInfo.WX == 1;
        } else if (i ==3) {
            return signedLoginInfo.QQ == 1;
        } else if (i ==4) {
            return signedLoginInfo.WEIBO == 1;
        } else {
            return false;
        }
    }
    public String getSignInHomeData() {
        return getControlValue("SIGN_IN_HOME", "");
    }

    /**
     * 获取充值等级限制
     */
    public String getPayLevelLimit() {
        return getControlValue("PAY_LEVEL_LIMIT", null);
    }

    /**
     * 获取抢麦等级限制
     */
    public String getWheatLevelLimit() {
        return getControlValue("WHEAT_LEVEL_LIMIT", null);
    }

    /**
     * 获取个人中心显示的客服信息
     */
    public String getCustomerServiceInfoText() {
        return getControlValue("CUSTOMER_SERVICE_INFO", null);
    }

    public boolean isDravoNiaIsShow() {
        if (dravoNiaIsShow == -1) {
            dravoNiaIsShow = getSwitchValue("DRAVONIA_ISSHOW", 1, true);
        }
        return dravoNiaIsShow == 1;
    }
    /**
     * 判断讯飞开关是否打开
     */
    public boolean isXunFeiShow() {
        if (xunFeiShow == -1) {
            xunFeiShow = getSwitchValue("XUNFEI_ISSHOW", 1, true);
        }
        return xunFeiShow == 1;
    }

    private int touristControl;
    //游客模式开关
    public boolean isTouristControl() {
        if (touristControl == -1) {
            touristControl = getSwitchValue("TOURIST_CONTROL_FOR_ANDROID", 0, true);
            UtilLog.d("switchYouke",""+touristControl);
        }
        return touristControl == 1;
    }
    //AES登录验证码开关控制
    public boolean isAesCaptchaOpen() {
        // Not cached; every call re-evaluates the switch, defaulting to open.
        return getSwitchValue("AES_ATLOGIN_CAPTCHA_OPEN", 1, true)==1;
    }
    public String getLucy500Value() {
        return getControlValue("AES_LUCY500_VALUE", "");
    }
    private int reservedW;

    public boolean isYybControl() {
        if (yybControl == -1) {
            yybControl = getSwitchValue("YYBCONTROL", 1, true);
        }
        return yybControl == 1;
    }

    public String getUserSendMsgTime() {
        // "5" when the key is missing or no switch data is in memory.
        return getControlValue("USER_SENDMSG_TIME", "5");
    }

    public String getLiveLinkAppId() {
        return getControlValue("LIVE_LINK_APPID", "YOUR_LIVE_LINK_APPID");
    }

    /**
     * Decodes the stored rate.json only while bitrate is null. A decoding failure leaves it null,
     * so the next call tries again.
     */
    public Bitrate getBitrate() {
        if (bitrate == null) {
            String jsonStrat = cache.getAsString("SWITCH_DATA_S_BIT");
            if (!TextUtils.isEmpty(jsonStrat)) {
                try {
                    bitrate = GsonTools.fromJson3(jsonStrat, Bitrate.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitrate;
    }


    /**
     * Called with no arguments after each switch request completes; implementations read new
     * values through the getters.
     */
    public interface OnDataGetedListener {
        void onDataChanged();
    }

    /**
     * 获取渠道对应 appid
     */
    public String getLiveChannelAppId(String channel) {
        // Returns the t value of the control entry named after the channel, or null for other
        // channels. A null channel throws from the string switch.
        switch (channel) {
            case "COM_BOOM_SHOWLIVE":
                return getControlValue("COM_BOOM_SHOWLIVE", null);
            case "COM_TALNEVIA_LIVE":
                return getControlValue("COM_TALNEVIA_LIVE", null);
            case "COM_DRAVONIA_LIVE":
                return getControlValue("COM_DRAVONIA_LIVE", null);
            case "COM_ZHIFU_LIVE":
                return getControlValue("COM_ZHIFU_LIVE", null);
            case "COM_SYROTIA_LIVE":
                return getControlValue("COM_SYROTIA_LIVE", null);
            default:
                return null;
        }
    }

    /**
     * Removes one occurrence, so a listener added twice stays registered once.
     */
    public void removeListener(OnDataGetedListener onDataGetedListener) {
        synchronized (this) {
            if (listeners.contains(onDataGetedListener)) {
                UtilLog.d("listener", "remove onDataGetedListener.hashCode() = " + onDataGetedListener.hashCode());
                listeners.remove(onDataGetedListener);
            }
        }
    }

    /**
     * No duplicate check: adding the same listener twice makes it run twice per request.
     */
    public void addListener(OnDataGetedListener onDataGetedListener) {
        synchronized (this) {
            UtilLog.d("listener", "add onDataGetedListener.hashCode() = " + onDataGetedListener.hashCode());
            listeners.add(onDataGetedListener);
        }
    }


    /**
     * Set true when a switch response parses and false when a request fails. It also gates the
     * five-second throttle in refresh.
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    public String toString() {
        // Lists only some of the switch fields. Since refresh logs this right after resetting
        // them, those values print as -1.
        return "UtilSwitch{" +
                "mFishIsShowEnter=" + fishIsShowEnter +
                ", mFishIsShowMsg=" + fishIsShowMsg +
                ", mIsShowDuoBao=" + duoBaoVisable +
                ", mIsShowAd=" + adVisable +
                ", mIsShowGame=" + gameIsShowEx +
                ", mIsTabGameShow=" + tabGameShow +
                ", mIsShowTabOfficial=" + tabOfficialShowEx +
                ", mIsShowCustomerService=" + customerServiceInfo +
                ", mIsShowSignInHome=" + signInHome +
                ", mIsShowSignInMine=" + signInMine +
                ", mIsShowBanner=" + bannerShow +
                ", mIsShowXunFei=" + xunFeiShow +
                ", mIsShowYuLan=" + yuLanShow +
                ", mIsShowDravoNia=" + dravoNiaIsShow +
                ", mIsShowReportBtn=" + reportImageShow +
                ", mIsShowYYB_ID_ERROR=" + yybIdErrorShow +
                ", mIsShowCheckGuizu=" + guizuDanmuAll +
                ", handler=" + requestHandle +
                ", isLocaltionAbbanden=" + locationAbandoned +
                ", listenerList=" + listeners +
                ", initSuccess=" + initSuccess +
                ", nLastRequest=" + lastRequestTime +

                '}';
    }

    /**
     * 加载数据
     * 把所有的设置重新置为-1
     * 上次加载成功不足5秒时不重复加载
     *
     * @param context
     */
    public void refresh(final
                      Context context) {
        // Keeps the application context so loadSwitchsFromCache can run later from getters that
        // receive no context.
        this.appContext = context.getApplicationContext();

        // In seconds, matching lastRequestTime.
        long nowRequest = System.currentTimeMillis() / 1000;
        if (cache == null) {
            cache = ACache.get(context);
        }

        // Skips a refresh within five seconds of the last success. Example: success at 1000 s, a
        // call at 1003 s gives 3 < 5 and returns, while a call at 1005 s proceeds. After a failure
        // initSuccess is false, so every call proceeds.
        if (initSuccess && nowRequest - lastRequestTime < 5) {
            return;
        }
        requestBitrate();
        // Channel and version must be set before the fields are reset, because the next getter
        // call filters entries against them.
        this.channel = UtilManager.getInstance().getAppInfo(context).getChannel();
        this.appVersion = AppUtils.getVersionName(context);
        // -1 makes each getter resolve again from whatever switch data is current. A response
        // arriving later does not reset these fields, so values resolved in between last until the
        // next refresh.
        fishIsShowEnter = -1;
        fishIsShowMsg = -1;
        duoBaoVisable = -1;
        adVisable = -1;
        gameIsShowEx = -1;
        tabGameShow = -1;
        tabOfficialShowEx = -1;
        customerServiceInfo = -1;
        signInHome = -1;
        signInMine = -1;
        bannerShow = -1;
        xunFeiShow = -1;
        yuLanShow = -1;
        dravoNiaIsShow = -1;
        reportImageShow = -1;
        yybIdErrorShow = -1;
        guizuDanmuAll = -1;
        yybControl = -1;
        settingAuthStatus = -1;
        defaultSwitch = -1;
        filterWhiteList = -1;
        touristControl = -1;
        reservedW = -1;
        familyAdminAndroid = -1;
        anchorAdminAndroid = -1;
        showSmallGame = -1;

        adGameCore = -1;
        insideSg = -1;
        reservedC = -1;
        showHourList = -1;
        isShowZhuboShenqing = -1;
        isCheckPhoneBind = -1;
        googleTranslate = -1;
        scoreExchange = -1;
        isShowCompetition = -1;
        showAnchorTimeCheck = -1;
        isShareH5 = -1;
        boomNetworkToolbox = -1;
        reservedM = -1;
        isChangeZhifu = -1;
        UtilLog.d("UtilSwitch", "toString():"+this.toString());
        // From the second refresh on, the previous request is cancelled and the in-memory data is
        // dropped. Getters then fall back to the disk copy until the new response arrives.
        if (requestHandle != null) {
            IHttpClient.create().cancel(requestHandle);
            cachedSwitchs = null;
        }
        // The timestamp query makes each request URL unique.
        String url = ZhiboContext.host("live") + "/list/json/switch_android.json";
        this.requestHandle =
                (ZhiboContext.request(context, url + "?" + System.currentTimeMillis(), null, false, new ZhiboContext.ISUrlLisnter() {
                    @Override
                    public void onFailed(String errorMsg) {
                        // Listeners are notified on failure too, with initSuccess false.
                        initSuccess = false;
                        synchronized (UtilSwitch.this) {
                            for (OnDataGetedListener onDataGetedListener : listeners) {
                                onDataGetedListener.onDataChanged();
                            }
                        }
                    }

                    @Override
                    public void onSuc(boolean isCache, String obj, String message) {
                        UtilLog.d("UtilSwitch","obj:"+obj);
                        try{
                            // Parsing comes first. If it throws, initSuccess, the timestamp and
                            // the disk copy keep their previous values, and the listeners below
                            // are still notified.
                            cachedSwitchs=new Gson().fromJson(obj, Switchs.class);
                            initSuccess=true;
                            lastRequestTime=System.currentTimeMillis()/1000;
                            // Stores the raw JSON so loadSwitchsFromCache can restore it on a
                            // later start.
                            cache.put("SWITCH_DATA_S", obj);
                            if (cachedSwitchs != null) {
                                //开关数据在这里发布事件
                                EventBus.getDefault().post(cachedSwitchs);
                            }
                        }catch (Exception e){

                }
                        synchronized (UtilSwitch.this) {
                            for (OnDataGetedListener onDataGetedListener : listeners) {
                                onDataGetedListener.onDataChanged();
                            }
                        }
                    }
                }));

        // Separate request that decides anchor visibility, independent of the switch list.
        String urlAnchor = ZhiboContext.host("live") + "/list/json/realver.json";
        IHttpClient.create()
                .setUrl(urlAnchor + "?" + System.currentTimeMillis())
                .setListener(new URLListner<Boolean>() {
                    @Override
                    public Boolean parse(String jsonString) {
                        // Returns true for state 1 when now lies strictly between start and end,
                        // or when any of the three times is missing. Example: with start 100 and
                        // end 200, now 150 gives true, while now 100 or 200 gives false. Other
                        // states give false, but any exception, such as a non-numeric field or
                        // missing data, gives true.
                        try {
                            Switchs.AnchorSwitch anchorSwitch = new Gson().fromJson(jsonString, Switchs.AnchorSwitch.class);
                            if (!TextUtils.isEmpty(anchorSwitch.getData().getState())) {
                                int status = Integer.valueOf(anchorSwitch.getData().getState());
                                if (status == 1) {
                                    if (!TextUtils.isEmpty(anchorSwitch.getData().getNowDt()) && !TextUtils.isEmpty(anchorSwitch.getData().getEndDt()) && !TextUtils.isEmpty(anchorSwitch.getData().getStartDt())) {
                                        if (Long.parseLong(anchorSwitch.getData().getNowDt()) >= Long.parseLong(anchorSwitch.getData().getEndDt()) || Long.parseLong(anchorSwitch.getData().getNowDt()) <= Long.parseLong(anchorSwitch.getData().getStartDt())) {
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    } else {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    @Override
                    public void onData(Boolean data) {
                        // Stored as 1 or 0 so isAnchorShow can read it back from the cache.
                        if (data != null) {
                            UtilLog.d("utilsss","data="+data);
                            cache.putObject("SWITCH_DATA_ANCHOR", data ? 1 : 0);
                            anchorShow= data;
                        }
                    }
                }).execute2();

    }
    /**
     * Calls refresh when no cache exists yet, which assigns cache. A stored flag overrides the
     * in-memory value; with nothing stored, it returns the current anchorShow, true by default.
     */
    public boolean isAnchorShow(Context context) {
        if(cache==null){
            refresh(context);
        }
        if(cache.getAsObject("SWITCH_DATA_ANCHOR")!=null) {
            anchorShow=(((Integer) cache.getAsObject("SWITCH_DATA_ANCHOR")).intValue()==1);
        }
        return anchorShow;
    }

    private int isChangeZhifu;
    public boolean isChangeZhifu(){
        if (isChangeZhifu == -1) {
            isChangeZhifu = getSwitchValue("IS_CHANGE_ZHIFU", 0, true);
        }
        return isChangeZhifu == 1;
    }

    private int isCheckPhoneBind;
    public boolean isCheckPhoneBind(){
        if (isCheckPhoneBind == -1) {
            // Default -1, so the lookup repeats on each call until an entry applies.
            isCheckPhoneBind = getSwitchValue("IS_CHECK_PHONE_BIND", -1, true);
        }
        return isCheckPhoneBind == 1;
    }
}
