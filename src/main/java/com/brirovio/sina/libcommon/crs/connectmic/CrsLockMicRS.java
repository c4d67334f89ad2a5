/*
 * Lock reply with a result code, a seat index, an operator uid and a lock state, all read-only
 * here.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 管理锁麦回调
 */
public class CrsLockMicRS extends CRSBase {
    public static final int CRS_MSG = 5479;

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
     * 该麦位是否锁住
     */
    private boolean bState;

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
     * Success is code 0 here, unlike CrsAnchorConnectMicRS, where 1 means accepted; any nonzero
     * code is a failure.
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
