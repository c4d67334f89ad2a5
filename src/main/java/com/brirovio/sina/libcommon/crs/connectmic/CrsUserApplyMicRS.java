/*
 * Carries the notice that someone has applied for a mic link, with the applicant uid and anchor
 * fixed at construction and a res result code read through getRes. getMsg reports CRS_MSG, one
 * above the request's code.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * name: CrsUserApplyMicRS
 * describe：主播发送信令给当前主播，通知有人申请连麦
 */

public class CrsUserApplyMicRS extends CRSBase {
    public static final int CRS_MSG=0x156d;

    public long getAnchor() {
        return anchor;
    }

    public int getRes() {
        return res;
    }

    public long getUid() {
        return uid;
    }

    public CrsUserApplyMicRS(long uid,long anchor) {
        this.uid = uid;
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    private final long uid;
    private final long anchor;

    private int res;
}
