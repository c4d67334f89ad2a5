/*
 * Stop request for a uid, with an optional anchor id and seat index.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsStopMicRQ extends CRSBase {
    public static final int CRS_MSG = 5474;
    private final long uid;
    private long anchor;
    private int micIndex;

    public CrsStopMicRQ(long uid, long anchor, int micIndex) {
        this.uid = uid;
        this.anchor = anchor;
        this.micIndex = micIndex;
    }

    public long getAnchor() {
        return anchor;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Uid-only form: anchor and micIndex stay 0, and because uid is final, both constructors must
     * supply it.
     */
    public CrsStopMicRQ(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
