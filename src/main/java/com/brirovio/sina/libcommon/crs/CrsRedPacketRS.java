package com.brirovio.sina.libcommon.crs;

/** Red packet sent into the room (answer to CRSRedPacketRQ 5681); err_code 0 is success. */
public class CrsRedPacketRS extends CRSBase {
    public static final int CRS_MSG = 5682;

    /**
     * Missing JSON keys leave fields at 0, so an absent err_code reads as success.
     */
    public int err_code;
    public long redPacketSenderId;
    public long bigRedPacketId;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
