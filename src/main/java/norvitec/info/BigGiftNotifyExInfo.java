/*
 * Holds one gift notification: sender and receiver ids, nicknames and several small level and flag
 * values, plus gift id, count, gift name, a timestamp and greeting text. The full constructor
 * takes the small values as bytes and widens them into short fields, while the setters accept any
 * short. Getters return the stored values unchanged, and toString lists every field of this class.
 * It extends InfoMsgBase and is Serializable, and none of its own fields are transient, so all of
 * them belong to its serialized form.
 */
package norvitec.info;

import cn.valratia.info.InfoMsgBase;

import java.io.Serializable;

public class BigGiftNotifyExInfo extends InfoMsgBase implements Serializable {
	
	/**
	 * Sender and receiver ids are 64-bit, unlike the 32-bit gift id and count.
	 */
	private long mi64FromID;
	private long mi64ToID;
	private int miGiftID;
	private int miCount;
	
	/**
	 * Stored and exposed as an int; toString prints it as a decimal number.
	 */
	private int mstrTimeStamp;
	
	private String mpszFromNick;
	private String mpszToNick;
	private String mpszGiftName;
	private String mpszGreetings;
	
	/**
	 * Kept as short even though the full constructor supplies bytes, so a byte argument such as -1
	 * is sign-extended and stored as -1, not 255.
	 */
	private short mbyFromVipLevel;
	private short mbyFromPeerLevel;
	
	
	private short mbyToVipLevel;
	private short mbyToPeerLevel;
	
	/**
	 * Filled from byte arguments in the full constructor, like the level fields above.
	 */
	private short mbyFromPowerLevel;
	private short mbyToPowerLevel;
	
	
	/**
	 * Sender and receiver flags follow the same byte-to-short widening as the levels.
	 */
	private short mbyFromWeekStar;
	private short mbyFromSeller;
	
	private short mbyToWeekStar;
	private short mbyToSeller;
	
	/**
	 * Leaves numbers at zero and strings null until setters run; toString then prints null for
	 * each string.
	 */
	public BigGiftNotifyExInfo() { 
		super();
	}

	/**
	 * Arguments come in this order: the sender's id, nickname and five byte values, then the
	 * receiver's in the same pattern, then gift id, count, gift name, timestamp and greeting. This
	 * order differs from the field declarations, so positional calls must follow this signature.
	 */
	public BigGiftNotifyExInfo(long mi64FromID, String mpszFromNick
			,byte mbyFromVipLevel, byte mbyFromPeerLevel, byte mbyFromPowerLevel, byte mbyFromWeekStar, byte mbyFromSeller
			,long mi64ToID, String mpszToNick
			,byte mbyToVipLevel, byte mbyToPeerLevel, byte mbyToPowerLevel, byte mbyToWeekStar, byte mbyToSeller
			,int miGiftID, int miCount, String mpszGiftName, int mstrTimeStamp, String mpszGreetings) {
		super();
		this.mi64FromID = mi64FromID;
		this.mpszFromNick = mpszFromNick;
		
		this.mbyFromVipLevel = mbyFromVipLevel;
		this.mbyFromPeerLevel = mbyFromPeerLevel;
		this.mbyFromPowerLevel = mbyFromPowerLevel;
		
		this.mbyFromWeekStar = mbyFromWeekStar;
		this.mbyFromSeller = mbyFromSeller;
		
		this.mi64ToID = mi64ToID;
		this.mpszToNick = mpszToNick;
		
		this.mbyToVipLevel = mbyToVipLevel;
		this.mbyToPeerLevel = mbyToPeerLevel;
		this.mbyToPowerLevel = mbyToPowerLevel;
		
		this.mbyToWeekStar = mbyToWeekStar;
		this.mbyToSeller = mbyToSeller;
		
		this.miGiftID = miGiftID;
		this.miCount = miCount;
		this.mpszGiftName = mpszGiftName;
		this.mstrTimeStamp = mstrTimeStamp;
		this.mpszGreetings = mpszGreetings;
	}

	/**
	 * Getters return shorts, so callers see the sign-extended values the constructor stored.
	 */
	public short getMbyFromPeerLevel() {
		return mbyFromPeerLevel;
	}

	public short getMbyFromPowerLevel() {
		return mbyFromPowerLevel;
	}

	public short getMbyFromSeller() {
		return mbyFromSeller;
	}

	

	public short getMbyFromVipLevel() {
		return mbyFromVipLevel;
	}

	public short getMbyFromWeekStar() {
		return mbyFromWeekStar;
	}

	public short getMbyToPeerLevel() {
		return mbyToPeerLevel;
	}

	public short getMbyToPowerLevel() {
		return mbyToPowerLevel;
	}

	public short getMbyToSeller() {
		return mbyToSeller;
	}

	public short getMbyToVipLevel() {
		return mbyToVipLevel;
	}

	public short getMbyToWeekStar() {
		return mbyToWeekStar;
	}

	public long getMi64FromID() {
		return mi64FromID;
	}

	public long getMi64ToID() {
		return mi64ToID;
	}

	public int getMiCount() {
		return miCount;
	}

	public int getMiGiftID() {
		return miGiftID;
	}

	

	public String getMpszFromNick() {
		return mpszFromNick;
	}

	public String getMpszGiftName() {
		return mpszGiftName;
	}

	public String getMpszGreetings() {
		return mpszGreetings;
	}

	public String getMpszToNick() {
		return mpszToNick;
	}

	public int getMstrTimeStamp() {
		return mstrTimeStamp;
	}

	/**
	 * Setters take any short, so a value outside the byte range, such as 300, can be stored even
	 * though the constructor only passes -128 to 127.
	 */
	public void setMbyFromPeerLevel(short mbyFromPeerLevel) {
		this.mbyFromPeerLevel = mbyFromPeerLevel;
	}

	public void setMbyFromPowerLevel(short mbyFromPowerLevel) {
		this.mbyFromPowerLevel = mbyFromPowerLevel;
	}

	public void setMbyFromSeller(short mbyFromSeller) {
		this.mbyFromSeller = mbyFromSeller;
	}

	public void setMbyFromVipLevel(short mbyFromVipLevel) {
		this.mbyFromVipLevel = mbyFromVipLevel;
	}

	public void setMbyFromWeekStar(short mbyFromWeekStar) {
		this.mbyFromWeekStar = mbyFromWeekStar;
	}

	public void setMbyToPeerLevel(short mbyToPeerLevel) {
		this.mbyToPeerLevel = mbyToPeerLevel;
	}

	public void setMbyToPowerLevel(short mbyToPowerLevel) {
		this.mbyToPowerLevel = mbyToPowerLevel;
	}

	public void setMbyToSeller(short mbyToSeller) {
		this.mbyToSeller = mbyToSeller;
	}

	public void setMbyToVipLevel(short mbyToVipLevel) {
		this.mbyToVipLevel = mbyToVipLevel;
	}

	public void setMbyToWeekStar(short mbyToWeekStar) {
		this.mbyToWeekStar = mbyToWeekStar;
	}

	public void setMi64FromID(long mi64FromID) {
		this.mi64FromID = mi64FromID;
	}

	public void setMi64ToID(long mi64ToID) {
		this.mi64ToID = mi64ToID;
	}

	public void setMiCount(int miCount) {
		this.miCount = miCount;
	}

	public void setMiGiftID(int miGiftID) {
		this.miGiftID = miGiftID;
	}

	

	public void setMpszFromNick(String mpszFromNick) {
		this.mpszFromNick = mpszFromNick;
	}

	

	public void setMpszGiftName(String mpszGiftName) {
		this.mpszGiftName = mpszGiftName;
	}

	public void setMpszGreetings(String mpszGreetings) {
		this.mpszGreetings = mpszGreetings;
	}

	public void setMpszToNick(String mpszToNick) {
		this.mpszToNick = mpszToNick;
	}

	public void setMstrTimeStamp(int mstrTimeStamp) {
		this.mstrTimeStamp = mstrTimeStamp;
	}

	/**
	 * Prints the level and flag fields first, then ids, count, gift id, nicknames, gift name,
	 * timestamp and greeting, e.g. mi64FromID=7, mi64ToID=9, miCount=3, with null strings shown as
	 * null.
	 */
	@Override
	public String toString() {
		return "BigGiftNotifyInfo [mbyFromPeerLevel=" + mbyFromPeerLevel
				+ ", mbyFromPowerLevel=" + mbyFromPowerLevel
				+ ", mbyFromSeller=" + mbyFromSeller
				+ ", mbyFromVipLevel=" + mbyFromVipLevel + ", mbyFromWeekStar="
				+ mbyFromWeekStar + ", mbyToPeerLevel=" + mbyToPeerLevel
				+ ", mbyToPowerLevel=" + mbyToPowerLevel + ", mbyToSeller="
				+ mbyToSeller + ", mbyToVipLevel=" + mbyToVipLevel
				+ ", mbyToWeekStar=" + mbyToWeekStar + ", mi64FromID="
				+ mi64FromID + ", mi64ToID=" + mi64ToID + ", miCount="
				+ miCount + ", miGiftID=" + miGiftID
				+ ", mpszFromNick=" + mpszFromNick
				+ ", mpszGiftName=" + mpszGiftName
				+ ", mpszToNick=" + mpszToNick + ", mstrTimeStamp="
				+ mstrTimeStamp + ", mpszGreetings=" + mpszGreetings + "]";
	}

	
}
