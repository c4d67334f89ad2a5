/*
 * Holds the audio encoding settings of a mic slot (MicInfo keeps one) as plain fields with getters
 * and setters.
 */
package norvitec.info;

public class AudioConfigInfo {
	/**
	 * Parameters map to fields in order: codecType, sampleRate, aveBitrate to musKBitsPerSec,
	 * channelCout to mbyChannels, and singleSize to mbyBitsPerSample.
	 */
	public AudioConfigInfo(short codecType,long sampleRate,int aveBitrate,short channelCout,short singleSize)
	{
		mbyCodecType = codecType;
		mlSamplesPerSec = sampleRate;
		musKBitsPerSec = aveBitrate;
		mbyChannels = channelCout;
		mbyBitsPerSample = singleSize;
	}


    /**
     * 音频编码类型
     */
    private short mbyCodecType;
    /**
     * 采样率
     */
    private long mlSamplesPerSec;
    /**
     * 音频长编码时的平均码率(单位：kb)
     */
    private int musKBitsPerSec;
    /*
     *  * 音频信道数量
     */
    private short mbyChannels;
    /**
     * 音频采样的量化精度
     */
    private short mbyBitsPerSample;

    /** 默认构造函数 */
    public AudioConfigInfo() {
    }



	public short getMbyBitsPerSample() {
        return mbyBitsPerSample;
    }

    public short getMbyChannels() {
        return mbyChannels;
    }

    public short getMbyCodecType() {
        return mbyCodecType;
    }

    public long getMlSamplesPerSec() {
        return mlSamplesPerSec;
    }

    public int getMusKBitsPerSec() {
        return musKBitsPerSec;
    }

    public void setMbyBitsPerSample(short mbyBitsPerSample) {
        this.mbyBitsPerSample = mbyBitsPerSample;
    }

    public void setMbyChannels(short mbyChannels) {
        this.mbyChannels = mbyChannels;
    }

    public void setMbyCodecType(short mbyCodecType) {
        this.mbyCodecType = mbyCodecType;
    }

    public void setMlSamplesPerSec(long mlSamplesPerSec) {
        this.mlSamplesPerSec = mlSamplesPerSec;
    }

    public void setMusKBitsPerSec(int musKBitsPerSec) {
        this.musKBitsPerSec = musKBitsPerSec;
    }

    /**
     * Fields are listed alphabetically, not in constructor order; an instance built by the default
     * constructor prints every value as 0.
     */
    @Override
    public String toString() {
	return "AudioConfigInfo [mbyBitsPerSample=" + mbyBitsPerSample + ", mbyChannels=" + mbyChannels
		+ ", mbyCodecType=" + mbyCodecType + ", mlSamplesPerSec=" + mlSamplesPerSec + ", musKBitsPerSec="
		+ musKBitsPerSec + "]";
    }
}
