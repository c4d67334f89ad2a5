/*
 * Holds one video setting: codec type, frame rate, size type and bandwidth, each set through the
 * constructor or setters. The "mby" fields are shorts, not bytes, and nothing checks their range.
 */
package norvitec.info;

public class VideoConfigInfo {

    private short mbyCodecType;  // 编码类型

    private short mbyFramePerSecond; // 最大帧率

    private short mbySizeType;   // 分辨率（大小）类型

    /**
     * The only long field, unlike the three short fields above.
     */
    private long mulBandWidth;  // 最小广播品质

    public VideoConfigInfo() {
        super();
    }

    public short getMbyCodecType() {
        return mbyCodecType;
    }

    public short getMbyFramePerSecond() {
        return mbyFramePerSecond;
    }

    public short getMbySizeType() {
        return mbySizeType;
    }

    public long getMulBandWidth() {
        return mulBandWidth;
    }

    public void setMbyCodecType(short mbyCodecType) {
        this.mbyCodecType = mbyCodecType;
    }

    public void setMbyFramePerSecond(short mbyFramePerSecond) {
        this.mbyFramePerSecond = mbyFramePerSecond;
    }

    public void setMbySizeType(short mbySizeType) {
        this.mbySizeType = mbySizeType;
    }

    public void setMulBandWidth(long mulBandWidth) {
        this.mulBandWidth = mulBandWidth;
    }

    @Override
    public String toString() {
        return "VideoConfigInfo [mbyCodecType=" + mbyCodecType
                + ", mbyFramePerSecond=" + mbyFramePerSecond
                + ", mbySizeType=" + mbySizeType + ", mulBandWidth="
                + mulBandWidth + "]";
    }

    /**
     * The argument order is codec, size type, bandwidth, frame rate, which differs from both the
     * field order and toString. Swapping any two of the three short arguments still compiles, so
     * check positions at each call.
     */
    public VideoConfigInfo(short mbyCodecType, short mbySizeType, long mulBandWidth, short mbyFramePerSecond) {
        this.mbyCodecType = mbyCodecType;
        this.mbySizeType = mbySizeType;
        this.mulBandWidth = mulBandWidth;
        this.mbyFramePerSecond = mbyFramePerSecond;
    }


}
