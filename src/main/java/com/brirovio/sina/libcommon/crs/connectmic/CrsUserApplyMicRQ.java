/*
 * Carries an audience member's request to join an anchor's mic link, holding the requester uid,
 * the target anchor and the requested mic slot. All three are final and set only by the
 * constructor, and getMsg reports CRS_MSG as the message code.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * name: CrsUserApplyMicRQ
 * describe：观众像主播申请连麦
 */

public class CrsUserApplyMicRQ extends CRSBase {
    public static final int CRS_MSG=0x156c;
    public long getAnchor() {
        return anchor;
    }

    public long getUid() {
        return uid;
    }

    public CrsUserApplyMicRQ(long uid,long anchor,int micIndex) {
        this.uid = uid;
        this.anchor = anchor;
        this.micIndex = micIndex;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    private final long uid;
    private final long anchor;
    private final int  micIndex;
}
