package com.brirovio.sina.libcommon.crs;

/** A red packet has ended: what was robbed of it and what is left. */
public class CrsRedPacketEndRS extends CRSBase {
    public static final int CRS_MSG = 5686;

    /**
     * Public and without a constructor, so CRSBase.parse fills these by name from the JSON.
     */
    public long redPacketSenderId;
    public long redPacketSumMoney;
    public int alreadyRobNum;
    public long alreadyRobMoney;
    public long redPacketResidueSumMoney;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
