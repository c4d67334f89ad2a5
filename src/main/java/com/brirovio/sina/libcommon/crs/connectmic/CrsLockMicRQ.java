package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** A manager locks (true) or unlocks a mic slot; answered by CrsLockMicRS 5479. */
public class CrsLockMicRQ extends CRSBase {
    /**
     * Only sent. The answer 5479 comes back as CrsLockMicRS through CRSBase.parse.
     */
    public static final int CRS_MSG = 5478;

    private long opUid;
    private boolean bState;
    private int index;

    public CrsLockMicRQ(long opUid, boolean bState, int index) {
        this.opUid = opUid;
        this.bState = bState;
        this.index = index;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
