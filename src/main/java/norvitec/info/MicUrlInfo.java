/*
 * Pairs a URL string with a mic index as a plain mutable holder.
 */
package norvitec.info;

public class MicUrlInfo {
    private String mUrlInfo;
    private byte micIndex;

    public MicUrlInfo() {
    }


    public byte getMicIndex() {
        return micIndex;
    }

    public String getUrlInfo() {
        return mUrlInfo;
    }

    public void setMicIndex(byte micIndex) {
        this.micIndex = micIndex;
    }

    public void setUrlInfo(String mUrlInfo) {
        this.mUrlInfo = mUrlInfo;
    }

    /**
     * Arguments come URL first and index second, the reverse of the field declaration order.
     */
    public MicUrlInfo(String mUrlInfo, byte micIndex) {

        this.mUrlInfo = mUrlInfo;
        this.micIndex = micIndex;
    }
}
