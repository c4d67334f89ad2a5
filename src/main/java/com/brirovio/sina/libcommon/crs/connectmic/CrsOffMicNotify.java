/*
 * Off-mic notice with the affected uid, the anchor id, the operator uid and an operation type, all
 * exposed only through getters and never assigned inside the class.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 主播端收该下麦消息
 */
public class CrsOffMicNotify extends CRSBase {
    public static final int CRS_MSG = 5469;
    private long uid;
    long anchor;
    long opUid;
    private int opType;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public long getAnchor() {
        return anchor;
    }

    public int getOpType() {
        return opType;
    }

    public long getOpUid() {
        return opUid;
    }

    public long getUid() {
        return uid;
    }
}
