/*
 * Seat-change message that fixes a uid, a source seat and a destination seat at construction. Only
 * res is not final; it has no getter and is read through isSuc.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 换麦请求
 */
public class CrsMicChangeRQNotify extends CRSBase {
    public static final int CRS_MSG = 5600;
    private final long uid;
    private final int srcIndex;
    private final int destIndex;
    private int res;

    public CrsMicChangeRQNotify(long uid, int srcIndex, int destIndex) {
        this.uid = uid;
        this.srcIndex = srcIndex;
        this.destIndex = destIndex;
    }

    public int getDestIndex() {
        return destIndex;
    }

    public int getSrcIndex() {
        return srcIndex;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Success is res equal to 0, so an instance whose res was never assigned reports success.
     */
    public boolean isSuc(){
        return res==0;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
