/*
 * Holds one gift's data for a live room: id, name, image, price, property type, chosen send count,
 * backpack state and hand-drawn canvas data, mostly filled through setters. A few getters derive
 * their result instead of returning a field. The name is localized from a per-language map. The
 * image base goes through DomainCheck.toHttps, and the PNG and GIF URL builders reuse it. The send
 * count falls back to the GiftCount choice. Equality and hashing use only gift_id, so copies from
 * clone() match their source in sets and maps.
 */
package com.brirovio.sina.libcommon.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ZhiboGift implements Serializable, Cloneable {

	private int identity;
	private boolean isChecked = false;
	private boolean isBeibao;
	private int gift_id;
	private String gift_name;
	private String gift_image;
	private String gift_desc;
	private int gift_price;
	private String gift_unit;
	private String ap_pic_md5;
	private String at_pic_md5;
	private int gift_property;
	private int pId;
	private double div;
	/**
	 * giftCountEnum and giftNum start at GiftCount._0 and 0. setGiftCountEnum keeps both in step,
	 * while setGiftNum changes only giftNum.
	 */
	private GiftCount giftCountEnum = GiftCount._0;
	private int giftNum = 0;
	private boolean isShowAnim = true;

	private int follow_num;
	private long beibaoNum;// 包裹礼物数量
	private int group_once;
	private int min_group;

	private int max_group;

	private int expire_ts;
	private Map<String, String> gift_name_oversea;
	private Map<String, String> gift_sign_picurl;

	private String gurl;
	//手绘礼物字段
	private String DIYDrawPoints;
	private int DIYCanvasWidth;
	private int DIYCanvasHeight;

	private int intercept_num;

	public int getExpire_ts() {
		return expire_ts;
	}

	public void setExpire_ts(int expire_ts) {
		this.expire_ts = expire_ts;
	}


	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getGroup_once() {
		return group_once;
	}

	public int getMin_group() {
		return min_group;
	}

	public int getMax_group() {
		return max_group;
	}

	public int getFollowNum() {
		return follow_num;
	}

	public void setFollowNum(int follow_num) {
		this.follow_num = follow_num;
	}

	public long getBeibaoNum() {
		return beibaoNum;
	}

	public void setBeibaoNum(long beibaoNum) {
		this.beibaoNum = beibaoNum;
	}

	public boolean isShowAnim() {
		return isShowAnim;
	}

	public void setShowAnim(boolean isShowAnim) {
		this.isShowAnim = isShowAnim;
	}

	/**
	 * This package-private counter is raised by addErrorCount, and nothing in this class lowers
	 * it.
	 */
	int errorCount; //加载失败次数

	/**
	 * Returns true after zero or one recorded failure. The second addErrorCount call makes it
	 * false, and it stays false while errorCount is not lowered.
	 */
	public boolean isCanReget() {
		return errorCount < 2;
	}

	public void addErrorCount() {
		errorCount++;
	}

	/**
	 * GIFT_COUNT_0 equals the default giftNum of 0.
	 */
	public static final int GIFT_COUNT_0 = 0;
	public static final int GIFT_COUNT_1 = 1;
	public static final int GIFT_COUNT_11 = 11;
	public static final int GIFT_COUNT_66 = 66;
	public static final int GIFT_COUNT_188 = 188;
	public static final int GIFT_COUNT_520 = 520;
	public static final int GIFT_COUNT_1314 = 1314;
	public static final int GIFT_COUNT_9999 = 9999;

	/**
	 * GIFT_NO1_TYPE, GIFT_FACE_TYPE, GIFT_TYPE_GESTURE and GIFT_BIG_TYPE are the gift_property
	 * values that the matching is...Gift checks below compare against.
	 */
	public static final int GIFT_NO1_TYPE = 50;
	public static final int GIFT_FACE_TYPE = 60;
	public static final int GIFT_TYPE_GESTURE = 62;
	public static final int GIFT_LUCK_TYPE = 3;
	public static final int GIFT_BIG_TYPE = 2;
	public static final int GIFT_OFTEN_ID = 10000;

	public static final String TABLE_NAME = "gift_used";
	public static final String VAR_GIFT_ID = "gift_id";
	public static final String VAR_GIFT_TIME = "gift_time";

	private BigGift mBigGift;
	

	public ZhiboGift() {
		super();
	}

	/**
	 * Sets only the listed fields. The rest keep their defaults, including the count GiftCount._0
	 * and isShowAnim true.
	 */
	public ZhiboGift(int gift_id, String gift_name, String gift_image,
			String gift_desc, int gift_price, String gift_unit,
			String ap_pic_md5, String at_pic_md5, int gift_property) {
		super();
		this.gift_id = gift_id;
		this.gift_name = gift_name;
		this.gift_image = gift_image;
		this.gift_desc = gift_desc;
		this.gift_price = gift_price;
		this.gift_unit = gift_unit;
		this.ap_pic_md5 = ap_pic_md5;
		this.at_pic_md5 = at_pic_md5;
		this.gift_property = gift_property;

	}

	@Override
	public Object clone() {
		ZhiboGift ret = null;
		try {
			// Object.clone makes a shallow copy, so both maps, country_list, mBigGift and
			// giftCountEnum are shared with the source. If an exception is thrown, the finally
			// block returns this itself, so callers can get the same instance back.
			ret = (ZhiboGift) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ret == null)
				ret = this;
		}
		return ret;
	}

	@Override
	public boolean equals(Object o) {
		// Only gift_id is compared, which matches hashCode. Two gifts with the same id are equal
		// even if their counts, checked flag or backpack state differ.
		if (!(o instanceof ZhiboGift))
			return false;
		ZhiboGift tp = (ZhiboGift) o;
		return this.gift_id == tp.gift_id;
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, which keeps it consistent with equals.
		return gift_id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public BigGift getBigGift() {
		return mBigGift;
	}

	public void setBigGift(BigGift bigGift) {
		this.mBigGift = bigGift;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_name() {
		// Tries the full language tag first, then the plain "zh" key when the app language is
		// Chinese, and only then the raw gift_name; null or empty entries are skipped. Example: if
		// the map has no "zh-CN" entry, has a "zh" entry, and isChinese is true, the "zh" entry is
		// returned.
		if (getGift_name_oversea() != null) {
			final String language = MultiLanguageUtil.getInstance().getFullLanguageTag();
			if (!TextUtils.isEmpty(getGift_name_oversea().get(language))) {
				return getGift_name_oversea().get(language);
			} else if (MultiLanguageUtil.getInstance().isChinese() && !TextUtils.isEmpty(getGift_name_oversea().get("zh"))) {
				return getGift_name_oversea().get("zh");
			}
		}
		return gift_name;
	}

	public String getGurl() {
		return gurl;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public String getGurlMD5() {
		// gurl must be set, because a null value throws on getBytes(). The bytes use the platform
		// default charset.
		return MD5.md5OfBytes(getGurl().getBytes());
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_image() {
		// The stored value is kept as given, and the conversion runs on every read. getWholePngUrl
		// and getWholeGifUrl build on this result.
		return DomainCheck.toHttps(gift_image);
	}

	public void setGift_image(String gift_image) {
		this.gift_image = gift_image;
	}

	public String getGift_desc() {
		return gift_desc;
	}

	public void setGift_desc(String gift_desc) {
		this.gift_desc = gift_desc;
	}

	public int getGift_price() {
		return gift_price;
	}

	public void setGift_price(int gift_price) {
		this.gift_price = gift_price;
	}

	public String getGift_unit() {
		return gift_unit;
	}

	public void setGift_unit(String gift_unit) {
		this.gift_unit = gift_unit;
	}

	public String getAp_pic_md5() {
		return ap_pic_md5;
	}

	public void setAp_pic_md5(String ap_pic_md5) {
		this.ap_pic_md5 = ap_pic_md5;
	}

	public String getAt_pic_md5() {
		return at_pic_md5;
	}

	public void setAt_pic_md5(String at_pic_md5) {
		this.at_pic_md5 = at_pic_md5;
	}

	public String getDIYDrawPoints() {
		return DIYDrawPoints;
	}

	public void setDIYDrawPoints(String drawPoints) {
		this.DIYDrawPoints = drawPoints;
	}

	public int getDIYCanvasWidth() {
		return DIYCanvasWidth;
	}

	public void setDIYCanvasWidth(int canvasWidth) {
		this.DIYCanvasWidth = canvasWidth;
	}

	public int getDIYCanvasHeight() {
		return DIYCanvasHeight;
	}

	public int getInterceptNum() {
		return intercept_num;
	}

	public void setInterceptNum(int intercept_num) {
		this.intercept_num = intercept_num;
	}

	public void setDIYCanvasHeight(int canvasHeight) {
		this.DIYCanvasHeight = canvasHeight;
	}

	public int getGift_property() {
		int property;
		property = gift_property;
		return property;
	}

	/**
	 * Compares against the literal 63 rather than one of the named type constants above.
	 */
	public boolean isProperty63() {
		return getGift_property() == 63;
	}

	public boolean isBigGift() {
		return gift_property == GIFT_BIG_TYPE;
	}

	public boolean isGestureGift() {
		return gift_property == GIFT_TYPE_GESTURE;
	}

	public boolean isNO1Gift() {
		return gift_property == GIFT_NO1_TYPE;
	}

	public boolean isFaceGift() {
		return gift_property == GIFT_FACE_TYPE;
	}

	public void setGift_property(int gift_property) {
		this.gift_property = gift_property;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public double getDiv() {
		return div;
	}

	public void setDiv(double div) {
		this.div = div;
	}

	public GiftCount getGiftCountEnum() {
		return giftCountEnum;
	}

	/**
	 * giftCountEnum must not be null here, because its count is read at once to overwrite giftNum.
	 */
	public void setGiftCountEnum(GiftCount giftCountEnum) {
		this.giftCountEnum = giftCountEnum;
		this.giftNum = giftCountEnum.getGiftCount();
	}

	public int getGiftNum() {
		// A positive giftNum wins. Otherwise the enum's count is used, or 0 when there is no enum.
		// Example: after setGiftCountEnum with an enum whose count is 66, setGiftNum(0) still
		// makes this return 66.
		int num = giftNum;
		if (num <= 0) {
			if (getGiftCountEnum() == null)
				num = 0;
			else
				num = getGiftCountEnum().getGiftCount();
		}
		return num;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public boolean isBeibao() {
		return isBeibao;
	}

	public void setBeibao(boolean isBeibao) {
		this.isBeibao = isBeibao;
	}

	@Override
	public String toString() {
		// Prints the raw gift_name and gift_image fields, not the localized and converted getter
		// results. giftNum, however, goes through getGiftNum's fallback.
		return "ZhiboGift [isChecked=" + isChecked + ", gift_id=" + gift_id
				+ ", gift_name=" + gift_name + ", gift_image=" + gift_image
				+ ", gift_desc=" + gift_desc + ", gift_price=" + gift_price
				+ ", gift_unit=" + gift_unit + ", ap_pic_md5=" + ap_pic_md5
				+ ", at_pic_md5=" + at_pic_md5 + ", gift_property="
				+ gift_property + ", pId=" + pId + ", div=" + div
				+ ", giftCountEnum=" + giftCountEnum + ",giftNum"
				+ this.getGiftNum() + "]";
	}

	public String getWholePngUrl() {
		// Joins base, id and suffix with nothing inserted between the base and the id. With id 12
		// the tail is "12_a_t.png".
		return this.getGift_image() + this.getGift_id() + "_a_t" + ".png";
	}

	public String getWholeGifUrl() {
		// Same pattern as getWholePngUrl, with the "_a_p" suffix and a .gif extension.
		return this.getGift_image() + this.getGift_id() + "_a_p" + ".gif";
	}

	public List<String> getCountry_list() {
		return country_list;
	}

	private List<String> country_list;

	public Map<String, String> getGift_name_oversea() {
		return gift_name_oversea;
	}

	public void setGift_name_oversea(Map<String, String> gift_name_oversea) {
		this.gift_name_oversea = gift_name_oversea;
	}

	public Map<String, String> getGift_sign_picurl() {
		return gift_sign_picurl;
	}

	public void setGift_sign_picurl(Map<String, String> gift_sign_picurl) {
		this.gift_sign_picurl = gift_sign_picurl;
	}
}
