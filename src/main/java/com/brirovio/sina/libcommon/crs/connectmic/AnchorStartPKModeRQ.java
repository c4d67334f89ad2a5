/*
 * Request object holding two anchor ids, set once by the constructor and read back through
 * getters; getMsg returns the fixed CRS_MSG code for this message type.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchorStartPKModeRQ extends CRSBase {
    public static final int CRS_MSG = 5678;
    long anchor;
    long destAnchor;

    int pkTime;

    public AnchorStartPKModeRQ(long anchor, long destAnchor) {
        this.anchor = anchor;
        this.destAnchor = destAnchor;
    }

    public long getAnchor() {
        return anchor;
    }

    public long getDestAnchor() {
        return destAnchor;
    }

    public int getPkTime() {
        return pkTime;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
