package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * Request for an anchor-side action on a user's mic slot, chosen by opType.
 */
public class CrsAnchorUserOpMicRQ extends CRSBase {
    public static final int CRS_MSG = 5465;
    /**
     * 主播操作类型 1：关麦 2：禁音 3：禁视频 4：踢人 5：禁音禁视频 7：开麦 8：开音 9：开视频
     */
    int opType;
    /**
     * 主播ID
     */
    long anchor;
    /**
     * 上麦用户的麦位
     */
    int micIndex;
    /**
     * 上麦用户ID
     */
    long bOpUid;
    /**
     * 操作的用户ID
     */
    long opUid;

    /**
     * Extra on/off flag for the action, not set by the constructor; setbState returns this so
     * calls can be chained.
     */
    boolean bState;

    public CrsAnchorUserOpMicRQ setbState(boolean bState) {
        this.bState = bState;
        return this;
    }

    /**
     * @param opType  1(关麦), 2(禁麦克风), 3(禁视频), 4(踢出直播间)
     * @param anchor  主播id
     * @param micIndex 麦位号
     * @param bOpUid  被操作用户ID
     * @param opUid   操作的用户id
     */
    public CrsAnchorUserOpMicRQ(int opType, long anchor, int micIndex, long bOpUid, long opUid) {
        this.opType = opType;
        this.anchor = anchor;
        this.micIndex = micIndex;
        this.bOpUid = bOpUid;
        this.opUid = opUid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
