package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** A manager mutes (true) or unmutes a mic slot; answered by CrsMuteMicRS 5471. */
public class CrsMuteMicRQ extends CRSBase {
    /**
     * Only sent. The answer 5471 arrives as CrsMuteMicRS, which CRSBase.parse reads.
     */
    public static final int CRS_MSG = 5470;

    private long opUid;
    private long bOpedUid;
    private boolean bState;
    private int index;

    public CrsMuteMicRQ(long opUid, long bOpedUid, boolean bState, int index) {
        this.opUid = opUid;
        this.bOpedUid = bOpedUid;
        this.bState = bState;
        this.index = index;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
