/*
 * Holds one user's profile values and status flags as a mutable Serializable bean. The
 * eight-argument constructor fills the ID, name and numeric fields. lastChat, peerLevel and every
 * boolean flag start at 0 or false and change only through their setters. obtainH8 is a standalone
 * bit helper that reads no field.
 */
package norvitec.info;

import java.io.Serializable;

/**
 * Identity is the user ID alone: two instances with the same m_i64UserID are equal whatever their
 * other fields hold. hashCode is derived from the user ID alone, so equal instances share a hash
 * bucket.
 */
public class UserInfo2 implements Serializable {
	
	private long m_i64UserID;
	
	private long lastChat;
	
	private byte mbyLoginSource;
	
	private byte mbyPower;
	
	private byte mbyVoiceState;
	
	private int miVipLevel;
	
	private int mlUserState;
	
	private int peerLevel;
	
	private String mpszNickName;
	
	private short mwPhotoNum;
	
	
	private boolean isPublicChat;
	
	private boolean isPrivateChat;
	
	private boolean isHide;
	
	private boolean isGad;
	
	private boolean isSeller;
	
	private boolean isHaveVideo;
	
	private boolean isPeer;
	
	private boolean isLeave;
	
	private boolean isHideChange;


	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		else if (this.m_i64UserID == ((UserInfo2) o).m_i64UserID)
			return true;
		return false;
	}


	@Override
	public int hashCode() {
		// Folds the 64-bit ID into 32 bits by XOR-ing the high half into the low half before
		// truncating. For example, ID 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, which
		// truncates to 3.
		return (int) (m_i64UserID ^ (m_i64UserID >>> 32));
	}


	public long getLastChat() {
		return lastChat;
	}


	public long getM_i64UserID() {
		return m_i64UserID;
	}


	public byte getMbyLoginSource() {
		return mbyLoginSource;
	}


	public byte getMbyPower() {
		return mbyPower;
	}


	public byte getMbyVoiceState() {
		return mbyVoiceState;
	}


	public int getMiVipLevel() {
		return miVipLevel;
	}


	public int getMlUserState() {
		return mlUserState;
	}


	public String getMpszNickName() {
		return mpszNickName;
	}


	public short getMwPhotoNum() {
		return mwPhotoNum;
	}


	public int getPeerLevel() {
		return peerLevel;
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


	public boolean isPrivateChat() {
		return isPrivateChat;
	}


	public boolean isPublicChat() {
		return isPublicChat;
	}


	public boolean isSeller() {
		return isSeller;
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


	public void setLeave(boolean isLeave) {
		this.isLeave = isLeave;
	}


	/**
	 * Changing the ID changes both equality and hash. An instance already used as a HashMap key or
	 * HashSet element must be removed before this call and re-added after it, or later lookups
	 * will miss it.
	 */
	public void setM_i64UserID(long m_i64UserID) {
		this.m_i64UserID = m_i64UserID;
	}


	public void setMbyLoginSource(byte mbyLoginSource) {
		this.mbyLoginSource = mbyLoginSource;
	}


	public void setMbyPower(byte mbyPower) {
		this.mbyPower = mbyPower;
	}


	public void setMbyVoiceState(byte mbyVoiceState) {
		this.mbyVoiceState = mbyVoiceState;
	}


	public void setMiVipLevel(int miVipLevel) {
		this.miVipLevel = miVipLevel;
	}


	public void setMlUserState(int mlUserState) {
		this.mlUserState = mlUserState;
	}


	public void setMpszNickName(String mpszNickName) {
		this.mpszNickName = mpszNickName;
	}


	public void setMwPhotoNum(short mwPhotoNum) {
		this.mwPhotoNum = mwPhotoNum;
	}


	public void setPeer(boolean isPeer) {
		this.isPeer = isPeer;
	}


	public void setPeerLevel(int peerLevel) {
		this.peerLevel = peerLevel;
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


	@Override
	public String toString() {
		// Prints only the constructor fields. lastChat, peerLevel and the boolean flags are left
		// out, so two instances with the same output can still differ in those fields.
		return "UserInfo [m_i64UserID=" + m_i64UserID + ", mbyLoginSource="
				+ mbyLoginSource + ", mbyPower=" + mbyPower
				+ ", mbyVoiceState=" + mbyVoiceState + ", miVipLevel="
				+ miVipLevel + ", mlUserState=" + mlUserState
				+ ", mpszNickName=" + mpszNickName + ", mwPhotoNum="
				+ mwPhotoNum + "]";
	}


	/**
	 * The parameter order (ID, name, photo count, power, state, VIP level, voice state, login
	 * source) differs from the field declaration order. Check argument positions, since the byte
	 * and int parameters accept each other's literals.
	 */
	public UserInfo2(long m_i64UserID, String mpszNickName,
					short mwPhotoNum, byte mbyPower, int mlUserState, int miVipLevel,
					byte mbyVoiceState, byte mbyLoginSource) {
		
		this.m_i64UserID = m_i64UserID;
		this.mpszNickName = mpszNickName;
		this.mwPhotoNum = mwPhotoNum;
		this.mbyPower = mbyPower;
		this.mlUserState = mlUserState;
		this.miVipLevel = miVipLevel;
		this.mbyVoiceState = mbyVoiceState;
		this.mbyLoginSource = mbyLoginSource;
		
	}
	
	public UserInfo2(){}
	
	/**
	 * Returns the high four bits of the byte as a value from 0 to 15.
	 */
	public byte obtainH8(byte value){
		
		byte mbyTemp = 0;
		
		// The byte is sign-extended to int before the shift. For (byte)0xA5, which is -91, the int
		// is 0xFFFFFFA5, shifting gives 0x0FFFFFFA, and the cast keeps 0xFA.
		mbyTemp = (byte) (value >>> 4);
		
		// The mask drops the sign-extended bits, so 0xFA becomes 0x0A, which is 10. Without it,
		// any negative input would return a negative value, here -6.
		mbyTemp &= 0x0f;
		
		return mbyTemp;
		
	}


}
