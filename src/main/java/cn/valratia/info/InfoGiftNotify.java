/*
 * Describes one gift event between two users: sender and receiver numbers and names, gift id and
 * name, counts used and received, three pack values and a secret flag. It extends InfoMsgBase and
 * is Serializable. The two filling constructors cover different subsets of these fields. Neither
 * of them sets the sender or receiver name, which only the setters provide. The no-argument
 * constructor leaves everything at its default.
 */
package cn.valratia.info;

import java.io.Serializable;

public class InfoGiftNotify extends InfoMsgBase implements Serializable {
	private long ai64UserFrom;// 谁家派送礼物
	private String aszFromName;// 送礼物人的名称
	private long ai64UserTo;// 接受礼物的人
	private String aszDestName;// 接受人名称
	private int aiGiftID;// 礼物ID
	private String apszGiftName;// 礼物名称
	private int aiUseCount;// 礼物使用的个数
	/**
	 * aiPackMark, aiPackBeginNum and aiPackUseNum are set only by the nine-argument constructor or
	 * by their setters; the shown code attaches no meaning or range to them.
	 */
	private int aiPackMark;

	private int aiPackBeginNum;
	private int aiPackUseNum;

	private int aiRecvCount;// 礼物接收的个数
	
	/**
	 * Defaults to false; only the seven-argument constructor or setSecret changes it, and toString
	 * does not show it.
	 */
	private boolean isSecret;
	public boolean isSecret() {
		return isSecret;
	}

	public void setSecret(boolean isSecret) {
		this.isSecret = isSecret;
	}

	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	public long getAi64UserTo() {
		return ai64UserTo;
	}

	public int getAiGiftID() {
		return aiGiftID;
	}

	public int getAiPackBeginNum() {
		return aiPackBeginNum;
	}

	public int getAiPackMark() {
		return aiPackMark;
	}

	public int getAiPackUseNum() {
		return aiPackUseNum;
	}

	public int getAiRecvCount() {
		return aiRecvCount;
	}

	public int getAiUseCount() {
		return aiUseCount;
	}

	public String getApszGiftName() {
		return apszGiftName;
	}

	public String getAszDestName() {
		return aszDestName;
	}

	public String getAszFromName() {
		return aszFromName;
	}

	public void setAi64UserFrom(long ai64UserFrom) {
		this.ai64UserFrom = ai64UserFrom;
	}

	public void setAi64UserTo(long ai64UserTo) {
		this.ai64UserTo = ai64UserTo;
	}

	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}

	public void setAiPackBeginNum(int aiPackBeginNum) {
		this.aiPackBeginNum = aiPackBeginNum;
	}

	public void setAiPackMark(int aiPackMark) {
		this.aiPackMark = aiPackMark;
	}

	public void setAiPackUseNum(int aiPackUseNum) {
		this.aiPackUseNum = aiPackUseNum;
	}

	public void setAiRecvCount(int aiRecvCount) {
		this.aiRecvCount = aiRecvCount;
	}

	public void setAiUseCount(int aiUseCount) {
		this.aiUseCount = aiUseCount;
	}

	public void setApszGiftName(String apszGiftName) {
		this.apszGiftName = apszGiftName;
	}

	public void setAszDestName(String aszDestName) {
		this.aszDestName = aszDestName;
	}

	public void setAszFromName(String aszFromName) {
		this.aszFromName = aszFromName;
	}

	@Override
	public String toString() {
		// Omits both user names and the secret flag, so the output identifies sender and receiver
		// by number only.
		return "GiftNotify [ai64UserFrom=" + ai64UserFrom + ", ai64UserTo=" + ai64UserTo + ", aiGiftID=" + aiGiftID + ", aiPackBeginNum="
				+ aiPackBeginNum + ", aiPackMark=" + aiPackMark + ", aiPackUseNum=" + aiPackUseNum + ", aiRecvCount=" + aiRecvCount + ", aiUseCount="
				+ aiUseCount + ", apszGiftName=" + apszGiftName + "]";
	}

	/**
	 * Use this form when pack data is known; the secret flag stays false and both names stay null.
	 */
	public InfoGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiPackMark, int aiPackBeginNum,
			int aiPackUseNum, int aiRecvCount) {
		super();
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = aiUseCount;
		this.aiPackMark = aiPackMark;
		this.aiPackBeginNum = aiPackBeginNum;
		this.aiPackUseNum = aiPackUseNum;
		this.aiRecvCount = aiRecvCount;
	}

	/**
	 * Sets the secret flag but leaves the three pack fields at 0 and both names null.
	 */
	public InfoGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiRecvCount,boolean isSecret) {
		super();
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = aiUseCount;
		this.aiRecvCount = aiRecvCount;
		this.isSecret=isSecret;
	}

	public InfoGiftNotify(){
		
	}
}
