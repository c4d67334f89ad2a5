package com.brirovio.sina.libcommon.crs;

/** Result of robbing a red packet (answer to CRSRedPacketFairRQ 5683): the points won. */
public class CrsRedPacketResultRS extends CRSBase {
    public static final int CRS_MSG = 5684;

    public int err_code;
    public long redPacketSenderId;
    public String redPacketSenderName;
    public String senderHeaderImage;
    /**
     * An absent robpoint key reads as 0, the same as winning nothing.
     */
    public long robpoint;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
