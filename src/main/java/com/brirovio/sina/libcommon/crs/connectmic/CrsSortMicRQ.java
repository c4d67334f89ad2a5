package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** A viewer queues for a mic slot; answered by CrsSortMicRS 5462. */
public class CrsSortMicRQ extends CRSBase {
    /**
     * Only sent. The answer 5462 is read by CRSBase.parse as CrsSortMicRS.
     */
    public static final int CRS_MSG = 5461;

    private long uid;
    private int index;

    public CrsSortMicRQ(long uid, int index) {
        this.uid = uid;
        this.index = index;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
