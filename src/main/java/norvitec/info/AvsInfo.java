/*
 * Holds the name, numeric IP and voice port of one AVS server in a room as plain mutable fields.
 */
package norvitec.info;

/**
 *    *房间内AVS的基本信息
 */
public class AvsInfo {
    /**
     * The IP arrives packed in an int and the port in a short; a short spans -32768 to 32767, so a
     * port above 32767 is stored as a negative number.
     */
    public AvsInfo(String avsName,int avsIp,short voicePort)
    {
	mpszAvsName = avsName;
	mulAvsIp = avsIp;
	musVoicePort = voicePort;
    }

    /**
     * AVS服务器的名称
     */
    private String mpszAvsName;
    /**
     * AVS服务器的IP地址
     */
    private int mulAvsIp;
    /**
     * AudioVideoServer服务器的语音端口
     */
    private short musVoicePort;

    /** 默认构造函数 */
    public AvsInfo() {
    }

    public String getMpszAvsName() {
        return mpszAvsName;
    }

    public int getMulAvsIp() {
        return mulAvsIp;
    }

    public short getMusVoicePort() {
        return musVoicePort;
    }

    public void setMpszAvsName(String mpszAvsName) {
        this.mpszAvsName = mpszAvsName;
    }

    public void setMulAvsIp(int mulAvsIp) {
        this.mulAvsIp = mulAvsIp;
    }

    public void setMusVoicePort(short musVoicePort) {
        this.musVoicePort = musVoicePort;
    }

    @Override
    public String toString() {
	// Prints the IP as the raw int, not in dotted form.
	return "AvsInfo [mpszAvsName=" + mpszAvsName + ", mulAvsIp=" + mulAvsIp + ", musVoicePort=" + musVoicePort
		+ "]";
    }

}
