/*
 * Holds one user's profile and session state on the client as a mutable bean, with getters and
 * setters over each field and no storage access of its own. The string constants name a table and
 * its column keys, which outside code can pair with the matching fields. Three getters create
 * their object on first call (the two danmu lists and the examine record), so callers never get
 * null from them. Other list and object fields stay null until a setter fills them. The anchor and
 * leader flags are kept as ints and read as booleans by comparing with 1. No method is
 * synchronized.
 */
package com.brirovio.sina.libcommon.info;

import cn.valratia.zhiboentity.UserLevelInfo;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.zhiboentity.DynamicInfo;
import cn.valratia.zhiboentity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import norvitec.info.AvsInfo;
import norvitec.info.UserValueInfo;

public class InfoLocalUser {

    /**
     * Most key values equal the field name they pair with, but not all: VAR_PWD holds "password",
     * VAR_MBYCOUNTRYD holds "mbyCountry" and VAR_LOGINTIME holds "lasttime", so look up the value
     * rather than guessing it from the constant's name.
     */
    public static final String TABLE_NAME = "infolocaluser";
    public static final String VAR_AIUSERID = "aiUserId";
    public static final String VAR_PWD = "password";
    public static final String VAR_APSZNICKNAME = "apszNickName";
    public static final String VAR_MBSEX = "mbSex";
    public static final String VAR_MBYBIRTHDAYMONTH = "mbyBirthdayMonth";
    public static final String VAR_MBYBIRTHDAYDAY = "mbyBirthdayDay";
    public static final String VAR_MWBIRTHDAYYEAR = "mwBirthdayYear";
    public static final String VAR_MBYCOUNTRYD = "mbyCountry";
    public static final String VAR_AUSPHOTONUMBER = "ausPhotoNumber";
    public static final String VAR_MLTOTALONLINETIME = "mlTotalOnlineTime";
    public static final String VAR_MACPROVINCE = "macProvince";
    public static final String VAR_MACCITY = "macCity";
    public static final String VAR_MACUSERINTRO = "macUserIntro";
    public static final String VAR_MACUSEREMOTION = "macUserEmotion";
    public static final String VAR_MACUSERBLOODTYPE = "macUserBloodType";

    public static final String VAR_TOKEN = "token";

    public static final String VAR_PHONE_NUM = "phone";
    public static final String VAR_BIND_PHONE_NUM = "bindPhone";

    public static final String VAR_LANGUAGE_CODE = "language_code";
    public static final String VAR_SIGN_TYPE = "signtype";

    public static final String VAR_COUNTRY_CODE = "country_code";

    public static final String VAR_LOGINTIME = "lasttime";
    public static final String VAR_REALNAMECHEDK = "realname";
    private long aiUserId;// 用户id
    private String password;// 登录用户密码
    private String apszNickName;// 用户名称
    private boolean mbSex;// 用户性别
    /**
     * Month and day are bytes, so they hold -128 to 127; month 12 and day 31 fit. The string
     * birthday two lines down is a separate field, set only through setBirthdayDay and never built
     * from these bytes.
     */
    private byte mbyBirthdayMonth;
    private byte mbyBirthdayDay;
    private String apszBirthdayDay;
    private int mwBirthdayYear;
    /**
     * A byte country value kept apart from the string country_code field; setting one does not
     * change the other.
     */
    private byte mbyCountry;

    private int ausPhotoNumber;// 照片编号

    private int mlTotalOnlineTime;// 用户在线总时时长

    private String macProvince;// 用户地址
    /**
     * Starts as a single space rather than null, until a city is set.
     */
    private String macCity = " ";

    /**
     * Stays -1 until setAvator is called, so -1 marks "never set". It is independent of
     * ausPhotoNumber.
     */
    private int avator = -1;
    /**
     * The balance is kept as text and starts as "0", so the getter returns "0" rather than null
     * until a setter passes something else.
     */
    private String strTotoalMoney = "0";// 用户账户余额

    private String macUserIntro;// 用户个人介绍

    private String macUserEmotion;// 用户个人情感

    private String macUserBloodType;// 用户血型

    private boolean mIsNeedYindao = false;// 第一次进入显示引导//默认不显示

    private String mToken;

    private String mPhone;
    private String mBindPhone;
    private int nSignType;
    private boolean pwdIsInit;//密码是否被初始化过
    private long mLoginTime;
    /*
     * 麦
     */
    private boolean mMicState;
    private short mbyPower;

    private String country_code;
    private String language_code;

    /**
     * caTimers starts at 0 and page starts at 1; nothing in this class changes either except its
     * setter.
     */
    private int caTimers = 0;

    private int page = 1;

    private UserLevelInfo mUserLevelInfo;

    private boolean isVistor;

    /**
     * videoList starts null, while videouserinfoList just below starts as an empty list; callers
     * must null-check the first but not the second, unless a setter has stored null in it.
     */
    private List<DynamicInfo.Dynamic> videoList;

    private List<UserInfo> videouserinfoList = new ArrayList<>();
    private InfoRoomLocal infoRoom;
    private boolean isYuyinShuru = false;//是否使用语音输入
    private ZanImageUpdate zanInfo;
    private int valuesum;
    private UserValueInfo userValueInfo;//用户的魅力榜  贵族榜 的info
    private boolean isGuizu = false;//是否是贵族
    private String guizuDate = "";
    private List<IdentityInfo> identity;
    private List<ManageInfo> manage;
    private boolean isDravoNia = false;//是否新浪用户
    private boolean isBang;
    private String FamilyId;
    private String mFamilyName;
    private int is_anchor;
    private int is_leader;


    /**
     * Both danmu lists start null and are created only by their getters; no setter exists for
     * them.
     */
    private List<DanmuMoney> mList = null;//弹幕list
    private List<DanmuMoney> mListGame = null;
    private boolean isGad;

    private Examine examine;

    private boolean isHide;

    /**
     * 是否需要刷新头像
     */
    private boolean isHeadNeadToReload;

    //新浪 个人信息
    private AvsInfo avsInfo;
    /**
     * Starts at 200 until setPrice is called.
     */
    private int price = 200;
    private boolean isDisplayWebRecharge;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public AvsInfo getAvsInfo() {
        return avsInfo;
    }

    public void setAvsInfo(AvsInfo avsInfo) {
        this.avsInfo = avsInfo;
    }

    public boolean isMicState() {
        return this.mMicState;
    }

    public void setMicState(boolean state) {
        this.mMicState = state;

    }

    public short getMbyPower() {
        return mbyPower;
    }

    public void setMbyPower(short power) {
        this.mbyPower = power;
    }

    /**
     * Returns the string code; the byte country is read through getMbyCountry instead.
     */
    public String getCountryCode() {
        return country_code;
    }

    public void setCountryCode(String code) {
        this.country_code = code;
    }

    public String getLanguageCode() {
        return language_code;
    }

    public void setLanguageCode(String code) {
        this.language_code = code;
    }

    /**
     * Creates the list on the first call and returns that same instance afterwards. Callers add to
     * and remove from it directly, since there is no setter, so changes through any reference are
     * seen by all others.
     */
    public List<DanmuMoney> getDanmuList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    /**
     * Same first-call creation as getDanmuList, but a separate list instance, so items added here
     * do not appear in the plain danmu list.
     */
    public List<DanmuMoney> getDanmuListGame() {
        if (mListGame == null) {
            mListGame = new ArrayList<>();
        }
        return mListGame;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(long time) {
        this.mLoginTime = time;
    }

    public boolean isPwdIsInit() {
        return pwdIsInit;
    }

    public void setPwdIsInit(boolean pwdIsInit) {
        this.pwdIsInit = pwdIsInit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getBindPhone() {
        return mBindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.mBindPhone = bindPhone;
    }

    public int getSignType() {
        return nSignType;
    }

    public void setSignType(int signtype) {
        this.nSignType = signtype;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * Sets only the profile fields passed in. Token, phone, password, identity and the other
     * fields keep their defaults. macCity takes the argument as given here, as setMacCity does, so
     * null can be stored this way.
     */
    public InfoLocalUser(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry, String macProvince, String macCity, String macUserIntro, String macUserEmotion, String macUserBloodType) {
        super();
        this.aiUserId = aiUserId;
        this.apszNickName = apszNickName;
        this.ausPhotoNumber = ausPhotoNumber;
        this.mbSex = mbSex;
        this.mlTotalOnlineTime = mlTotalOnlineTime;
        this.mwBirthdayYear = mwBirthdayYear;
        this.mbyBirthdayMonth = mbyBirthdayMonth;
        this.mbyBirthdayDay = mbyBirthdayDay;
        this.mbyCountry = mbyCountry;
        this.macProvince = macProvince;
        this.macCity = macCity;
        this.macUserIntro = macUserIntro;
        this.macUserEmotion = macUserEmotion;
        this.macUserBloodType = macUserBloodType;
    }

    /**
     * Leaves every field at its declared default: macCity " ", avator -1, strTotoalMoney "0", page
     * 1, price 200, guizuDate "", videouserinfoList empty, and the rest zero, false or null.
     */
    public InfoLocalUser() {
    }

    /**
     * True only when is_anchor is exactly 1; 0, 2 or a negative value all read as false.
     */
    public boolean isAnchor() {
        return is_anchor == 1;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    /**
     * Same rule as isAnchor: only a stored 1 counts as leader.
     */
    public boolean isFamilyLeader() {
        return is_leader == 1;
    }

    public void setIs_leader(int is_leader) {
        this.is_leader = is_leader;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public void setFamilyName(String familyName) {
        mFamilyName = familyName;
    }


    public String getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(String familyid) {
        FamilyId = familyid;
    }

    public boolean isBang() {
        return isBang;
    }

    public void setBang(boolean bang) {
        isBang = bang;
    }

    /**
     * Creates an Examine on first call. Passing null to setExamine clears it, and the next call
     * here creates a fresh, empty Examine instead of returning null.
     */
    public Examine getExamine() {
        if (examine == null)
            examine = new Examine();
        return examine;
    }

    public void setExamine(Examine examine) {
        this.examine = examine;
    }

    /**
     * Returns the stored list as is, which is null until setIdentity is called.
     */
    public List<IdentityInfo> getIdentity() {
        return identity;
    }

    public void setIdentity(List<IdentityInfo> identity) {
        this.identity = identity;
    }

    public boolean isGad() {
        return isGad;
    }

    public void setGad(boolean gad) {
        isGad = gad;
    }

    public List<ManageInfo> getManage() {
        return manage;
    }

    public void setManage(List<ManageInfo> manage) {
        this.manage = manage;
    }


    public int getValuesum() {
        return valuesum;
    }

    public void setValuesum(int valuesum) {
        this.valuesum = valuesum;
    }

    public ZanImageUpdate getZanInfo() {
        return zanInfo;
    }

    public void setZanInfo(ZanImageUpdate zanInfo) {
        this.zanInfo = zanInfo;
    }

    public String getMacCity() {
        return macCity;
    }

    // stores the passed city as given
    public void setMacCity(String macCity) {
        this.macCity = macCity;
    }

    public int getAvator() {
        return avator;
    }

    public String getStrTotoalMoney() {
        return strTotoalMoney;
    }

    public void setStrTotoalMoney(String s) {
        this.strTotoalMoney = s;
    }

    public void setAvator(int avator) {
        this.avator = avator;
    }

    public long getAiUserId() {
        return aiUserId;
    }

    public void setAiUserId(long aiUserId) {
        this.aiUserId = aiUserId;
    }

    public String getApszNickName() {
        return apszNickName;
    }

    public void setApszNickName(String apszNickName) {
        this.apszNickName = apszNickName;
    }

    public boolean isMbSex() {
        return mbSex;
    }

    public void setMbSex(boolean mbSex) {
        this.mbSex = mbSex;
    }

    public byte getMbyBirthdayMonth() {
        return mbyBirthdayMonth;
    }

    public void setMbyBirthdayMonth(byte mbyBirthdayMonth) {
        this.mbyBirthdayMonth = mbyBirthdayMonth;
    }

    public byte getMbyBirthdayDay() {
        return mbyBirthdayDay;
    }

    public void setMbyBirthdayDay(byte mbyBirthdayDay) {
        this.mbyBirthdayDay = mbyBirthdayDay;
    }

    /**
     * Returns the string birthday, not mbyBirthdayDay; the two are set by different setters and
     * can disagree.
     */
    public String getBirthdayDay() {
        return apszBirthdayDay;
    }

    public void setBirthdayDay(String string) {
        this.apszBirthdayDay = string;
    }

    public int getMwBirthdayYear() {
        return mwBirthdayYear;
    }

    public void setMwBirthdayYear(int mwBirthdayYear) {
        this.mwBirthdayYear = mwBirthdayYear;
    }

    public byte getMbyCountry() {
        return mbyCountry;
    }

    public void setMbyCountry(byte mbyCountry) {
        this.mbyCountry = mbyCountry;
    }

    public int getAusPhotoNumber() {
        return ausPhotoNumber;
    }

    public void setAusPhotoNumber(int ausPhotoNumber) {
        this.ausPhotoNumber = ausPhotoNumber;
    }

    public int getMlTotalOnlineTime() {
        return mlTotalOnlineTime;
    }

    public void setMlTotalOnlineTime(int mlTotalOnlineTime) {
        this.mlTotalOnlineTime = mlTotalOnlineTime;
    }


    public String getMacProvince() {
        return macProvince;
    }

    public void setMacProvince(String macProvince) {
        this.macProvince = macProvince;
    }

    public String getMacUserIntro() {
        return macUserIntro;
    }

    public void setMacUserIntro(String macUserIntro) {
        this.macUserIntro = macUserIntro;
    }

    /**
     * Reads the same field as getMacUserIntro. setQianMing and setMacUserIntro both write it, so
     * whichever runs last wins.
     */
    public String getQianMing() {
        return macUserIntro;
    }

    public void setQianMing(String macUserIntro) {
        this.macUserIntro = macUserIntro;
    }

    public String getMacUserEmotion() {
        return macUserEmotion;
    }

    public void setMacUserEmotion(String macUserEmotion) {
        this.macUserEmotion = macUserEmotion;
    }

    public String getMacUserBloodType() {
        return macUserBloodType;
    }

    public void setMacUserBloodType(String macUserBloodType) {
        this.macUserBloodType = macUserBloodType;
    }

    public boolean ismIsNeedYindao() {
        return mIsNeedYindao;
    }

    public void setmIsNeedYindao(boolean mIsNeedYindao) {
        this.mIsNeedYindao = mIsNeedYindao;
    }

    public int getCaTimers() {
        return caTimers;
    }

    public void setCaTimers(int caTimers) {
        this.caTimers = caTimers;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public UserLevelInfo getUserLevelInfo() {
        return mUserLevelInfo;
    }

    public void setUserLevelInfo(UserLevelInfo userLevelInfo) {
        this.mUserLevelInfo = userLevelInfo;
    }

    public boolean isVistor() {
        return isVistor;
    }

    public void setVistor(boolean vistor) {
        isVistor = vistor;
    }

    public List<DynamicInfo.Dynamic> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<DynamicInfo.Dynamic> videoList) {
        this.videoList = videoList;
    }

    /**
     * Starts as an empty list, so this returns a non-null list unless setVideouserinfoList has
     * stored null.
     */
    public List<UserInfo> getVideouserinfoList() {
        return videouserinfoList;
    }

    public void setVideouserinfoList(List<UserInfo> videouserinfoList) {
        this.videouserinfoList = videouserinfoList;
    }

    public InfoRoomLocal getInfoRoom() {
        return infoRoom;
    }

    public void setInfoRoom(InfoRoomLocal infoRoom) {
        this.infoRoom = infoRoom;
    }

    public boolean isYuyinShuru() {
        return isYuyinShuru;
    }

    public void setYuyinShuru(boolean b) {
        isYuyinShuru = b;
    }

    public UserValueInfo getUserValueInfo() {
        return userValueInfo;
    }

    public void setUserValueInfo(UserValueInfo userValueInfo) {
        this.userValueInfo = userValueInfo;
    }

    /**
     * Returns the flag stored by setGuizu. It is not derived from identity, so it can differ from
     * isGuizuFromIdentity.
     */
    public boolean isGuizu() {
        return isGuizu;
    }

    public void setGuizu(boolean guizu) {
        isGuizu = guizu;
    }

    /**
     * Derives noble status from the identity list instead of the stored flag: true when GuizuUtil
     * returns a non-null icon for it. The instance is fetched with the given context on every
     * call, and identity is passed even while still null.
     */
    public boolean isGuizuFromIdentity(Context context) {
        return GuizuUtil.getInstance(context).getGuizuVcIcon(identity) != null;
    }

    /**
     * Starts as an empty string, not null, until setGuizuDate is called.
     */
    public String getGuizuDate() {
        return guizuDate;
    }

    public void setGuizuDate(String guizuDate) {
        this.guizuDate = guizuDate;
    }

    public boolean isDravoNia() {
        return isDravoNia;
    }

    public void setDravoNia(boolean dravoNia) {
        isDravoNia = dravoNia;
    }

    public boolean isHeadNeadToReload() {
        return isHeadNeadToReload;
    }

    public void setHeadNeadToReload(boolean headNeadToReload) {
        isHeadNeadToReload = headNeadToReload;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isDisplayWebRecharge() {
        return isDisplayWebRecharge;
    }

    //是否需要显示web充值
    public void setDisplayWebRecharge(boolean displayWebRecharge) {
        isDisplayWebRecharge = displayWebRecharge;
    }
}
