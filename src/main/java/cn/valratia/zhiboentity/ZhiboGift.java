/*
 * Holds one gift's catalog fields (id, name, image, description, price, unit, two md5 strings and
 * a property code) plus per-use state such as the checked flag, chosen GiftCount, count, pId, div
 * and gurl. Gift kind is read from gift_property: isNO1Gift and isBigGift each compare it to one
 * constant. A big gift can carry a BigGift record with a name, two head strings, a play time and
 * nested attribute strings. Two gifts are equal exactly when their gift_id matches, and hashCode
 * agrees, so collections treat same-id gifts as one.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

/**
 * 礼物信息
 *
 */
public class ZhiboGift implements Serializable {

	/**
	 * 常用礼物 ID
	 */
	public final static int GIFT_OFTEN_ID = 10000;

	/**
	 * Name strings for a table and its gift_id and gift_time columns.
	 */
	public final static String TABLE_NAME = "gift_used";
	public final static String VAR_GIFT_ID = "gift_id";
	public final static String VAR_GIFT_TIME = "gift_time";
	/**
	 * Compared against gift_property by isNO1Gift; GIFT_BIG_TYPE is used the same way by
	 * isBigGift.
	 */
	public static final int GIFT_NO1_TYPE = 50;
	public static final int GIFT_BIG_TYPE = 2;//大礼物

	/**
	 * Sets only the nine catalog fields; the checked flag, count enum, giftNum, pId, div, gurl and
	 * BigGift keep their defaults (false, NONE, 0, 0, 0.0, null, null).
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
	/**
	 * Leaves every field at its default, gift_id 0 included.
	 */
	public ZhiboGift() {
		super();
	}

	private boolean isChecked = false;
	/**
	 * Gift quantity choices; each constant carries its count, and toString returns that number
	 * instead of the constant name, e.g. SIXTY_SIX prints "66" and NONE prints "0".
	 */
	public enum GiftCount {
		NONE(0),
		ONE(1),
		ELEVEN(11),
		SIXTY_SIX(66),
		YIBAI_BASHIBA(188),
		WUBAIERSHI(520),
		YISANYISI(1314),
		JIUQIAN_JIUBAIJIUSHIJIU(9999);
		private int mCount;

		private GiftCount(int count) {
			this.mCount = count;
		}

		@Override
		public String toString() {
			return String.valueOf(mCount);
		}
	}

	/**
	 * Stays NONE until a count is chosen with setGiftCountEnum.
	 */
	private GiftCount giftCountEnum = GiftCount.NONE;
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

	/**
	 * Null unless setBigGift is called; isBigGift does not look at it.
	 */
	private BigGift mBigGift;

	private double div;
	private String gurl;

	public String getGurl() {
		return gurl;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public int getpId() {
		return pId;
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


	public void setGiftCountEnum(GiftCount giftCountEnum) {
		this.giftCountEnum = giftCountEnum;
	}

	private int giftNum = 0;

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	/**
	 * An exact match on one value, so a gift is NO1, big or neither, never both.
	 */
	public boolean isNO1Gift() {
		return gift_property == GIFT_NO1_TYPE;
	}

	public boolean isBigGift() {
		return gift_property == GIFT_BIG_TYPE;
	}

	public BigGift getBigGift() {
		return mBigGift;
	}

	public void setBigGift(BigGift bigGift) {
		mBigGift = bigGift;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_image() {
		return gift_image;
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

	public int getGift_property() {
		return gift_property;
	}

	public void setGift_property(int gift_property) {
		this.gift_property = gift_property;
	}

	/**
	 * The getter and setter names differ: getIsChecked reads the flag that setChecked writes.
	 */
	public boolean getIsChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	/**
	 * Equality is by gift_id only, and so is hashCode.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ZhiboGift))
			return false;
		ZhiboGift mGift = (ZhiboGift)obj;
		if(mGift.gift_id == this.gift_id)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns gift_id itself, matching equals, so a HashSet keeps one gift per id; two gifts with
	 * id 12 but different names count as one.
	 */
	@Override
	public int hashCode() {
		return gift_id;
	}

	/**
	 * Prints most fields but leaves out gurl and the BigGift record.
	 */
	@Override
	public String toString() {
		return "ZhiboGift [isChecked=" + isChecked + ", gift_id=" + gift_id
				+ ", gift_name=" + gift_name + ", gift_image=" + gift_image
				+ ", gift_desc=" + gift_desc + ", gift_price=" + gift_price
				+ ", gift_unit=" + gift_unit + ", ap_pic_md5=" + ap_pic_md5
				+ ", at_pic_md5=" + at_pic_md5 + ", gift_property="
				+ gift_property + ", pId=" + pId + ", div=" + div
				+ ", giftCountEnum=" + giftCountEnum
				+ ",giftNum" + giftNum + "]";
	}

	/**
	 * Extra data for a big gift; the constructor sets the name and the two head strings, while
	 * playTime stays 0 and attr stays null until their setters run.
	 */
	public static class BigGift implements Serializable {

		private String mname;
		private String shead;
		private String rhead;
		private int playTime;
		private AttrBean attr;

		public BigGift(String name, String shead, String rhead) {
			mname = name;
			this.shead = shead;
			this.rhead = rhead;
		}

		public AttrBean getAttr() {
			return attr;
		}

		public String getMname() {
			return mname;
		}

		public int getPlayTime() {
			return playTime;
		}

		public String getRhead() {
			return rhead;
		}

		public String getShead() {
			return shead;
		}

		public void setAttr(AttrBean attr) {
			this.attr = attr;
		}

		public void setMname(String mname) {
			this.mname = mname;
		}

		public void setPlayTime(int playTime) {
			this.playTime = playTime;
		}

		public void setRhead(String rhead) {
			this.rhead = rhead;
		}

		public void setShead(String shead) {
			this.shead = shead;
		}

		/**
		 * Three optional strings for a big gift, all null until set.
		 */
		public static class AttrBean implements Serializable {

			private String contentLast;
			private String contentPrev;
			private String namePrev;

			public String getContentLast() {
				return contentLast;
			}

			public String getContentPrev() {
				return contentPrev;
			}

			public String getNamePrev() {
				return namePrev;
			}

			public void setContentLast(String contentLast) {
				this.contentLast = contentLast;
			}

			public void setContentPrev(String contentPrev) {
				this.contentPrev = contentPrev;
			}

			public void setNamePrev(String namePrev) {
				this.namePrev = namePrev;
			}
		}
	}

}
