/*
 * Describes one entry in a mic list: speaker and destination user IDs, mic index, flags for
 * whether audio and video details are present, the SpeakerAudioInfo and SpeakerVideoInfo
 * themselves, an attached UserInfo, and an RTMP URL marked as push or pull. Two entries count as
 * equal when their speaker user IDs match, and merge overwrites an entry's list fields from
 * another entry while keeping its own user and URL.
 */
package norvitec.info;

public class SpeakerInfo {

	/**
	 * 是否包含音频信息
	 */
	private boolean mbContainAudioInfo;
	/**
	 * 是否包含视频信息
	 */
	private boolean mbContainVideoInfo;
	/**
	 * 端麦序号
	 */
	private byte mbyMicIndex;
	private long mi64DstUserID;
	/**
	 * 麦序列表中的用户ID
	 */
	private long mi64SpeakerUserID;
	/**
	 * 麦序的用户音频信息
	 */
	private SpeakerAudioInfo mstrAudioInfo;
	/**
	 * 麦序的用户视频信息
	 */
	private SpeakerVideoInfo mstrVideoInfo;
	
	private UserInfo mUser;
	
	public UserInfo getmUser() {
		return mUser;
	}

	public void setmUser(UserInfo mUser) {
		this.mUser = mUser;
	}

	private String rtmpUrl;
	private boolean isPush;

	public boolean isMbContainAudioInfo() {
		return mbContainAudioInfo;
	}

	public boolean isMbContainVideoInfo() {
		return mbContainVideoInfo;
	}

	public byte getMbyMicIndex() {
		return mbyMicIndex;
	}

	public long getMi64DstUserID() {
		return mi64DstUserID;
	}

	public long getMi64SpeakerUserID() {
		return mi64SpeakerUserID;
	}

	public SpeakerAudioInfo getMstrAudioInfo() {
		return mstrAudioInfo;
	}

	public SpeakerVideoInfo getMstrVideoInfo() {
		return mstrVideoInfo;
	}

	public void setMbContainAudioInfo(boolean mbContainAudioInfo) {
		this.mbContainAudioInfo = mbContainAudioInfo;
	}

	public void setMbContainVideoInfo(boolean mbContainVideoInfo) {
		this.mbContainVideoInfo = mbContainVideoInfo;
	}

	public void setMbyMicIndex(byte mbyMicIndex) {
		this.mbyMicIndex = mbyMicIndex;
	}

	public void setMi64DstUserID(long mi64DstUserID) {
		this.mi64DstUserID = mi64DstUserID;
	}

	public void setMi64SpeakerUserID(long mi64SpeakerUserID) {
		this.mi64SpeakerUserID = mi64SpeakerUserID;
	}

	public void setMstrAudioInfo(SpeakerAudioInfo mstrAudioInfo) {
		this.mstrAudioInfo = mstrAudioInfo;
	}

	public void setMstrVideoInfo(SpeakerVideoInfo mstrVideoInfo) {
		this.mstrVideoInfo = mstrVideoInfo;
	}

	public SpeakerInfo() {
		super();
	}

	/**
	 * Arguments are stored as given; the contain flags are set independently and are not derived
	 * from whether the audio or video object is null.
	 */
	public SpeakerInfo(long mi64DstUserID, long mi64SpeakerUserID, byte mbyMicIndex, boolean mbContainAudioInfo,
			boolean mbContainVideoInfo, SpeakerAudioInfo mstrAudioInfo, SpeakerVideoInfo mstrVideoInfo) {
		super();
		this.mi64DstUserID = mi64DstUserID;
		this.mi64SpeakerUserID = mi64SpeakerUserID;
		this.mbyMicIndex = mbyMicIndex;
		this.mbContainAudioInfo = mbContainAudioInfo;
		this.mbContainVideoInfo = mbContainVideoInfo;
		this.mstrAudioInfo = mstrAudioInfo;
		this.mstrVideoInfo = mstrVideoInfo;
	}

	@Override
	public String toString() {
		return "SpeakerInfo [mbContainAudioInfo=" + mbContainAudioInfo + ", mbContainVideoInfo=" + mbContainVideoInfo
				+ ", mbyMicIndex=" + mbyMicIndex + ", mi64DstUserID=" + mi64DstUserID + ", mi64SpeakerUserID="
				+ mi64SpeakerUserID + ", mstrAudioInfo=" + mstrAudioInfo + ", mstrVideoInfo=" + mstrVideoInfo + "]";
	}

	/**
	 * Compares only mi64SpeakerUserID, so two entries for the same speaker with a different mic
	 * index or different streams are equal; null gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this.mi64SpeakerUserID == ((SpeakerInfo) obj).mi64SpeakerUserID)
			return true;
		return false;
	}

	/**
	 * Copies the seven list fields from speakerInfo, sharing its audio and video objects by
	 * reference rather than copying them; mUser, rtmpUrl and isPush keep this entry's own values.
	 */
	public void merge(SpeakerInfo speakerInfo) {

		mi64DstUserID = speakerInfo.mi64DstUserID;
		mi64SpeakerUserID = speakerInfo.mi64SpeakerUserID;
		mbyMicIndex = speakerInfo.mbyMicIndex;
		mbContainAudioInfo = speakerInfo.mbContainAudioInfo;
		mbContainVideoInfo = speakerInfo.mbContainVideoInfo;
		mstrAudioInfo = speakerInfo.mstrAudioInfo;
		mstrVideoInfo = speakerInfo.mstrVideoInfo;

	}
	
	/**
	 * The pull and push setters share rtmpUrl, so the later call replaces the URL and sets isPush
	 * to match; until either runs, the URL is null and isPush is false.
	 */
	public void setPullRtmpUrl(String url){
		rtmpUrl = url;
		isPush = false;
	}
	public void setPushRtmpUrl(String url){
		rtmpUrl = url;
		isPush = true;
	}
	public String getRtmpUrl(){
		return rtmpUrl;
	}

	public boolean isPush() {
		return isPush;
	}
	
}
