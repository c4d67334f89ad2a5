/*
 * Mute reply with a result code, a seat index, the operator and target uids, and the mute state,
 * all read-only here.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 管理麦克风禁音禁视频回调
 */
public class CrsMuteMicRS extends CRSBase {
    public static final int CRS_MSG = 5471;

    private int res;
    /**
     * 麦位号
     */
    private int index;
    /**
     * 操作uid
     */
    private long opUid;

    /**
     * 被操作uid
     */
    private long bOpedUid;

    /**
     * true为禁音禁视频
     */
    private boolean bState;

    /**
     * The only accessor for bOpedUid; it must be called by exactly this name.
     */
    public long getbOpedUidb(){
        return bOpedUid;
    }

    public int getIndex() {
        return index;
    }

    public long getOpUid() {
        return opUid;
    }

    public int getRes() {
        return res;
    }

    /**
     * Code 0 means success, as in CrsLockMicRS; every other code is a failure.
     */
    public boolean isSuc() {
        return res == 0;
    }

    public boolean isbState() {
        return bState;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
