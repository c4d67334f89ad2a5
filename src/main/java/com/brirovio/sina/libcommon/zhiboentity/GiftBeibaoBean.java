/*
 * Holds one backpack gift entry as sent by the server, plus view state for selection, animation
 * and chosen count. Name and image URLs are looked up in GiftMananger by gift id, falling back to
 * stored values. Two entries are equal when gift id and expiry match, and compareTo puts
 * property-63 gifts first and then sorts by expiry, earliest first. The chosen count comes from
 * giftNum when positive, else from the GiftCount enum.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;

public class GiftBeibaoBean implements Comparable<GiftBeibaoBean> {
	private int countDownTime;
	/**
	 * Expiry in epoch seconds, as periodValidity compares it with the current time divided by
	 * 1000.
	 */
	private int expire_ts;
	private int gift_id;
	private String gift_name;
	private int gift_num;
	private int gift_property;//礼物属性
	private int gift_type_id;
	private String pic;
	private int plamid;
	private String remark;//背包使用倒计时，如:7天后到期
	private int use_property;//使用属性
	private GiftCount giftCountEnum = GiftCount._0;
	/**
	 * Zero or less means no explicit count, so getGiftNum falls back to giftCountEnum.
	 */
	private int giftNum = 0;
	private boolean isChecked = false;
	private boolean isShowAnim = true;
	private boolean propFull;

	/**
	 * The same gift id with different expiry times counts as two entries, so one gift from
	 * separate batches stays separate. Objects of any other type fall back to identity comparison.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof GiftBeibaoBean) {
			return getGift_id() == ((GiftBeibaoBean) o).getGift_id() &&
					getExpire_ts() == ((GiftBeibaoBean) o).getExpire_ts();
		}
		return super.equals(o);
	}

	public int getCountDownTime() {
		return countDownTime;
	}

	public int getExpire_ts() {
		return expire_ts;
	}

	public GiftCount getGiftCountEnum() {
		return giftCountEnum;
	}

	/**
	 * A positive giftNum wins; otherwise the enum's count is used, or 0 when the enum is null. For
	 * example, setGiftNum(5) gives 5, while setGiftNum(0) gives the enum's count.
	 */
	public int getGiftNum() {
		int giftNum = this.giftNum;
		if (giftNum <= 0) {
			if (getGiftCountEnum() == null) {
				giftNum = 0;
			} else 	{
				giftNum = getGiftCountEnum().getGiftCount();//默认先生成一个礼物的数量
			}
		}
		return giftNum;
	}

	public int getGift_id() {
		return gift_id;
	}

	/**
	 * A non-empty name from GiftMananger overwrites the stored name and is returned; otherwise the
	 * stored name is returned unchanged.
	 */
	public String getGift_name() {
		ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getGift_id());
		if (giftInfo != null && (!TextUtils.isEmpty(giftInfo.getGift_name()))){

			gift_name = giftInfo.getGift_name();
		}
		return gift_name;
	}

	public int getGift_num() {
		return gift_num;
	}

	public int getGift_property() {
		return gift_property;
	}

	public int getGift_type_id() {
		return gift_type_id;
	}

	public String getPic() {
		return pic;
	}

	public int getPlamid() {
		return plamid;
	}

	public String getRemark() {
		return remark;
	}

	public int getUse_property() {
		return use_property;
	}

	/**
	 * Returns an empty string when GiftMananger has no gift for this id.
	 */
	public String getWholeGifUrl(){
		ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getGift_id());
		if (giftInfo != null){
			return giftInfo.getWholeGifUrl();
		}

		return "";
	}

	public String getWholePngUrl(){
		ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getGift_id());
		if (giftInfo != null){
			return giftInfo.getWholePngUrl();
		}

		return "";
	}

	public boolean isBigGift() {
		return gift_property == ZhiboGift.GIFT_BIG_TYPE;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isFaceGift() {
		return gift_property == ZhiboGift.GIFT_FACE_TYPE;
	}

	public boolean isGestureGift() {
		return gift_property == ZhiboGift.GIFT_TYPE_GESTURE;
	}

	public boolean isNO1Gift() {
		return gift_property == ZhiboGift.GIFT_NO1_TYPE;
	}

	public boolean isPropFull() {
		return propFull;
	}

	/**
	 * 判断礼物属性是否为63
	 */
	public boolean isProperty63() {
		return getGift_property()==63;
	}

	public boolean isShowAnim() {
		return isShowAnim;
	}

	/**
	 * Seconds left before expiry, negative once expired. For example, an expiry 3600 seconds after
	 * now gives 3600.
	 */
	public long periodValidity() {
		return getExpire_ts() - System.currentTimeMillis() / 1000;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCountDownTime(int countDownTime) {
		this.countDownTime = countDownTime;
	}

	public void setExpire_ts(int expire_ts) {
		this.expire_ts = expire_ts;
	}

	/**
	 * Also overwrites giftNum with the enum's count; a null argument throws NullPointerException
	 * on that call.
	 */
	public void setGiftCountEnum(GiftCount giftCountEnum) {
		this.giftCountEnum = giftCountEnum;
		this.giftNum = giftCountEnum.getGiftCount();//设置数量之后，就根据数量重新设置一下。
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}

	public void setGift_property(int gift_property) {
		this.gift_property = gift_property;
	}

	public void setGift_type_id(int gift_type_id) {
		this.gift_type_id = gift_type_id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPlamid(int plamid) {
		this.plamid = plamid;
	}

	public void setPropFull(boolean propFull) {
		this.propFull = propFull;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShowAnim(boolean showAnim) {
		isShowAnim = showAnim;
	}

	public void setUse_property(int use_property) {
		this.use_property = use_property;
	}

	/**
	 * 背包剩余时间由短到长排
	 */
	@Override
	public int compareTo(GiftBeibaoBean compareGiftBeibaoBean) {
		// Property 63 sorts before any other gift; two property-63 gifts are ordered by expiry.
		if(isProperty63() != compareGiftBeibaoBean.isProperty63()){//属性为63的礼物，永远排第一
			return isProperty63() ? -1 : 1;
		}
		// Subtracts expiries, so the earlier one comes first. For example, 100 against 200 gives
		// -100, placing the 100 entry before the 200 entry.
		return getExpire_ts() - compareGiftBeibaoBean.getExpire_ts();
	}
}
