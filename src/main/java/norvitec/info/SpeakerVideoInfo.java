/*
 * Describes a speaker's video stream: codec, frame rate, frame width and height, bit count and
 * channel ID. Three constructors fill it: from raw values, from a VideoConfigInfo with a fixed
 * frame size, or from a VideoConfigInfo with a caller-supplied size and bit count.
 */
package norvitec.info;

public class SpeakerVideoInfo {
	private byte mbyCodecType; // 编码算法
	private byte mbyFramePerSecond;// 视频帧率
	private long mulChannelID; // 唯一标示视频频道
	private short mwBitCount;// 录制的帧比特率
	private short mwFrameHeight;//视频分辨率高
	private short mwFrameWidth;//视频分辨率宽

	public byte getMbyCodecType() {
		return mbyCodecType;
	}

	public byte getMbyFramePerSecond() {
		return mbyFramePerSecond;
	}

	public long getMulChannelID() {
		return mulChannelID;
	}

	public short getMwBitCount() {
		return mwBitCount;
	}

	public short getMwFrameHeight() {
		return mwFrameHeight;
	}

	public short getMwFrameWidth() {
		return mwFrameWidth;
	}

	public void setMbyCodecType(byte mbyCodecType) {
		this.mbyCodecType = mbyCodecType;
	}

	public void setMbyFramePerSecond(byte mbyFramePerSecond) {
		this.mbyFramePerSecond = mbyFramePerSecond;
	}

	public void setMulChannelID(long mulChannelID) {
		this.mulChannelID = mulChannelID;
	}

	public void setMwBitCount(short mwBitCount) {
		this.mwBitCount = mwBitCount;
	}

	public void setMwFrameHeight(short mwFrameHeight) {
		this.mwFrameHeight = mwFrameHeight;
	}

	public void setMwFrameWidth(short mwFrameWidth) {
		this.mwFrameWidth = mwFrameWidth;
	}

	public SpeakerVideoInfo() {
		super();
	}

	/**
	 * Argument order is codec, frame rate, width, height, bit count, channel ID; width comes
	 * before height here, unlike the field declarations.
	 */
	public SpeakerVideoInfo(byte mbyCodecType, byte mbyFramePerSecond, short mwFrameWidth, short mwFrameHeight,
			short mwBitCount, long mulChannelID) {
		super();
		this.mbyCodecType = mbyCodecType;
		this.mbyFramePerSecond = mbyFramePerSecond;
		this.mwFrameWidth = mwFrameWidth;
		this.mwFrameHeight = mwFrameHeight;
		this.mwBitCount = mwBitCount;
		this.mulChannelID = mulChannelID;
	}

	@Override
	public String toString() {
		return "SpeakerVideoInfo [mbyCodecType=" + mbyCodecType + ", mbyFramePerSecond=" + mbyFramePerSecond
				+ ", mulChannelID=" + mulChannelID + ", mwBitCount=" + mwBitCount + ", mwFrameHeight=" + mwFrameHeight
				+ ", mwFrameWidth=" + mwFrameWidth + "]";
	}
	
	/**
	 * Codec and frame rate come from cfg, and the bit count from its bandwidth value narrowed to
	 * short, so a value above 32767 wraps, e.g. 40000 becomes -25536.
	 */
	public SpeakerVideoInfo(VideoConfigInfo cfg , long channelId){
		this.mbyCodecType = (byte) cfg.getMbyCodecType();
		this.mbyFramePerSecond = (byte) cfg.getMbyFramePerSecond();
		// 分辨率固定为 376x308
		this.mwFrameWidth = 376;
		this.mwFrameHeight = 308;
		this.mwBitCount = (short) cfg.getMulBandWidth();
		this.mulChannelID = channelId;
	}

	/**
	 * Only codec and frame rate come from cfg; its bandwidth is not read here, and the caller's
	 * mwBitCount, width and height are stored as given.
	 */
	public SpeakerVideoInfo(VideoConfigInfo cfg, short mwFrameWidth, short mwFrameHeight, short mwBitCount,
			long mulChannelID) {
		this.mbyCodecType = (byte) cfg.getMbyCodecType();
		this.mbyFramePerSecond = (byte) cfg.getMbyFramePerSecond();
		this.mwFrameHeight = mwFrameHeight;
		this.mwFrameWidth = mwFrameWidth;
		this.mwBitCount = mwBitCount;
		this.mulChannelID = mulChannelID;
	}

}
