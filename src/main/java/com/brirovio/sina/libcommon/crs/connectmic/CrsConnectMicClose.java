/*
 * Close message recording an operator uid, a target uid and an anchor id. Only the target and the
 * anchor have getters, and isClear returns true for every instance.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsConnectMicClose extends CRSBase {
    public static final int CRS_MSG = 5476;
    /**
     * 操作用户ID
     */
    long opUid;
    /**
     * 被操作用户ID
     */
    long bOpUid;
    /**
     * 主播的ID
     */
    long anchor;

    public long getAnchor() {
        return anchor;
    }

    public long getbOpUid() {
        return bOpUid;
    }



    /**
     * All three parameters are long, so swapping opUid and bOpUid compiles silently.
     */
    public CrsConnectMicClose(long opUid, long bOpUid, long anchor) {
        this.opUid = opUid;
        this.bOpUid = bOpUid;
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public boolean isClear() {
        return true;
    }
}
