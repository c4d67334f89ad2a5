/*
 * Holds one user's profile and account data: id, nickname, sex, photo number, online time,
 * birthday parts, location, intro, emotion, blood type, token, phone, password, sign-up type,
 * level and value objects, several flags, a room object and an AvsInfo. Most members are plain
 * getters and setters with no checks. The two avatar bitmaps are cached per instance. The getters
 * load them through BitmapUtil on first use from the user id and photo number. The setters store
 * them and also write any non-null one to BitmapUtil's cache directory. The string constants hold
 * a table name and column keys.
 */
package cn.valratia.info;

import android.graphics.Bitmap;

import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

import norvitec.info.AvsInfo;
import norvitec.info.UserValueInfo;

public class InfoLocalUser {
	/**
	 *  个人信息表
	 */
	public static final String TABLE_NAME = "infolocaluser";
	public static final String VAR_AIUSERID = "aiUserId";
	public static final String VAR_APSZNICKNAME = "apszNickName";
	public static final String VAR_MBSEX = "mbSex";
	public final static String VAR_AUSPHOTONUMBER = "ausPhotoNumber";
	public static final String VAR_MLTOTALONLINETIME = "mlTotalOnlineTime";
	public final static String VAR_MWBIRTHDAYYEAR = "mwBirthdayYear";
	public final static String VAR_MBYBIRTHDAYMONTH = "mbyBirthdayMonth";
	public final static String VAR_MBYBIRTHDAYDAY = "mbyBirthdayDay";
	public final static String VAR_MBYCOUNTRYD = "mbyCountry";
	public final static String VAR_MACPROVINCE = "macProvince";
	public final static String VAR_MACCITY = "macCity";
	public final static String VAR_MACUSERINTRO = "macUserIntro";
	public static final String VAR_MACUSEREMOTION = "macUserEmotion";
	public static final String VAR_MACUSERBLOODTYPE = "macUserBloodType";
	public static final String VAR_TOKEN = "token";
	public static final String VAR_PHONE_NUM = "phone";
	public static final String VAR_PWD = "password";
	public static final String VAR_SIGN_TYPE = "signtype";
	public static final String VAR_REALNAMECHEDK = "realname";
	/**
	 * The key strings do not always match the field names: this one is lasttime for mLoginTime,
	 * and VAR_MBYCOUNTRYD holds mbyCountry.
	 */
	public static final String VAR_LOGINTIME = "lasttime";
	// 用户ID
	private long aiUserId;
	// 用户的昵称
	private String apszNickName;
	// 性别
	private boolean mbSex;
	// 图片编号
	private int ausPhotoNumber;
	// 总在线时长
	private int mlTotalOnlineTime;
	// 出生年
	private int mwBirthdayYear;
	// 出身月份
	private byte mbyBirthdayMonth;

	/**
	 * Text form of the birthday day, kept apart from the byte mbyBirthdayDay; getBirthdayDay and
	 * setBirthdayDay use this string, and the fourteen-argument constructor does not set it.
	 */
	private String apszBirthdayDay;
	// 生日
	private byte mbyBirthdayDay;
	// 国家
	private byte mbyCountry;
	private String macProvince;// 所在的省
	private String macCity;// 所在的市
	private String macUserIntro;// 签名
	private String macUserEmotion;// 感情
	private String macUserBloodType;// 血型
	private String mToken;
	private boolean isBang;
	// 手机号
	private String mPhone;
	// 密码
	private String password;
	private int nSignType;// 用户注册类型
	private UserLevelInfo mUserLevelInfo;
	private short mbyPower;
	/**
	 * A separate login time field; this class does not extend InfoLatest, and getLoginTime and
	 * setLoginTime read and write this field.
	 */
	private long mLoginTime;
	private UserValueInfo userValueInfo;
	private int price;
	private int valuesum;
	/**
	 * isHide, isGad and isVistor default to false and change only through their setters; no
	 * constructor touches them.
	 */
	private boolean isHide;
	private boolean isGad;
	private boolean isVistor;
	/**
	 * Both bitmap fields start null and act as per-instance caches, filled by the bitmap getters
	 * or setters.
	 */
	private Bitmap bitmapSmall;
	private Bitmap bitmapBig;
	private AvsInfo avsInfo;
	private InfoRoomLocal infoRoom;
	/**
	 * Starts as the text 0, so getStrTotoalMoney returns a non-null value before any setter runs.
	 */
	private String strTotoalMoney = "0";
	private boolean isDravoNia = false;

	
	public InfoRoomLocal getInfoRoom() {
		return infoRoom;
	}

	public void setInfoRoom(InfoRoomLocal infoRoom) {
		this.infoRoom = infoRoom;
	}

	public AvsInfo getAvsInfo() {
		return avsInfo;
	}

	public void setAvsInfo(AvsInfo avsInfo) {
		this.avsInfo = avsInfo;
	}
	public boolean isDravoNia() {
		return isDravoNia;
	}

	public void setDravoNia(boolean isDravoNia) {
		this.isDravoNia = isDravoNia;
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

	public int getMwBirthdayYear() {
		return mwBirthdayYear;
	}

	public void setMwBirthdayYear(int mwBirthdayYear) {
		this.mwBirthdayYear = mwBirthdayYear;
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

	public byte getMbyCountry() {
		return mbyCountry;
	}

	public void setMbyCountry(byte mbyCountry) {
		this.mbyCountry = mbyCountry;
	}

	public String getMacProvince() {
		return macProvince;
	}

	public void setMacProvince(String macProvince) {
		this.macProvince = macProvince;
	}

	public String getMacCity() {
		return macCity;
	}

	public void setMacCity(String macCity) {
		this.macCity = macCity;
	}

	public String getMacUserIntro() {
		return macUserIntro;
	}

	public void setMacUserIntro(String macUserIntro) {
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

	public short getMbyPower() {
		return mbyPower;
	}

	public void setMbyPower(short mbyPower) {
		this.mbyPower = mbyPower;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String mToken) {
		this.mToken = mToken;
	}

	public  String getPhone() {
		return mPhone;
	}

	public  void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public  String getPassword() {
		return password;
	}

	public  void setPassword(String password) {
		this.password = password;
	}

	public  int getSignType() {
		return nSignType;
	}

	public  void setSignType(int nSignType) {
		this.nSignType = nSignType;
	}

	public long getLoginTime() {
		return mLoginTime;
	}

	public void setLoginTime(long mLoginTime) {
		this.mLoginTime = mLoginTime;
	}

	public UserLevelInfo getUserLevelInfo() {
		return mUserLevelInfo;
	}

	public void setUserLevelInfo(UserLevelInfo mUserLevelInfo) {
		this.mUserLevelInfo = mUserLevelInfo;
	}

	public UserValueInfo getUserValueInfo() {
		return userValueInfo;
	}

	public void setUserValueInfo(UserValueInfo userValueInfo) {
		this.userValueInfo = userValueInfo;
	}
	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	public boolean isGad() {
		return isGad;
	}

	public void setGad(boolean isGad) {
		this.isGad = isGad;
	}

	public boolean isVistor() {
		return isVistor;
	}

	public void setVistor(boolean isVistor) {
		this.isVistor = isVistor;
	}
	public String getStrTotoalMoney() {
		return strTotoalMoney;
	}

	public void setStrTotoalMoney(String strTotoalMoney) {
		this.strTotoalMoney = strTotoalMoney;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public String getBirthdayDay() {
		return apszBirthdayDay;
	}

	public void setBirthdayDay(String apszBirthdayDay) {
		this.apszBirthdayDay = apszBirthdayDay;
	}
	
	public void setValuesum(int valuesum) {
		this.valuesum = valuesum;
	}

	public int getValuesum() {
		return valuesum;
	}

	public InfoLocalUser() {
	}

	/**
	 * getQianMing and setQianMing read and write the same macUserIntro field as getMacUserIntro
	 * and setMacUserIntro, so either pair overwrites the other.
	 */
	public String getQianMing() {
		return macUserIntro;
	}

	public void setQianMing(String macUserIntro) {
		this.macUserIntro = macUserIntro;
	}

	/**
	 * Fills fourteen profile fields. Token, phone, password, sign type, the level and value
	 * objects, the flags, the room, the bitmaps and the birthday string keep null, 0 or false, and
	 * strTotoalMoney stays 0.
	 */
	public InfoLocalUser(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime, int mwBirthdayYear,
			byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry, String macProvince, String macCity, String macUserIntro, String macUserEmotion,
			String macUserBloodType) {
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
    
	public Bitmap getSmallBitmap() {
		// Loads from BitmapUtil only while no bitmap is cached, keyed by user id and photo number.
		// A null result leaves the field null, so the next call tries the load again.
		if (bitmapSmall == null) {
			// Running setAusPhotoNumber or setAiUserId does not clear the cache, so after such a
			// change this still returns the earlier image until setSmallBitmap replaces it.
			Bitmap bmp = BitmapUtil.loadSmallBitmap(getAiUserId(), getAusPhotoNumber());
			if (bmp != null) {
				bitmapSmall = bmp;
			}
		}
		return bitmapSmall;

	}

	public Bitmap getBigBitmap() {
		// Uses the same lazy load as getSmallBitmap, but goes through loadLargeBitmap and fills
		// the separate large-image field.
		if (bitmapBig == null) {
			Bitmap bmp = BitmapUtil.loadLargeBitmap(getAiUserId(), getAusPhotoNumber());
			if (bmp != null) {
				bitmapBig = bmp;
			}
		}
		return bitmapBig;

	}

	public void setSmallBitmap(Bitmap bitmap) {
		// Passing null clears the cache and writes nothing; a non-null bitmap is kept and also
		// saved to the cache directory.
		bitmapSmall = bitmap;
		if (bitmapSmall != null) {
			// The file name uses the current user id and photo number, so set both before calling
			// this; for example, after setAusPhotoNumber(3) the name is built from 3.
			String path = BitmapUtil.getCacheDir() + "/" + BitmapUtil.avatarFileName(this.aiUserId, this.ausPhotoNumber);
			BitmapUtil.saveBitmapToFile(path, bitmapSmall);
		}

	}

	public void setBigBitmap(Bitmap bitmap) {
		bitmapBig = bitmap;
		if (bitmapBig != null) {
			// Works like the small-bitmap path, but the file name comes from buildLargeFileName
			// instead of avatarFileName.
			String path = BitmapUtil.getCacheDir() + "/" + BitmapUtil.buildLargeFileName(this.aiUserId, this.ausPhotoNumber);
			BitmapUtil.saveBitmapToFile(path, bitmapBig);
		}
	}

	public boolean isBang() {
		return isBang;
	}

	public void setBang(boolean isBang) {
		this.isBang = isBang;
	}
	
	
}
