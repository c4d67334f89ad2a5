/*
 * Holds one user's profile and room state: ID, nickname, photo number, power, state, VIP level,
 * voice state and login source, plus counters, display and chat flags, profession info and
 * timestamps. The class is Serializable, so it can be written to an object stream. equals
 * identifies users by ID alone, and obtainH8 extracts the high four bits of a byte. Any field not
 * among the eight set by the full constructor starts at zero, false or null until its setter runs.
 */
package norvitec.info;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private long m_i64UserID; // 用户ID
	private String mpszNickName; // 用户昵称
	private int mwPhotoNum; // 头像序号
	private short mbyPower; // 权利信息
	private long mlUserState; // 用户状态
	private int miVipLevel; // VIP信息
	private short mbyVoiceState; // 用户语音状态
	private byte mbyLoginSource;// 用户来源

	private long applaudCount;
	private long babyCount; // 宝贝
	private long masterCount;
	private long wealthGodCount;
	private int peerLevel;
	private boolean isHide;
	private boolean isPrivate;
	private boolean isGad;
	private boolean isPublicChat;
	private boolean isPrivateChat;
	private boolean isLeave;
	private boolean isHideChange;
	private boolean isPeer;
	private boolean isSeller; // 卖东西的人
	private boolean isHaveVideo;

	private long lastChat; // 最后聊天时间

	/**
	 * May be null; toString joins it by string concatenation, so a null shows as the text null
	 * instead of throwing.
	 */
	private UserProfessionInfo userProfession;
	private long lastShowTime; // 上次 展示时间

	public long getApplaudCount() {
		return applaudCount;
	}

	public long getBabyCount() {
		return babyCount;
	}

	public long getLastChat() {
		return lastChat;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public long getM_i64UserID() {
		return m_i64UserID;
	}

	public long getMasterCount() {
		return masterCount;
	}

	public byte getMbyLoginSource() {
		return mbyLoginSource;
	}

	public short getMbyPower() {
		return mbyPower;
	}

	public short getMbyVoiceState() {
		return mbyVoiceState;
	}

	public int getMiVipLevel() {
		return miVipLevel;
	}

	public long getMlUserState() {
		return mlUserState;
	}

	public String getMpszNickName() {
		return mpszNickName;
	}

	public int getMwPhotoNum() {
		return mwPhotoNum;
	}

	public int getPeerLevel() {
		return peerLevel;
	}

	public UserProfessionInfo getUserProfession() {
		return userProfession;
	}

	public long getWealthGodCount() {
		return wealthGodCount;
	}

	public boolean isGad() {
		return isGad;
	}

	public boolean isHaveVideo() {
		return isHaveVideo;
	}

	public boolean isHide() {
		return isHide;
	}

	public boolean isHideChange() {
		return isHideChange;
	}

	public boolean isLeave() {
		return isLeave;
	}

	public boolean isPeer() {
		return isPeer;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public boolean isPrivateChat() {
		return isPrivateChat;
	}

	public boolean isPublicChat() {
		return isPublicChat;
	}

	public boolean isSeller() {
		return isSeller;
	}

	public void setApplaudCount(long applaudCount) {
		this.applaudCount = applaudCount;
	}

	public void setBabyCount(long babyCount) {
		this.babyCount = babyCount;
	}

	public void setGad(boolean isGad) {
		this.isGad = isGad;
	}

	public void setHaveVideo(boolean isHaveVideo) {
		this.isHaveVideo = isHaveVideo;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	public void setHideChange(boolean isHideChange) {
		this.isHideChange = isHideChange;
	}

	public void setLastChat(long lastChat) {
		this.lastChat = lastChat;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

	public void setLeave(boolean isLeave) {
		this.isLeave = isLeave;
	}

	public void setM_i64UserID(long m_i64UserID) {
		this.m_i64UserID = m_i64UserID;
	}

	public void setMasterCount(long masterCount) {
		this.masterCount = masterCount;
	}

	public void setMbyLoginSource(byte mbyLoginSource) {
		this.mbyLoginSource = mbyLoginSource;
	}

	public void setMbyPower(short mbyPower) {
		this.mbyPower = mbyPower;
	}

	public void setMbyVoiceState(short mbyVoiceState) {
		this.mbyVoiceState = mbyVoiceState;
	}

	public void setMiVipLevel(int miVipLevel) {
		this.miVipLevel = miVipLevel;
	}

	public void setMlUserState(long mlUserState) {
		this.mlUserState = mlUserState;
	}

	public void setMpszNickName(String mpszNickName) {
		this.mpszNickName = mpszNickName;
	}

	public void setMwPhotoNum(int mwPhotoNum) {
		this.mwPhotoNum = mwPhotoNum;
	}

	public void setPeer(boolean isPeer) {
		this.isPeer = isPeer;
	}

	public void setPeerLevel(int peerLevel) {
		this.peerLevel = peerLevel;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public void setPrivateChat(boolean isPrivateChat) {
		this.isPrivateChat = isPrivateChat;
	}

	public void setPublicChat(boolean isPublicChat) {
		this.isPublicChat = isPublicChat;
	}

	public void setSeller(boolean isSeller) {
		this.isSeller = isSeller;
	}

	public void setUserProfession(UserProfessionInfo userProfession) {
		this.userProfession = userProfession;
	}

	public void setWealthGodCount(long wealthGodCount) {
		this.wealthGodCount = wealthGodCount;
	}

	public UserInfo() {
		super();
	}

	/**
	 * Several parameters are narrower than the fields they fill: mwPhotoNum goes from short to
	 * int, mbyPower from byte to short, mlUserState from int to long, and mbyVoiceState from byte
	 * to short. Widening keeps the sign, so a byte power of -1 is stored as -1, not 255. Counters,
	 * flags, profession and timestamps stay at their defaults.
	 */
	public UserInfo(long m_i64UserID, String mpszNickName, short mwPhotoNum, byte mbyPower, int mlUserState,
			int miVipLevel, byte mbyVoiceState, byte mbyLoginSource) {
		super();
		this.m_i64UserID = m_i64UserID;
		this.mpszNickName = mpszNickName;
		this.mwPhotoNum = mwPhotoNum;
		this.mbyPower = mbyPower;
		this.mlUserState = mlUserState;
		this.miVipLevel = miVipLevel;
		this.mbyVoiceState = mbyVoiceState;
		this.mbyLoginSource = mbyLoginSource;
	}

	/**
	 * Prints every field, including nested userProfession through its own toString, so it grows
	 * whenever a field is added here.
	 */
	@Override
	public String toString() {
		return "UserInfo [m_i64UserID=" + m_i64UserID + ", mpszNickName=" + mpszNickName + ", mwPhotoNum=" + mwPhotoNum
				+ ", mbyPower=" + mbyPower + ", mlUserState=" + mlUserState + ", miVipLevel=" + miVipLevel
				+ ", mbyVoiceState=" + mbyVoiceState + ", mbyLoginSource=" + mbyLoginSource + ", applaudCount="
				+ applaudCount + ", babyCount=" + babyCount + ", masterCount=" + masterCount + ", wealthGodCount="
				+ wealthGodCount + ", userProfession=" + userProfession + ", isPeer=" + isPeer + ", peerLevel="
				+ peerLevel + ", isHaveVideo=" + isHaveVideo + ", isHide=" + isHide + ", isHideChange=" + isHideChange
				+ ", lastChat=" + lastChat + ", isGad=" + isGad + ", isPublicChat=" + isPublicChat
				+ ", isPrivateChat=" + isPrivateChat + ", isLeave=" + isLeave + ", isSeller=" + isSeller + ", isPrivate="
				+ isPrivate +", lastShowTime="+lastShowTime+ "]";
	}

	/**
	 * Compares only m_i64UserID; two objects for the same user with a different nickname, state or
	 * flags are equal, and null gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this.m_i64UserID == ((UserInfo) obj).m_i64UserID)
			return true;
		return false;
	}

	/**
	 * Returns the high nibble of byDate as a value from 0 to 15. Trace for 0xA5: the first mask
	 * gives 0xA0, which as a byte is -96. The unsigned shift acts on the sign-extended int
	 * 0xFFFFFFA0 and gives 0x0FFFFFFA, which casts back to the byte -6. The last mask clears the
	 * upper bits and leaves 10 (0xA). Without that final mask, any input with its top bit set
	 * would come out negative.
	 */
	public byte obtainH8(byte byDate) {
		byte byF1 = (byte) (byDate & 0xf0);
		// The compound shift promotes byF1 to int with sign extension, shifts it, then casts the
		// result back to byte.
		byF1 >>>= 4;
		byF1 &= 0x0f;
		return byF1;
	}

}
