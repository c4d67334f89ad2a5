/*
 * Holds one anchor's profile as a mutable value: anchor number, nickname, photo URL, room number,
 * mic index, audience count, plus a recommendation value, an online flag, a class and a section.
 * It extends InfoLatest, so every instance also carries a login time from that base class. Values
 * enter through the six-argument constructor or the setters and leave through the getters, and
 * nothing is derived or checked. Equality depends on the anchor number alone.
 */
package cn.valratia.info;

public class InfoAnchor extends InfoLatest {

	public static final String TABLE_NAME = "lateanchor";	
	public static final String VAR_ANCHOR_USERID = "userid";
	public static final String VAR_ANCHOR_ID = "anchor_id";
	public static final String VAR_ANCHOR_NAME = "anchor_name";
	public static final String VAR_ANCHOR_PICURL = "anchor_picurl";
	public static final String VAR_ANCHOR_ROOM_ID = "room_id";
	public static final String VAR_ANCHOR_MICINDEX = "anchor_micindex";
	public static final String VAR_ANCHOR_USER_NUM = "anchor_user_num";

	public static final String VAR_ANCHOR_LOGINTIME = "loginTime";

	private long m_i64AnchorID;// 主播号码
	private String mNickName;// 主播昵称
	private String mPhotoUrl;// 图片地址
	private int mRoomID;// 房间号码
	/**
	 * An anchor made with the no-argument constructor reports -1 here, not 0, until setmMicIndex
	 * or the six-argument constructor assigns a value.
	 */
	private int mMicIndex = -1;// 麦号;初始化-1
	private int mAudienceNum;// 观众列表总数
    private int mIsRecom;// 是否是推荐主播
    private boolean mIsOnline;
	private int mClassID;
	private int mSection;
	public InfoAnchor() {

	}

	/**
	 * Fills six fields; recommendation, online, class and section keep 0 or false, and the
	 * inherited login time stays 0.
	 */
	public InfoAnchor(long m_i64AnchorID, String mNickName, String mPhotoUrl, int mRoomID, int mMicIndex, int mAudienceNum) {
		super();
		this.m_i64AnchorID = m_i64AnchorID;
		this.mNickName = mNickName;
		this.mPhotoUrl = mPhotoUrl;
		this.mRoomID = mRoomID;
		this.mMicIndex = mMicIndex;
		this.mAudienceNum = mAudienceNum;
	}

	@Override
	public boolean equals(Object object) {
		// Compares only anchor numbers, so two entries with different names or rooms but the same
		// number are equal, and List.contains or indexOf finds an anchor by its number.
		if (m_i64AnchorID == ((InfoAnchor) object).m_i64AnchorID){
			return true;
		}
		return false;
	}

	public long getM_i64AnchorID() {
		return m_i64AnchorID;
	}

	public int getmAudienceNum() {
		return mAudienceNum;
	}

	public int getmClassID() {
		return mClassID;
	}

	public boolean getmIsOnline() {
		return mIsOnline;
	}

	public int getmIsRecom() {
		return mIsRecom;
	}

	public int getmMicIndex() {
		return mMicIndex;
	}

	public String getmNickName() {
		return mNickName;
	}

	public String getmPhotoUrl() {
		return mPhotoUrl;
	}

	public int getmRoomID() {
		return mRoomID;
	}

	public int getmSection() {
		return mSection;
	}

	public void setM_i64AnchorID(long m_i64AnchorID) {
		this.m_i64AnchorID = m_i64AnchorID;
	}

	public void setmAudienceNum(int mAudienceNum) {
		this.mAudienceNum = mAudienceNum;
	}

	public void setmClassID(int mClassID) {
		this.mClassID = mClassID;
	}

	public void setmIsOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}

	public void setmIsRecom(int mIsRecom) {
		this.mIsRecom = mIsRecom;
	}

	public void setmMicIndex(int mMicIndex) {
		this.mMicIndex = mMicIndex;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public void setmPhotoUrl(String mPhotoUrl) {
		this.mPhotoUrl = mPhotoUrl;
	}

	public void setmRoomID(int mRoomID) {
		this.mRoomID = mRoomID;
	}

	public void setmSection(int mSection) {
		this.mSection = mSection;
	}

	@Override
	public String toString() {
		// Covers only the first seven fields; the online flag, class, section and login time are
		// left out.
		return "AnchorInfo [m_i64AnchorID = " + m_i64AnchorID + ", mNickName = " + mNickName + ", mPhotoUrl = " + mPhotoUrl + ", mRoomID = "
				+ mRoomID + ", mMicIndex = " + mMicIndex + ", mAudienceNum = " + mAudienceNum+", mIsRecom = "+mIsRecom+"]";
	}

}
