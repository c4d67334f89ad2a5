package com.brirovio.sina.libcommon.crs;

/** Asks for the room password state; answered by CrsLoadPwdRS 5482. */
public class CrsLoadPwdRQ extends CRSBase {
    /**
     * Only sent: 5481 is not among the ids CRSBase.parse reads.
     */
    public static final int CRS_MSG = 5481;

    private long uid;

    public CrsLoadPwdRQ(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
