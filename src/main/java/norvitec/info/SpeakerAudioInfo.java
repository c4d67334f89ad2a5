/*
 * Describes a speaker's audio stream: codec, sample rate, bitrate, channel count, bits per sample
 * and the channel ID the stream belongs to. Values come either as raw arguments or from an
 * AudioConfigInfo plus a channel ID, and are held without any checks.
 */
package norvitec.info;

public class SpeakerAudioInfo {
	private byte mbyBitsPerSample;// 录音位长
	private short mbyChannels;// 录音通道数
	private byte mbyCodecType; // 编码算法
	private int mlSamplesPerSec;// 录音采样频率
	private long mulChannelID; // 唯一标示频道
	private short mwKBitsPerSec;// 录制的比特率

	public byte getMbyBitsPerSample() {
		return mbyBitsPerSample;
	}

	public short getMbyChannels() {
		return mbyChannels;
	}

	public byte getMbyCodecType() {
		return mbyCodecType;
	}

	public int getMlSamplesPerSec() {
		return mlSamplesPerSec;
	}

	public long getMulChannelID() {
		return mulChannelID;
	}

	public short getMwKBitsPerSec() {
		return mwKBitsPerSec;
	}

	public void setMbyBitsPerSample(byte mbyBitsPerSample) {
		this.mbyBitsPerSample = mbyBitsPerSample;
	}

	public void setMbyChannels(short mbyChannels) {
		this.mbyChannels = mbyChannels;
	}

	public void setMbyCodecType(byte mbyCodecType) {
		this.mbyCodecType = mbyCodecType;
	}

	public void setMlSamplesPerSec(int mlSamplesPerSec) {
		this.mlSamplesPerSec = mlSamplesPerSec;
	}

	public void setMulChannelID(long mulChannelID) {
		this.mulChannelID = mulChannelID;
	}

	public void setMwKBitsPerSec(short mwKBitsPerSec) {
		this.mwKBitsPerSec = mwKBitsPerSec;
	}

	@Override
	public String toString() {
		return "SpeakerAudioInfo [mbyBitsPerSample=" + mbyBitsPerSample + ", mbyChannels=" + mbyChannels
				+ ", mbyCodecType=" + mbyCodecType + ", mlSamplesPerSec=" + mlSamplesPerSec + ", mulChannelID="
				+ mulChannelID + ", mwKBitsPerSec=" + mwKBitsPerSec + "]";
	}
	
	
	public SpeakerAudioInfo() {
		super();
	}

	/**
	 * Arguments run codec, sample rate, bitrate, channels, bits per sample, channel ID, which
	 * differs from the field declaration order, so callers must follow this list rather than the
	 * fields.
	 */
	public SpeakerAudioInfo (byte mbyCodecType, int mlSamplesPerSec, short mwKBitsPerSec, short mbyChannels,
			byte mbyBitsPerSample, long mulChannelID) {
		super();
		this.mbyCodecType = mbyCodecType;
		this.mlSamplesPerSec = mlSamplesPerSec;
		this.mwKBitsPerSec = mwKBitsPerSec;
		this.mbyChannels = mbyChannels;
		this.mbyBitsPerSample = mbyBitsPerSample;
		this.mulChannelID = mulChannelID;
	}

	/**
	 * Copies the config's audio settings and attaches the given channel ID; the casts narrow each
	 * config value to this class's field width, and a wider value keeps only its low-order bits,
	 * e.g. a bitrate of 70000 cast to short becomes 4464.
	 */
	public SpeakerAudioInfo(AudioConfigInfo cfg , long channelId){
		this.mbyCodecType = (byte) cfg.getMbyCodecType();
		this.mlSamplesPerSec = (int) cfg.getMlSamplesPerSec();
		this.mwKBitsPerSec = (short) cfg.getMusKBitsPerSec();
		this.mbyChannels = cfg.getMbyChannels();
		this.mbyBitsPerSample = (byte) cfg.getMbyBitsPerSample();
		this.mulChannelID = channelId;
	}
	
	
}
