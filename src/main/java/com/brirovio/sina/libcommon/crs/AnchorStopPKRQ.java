/*
 * Outgoing-only message: getMsg returns CRS_MSG, and because 5680 is not in CRSBase's received
 * list, CRSBase.parse returns null for it.
 */
package com.brirovio.sina.libcommon.crs;

/** The anchor ends a PK. */
public class AnchorStopPKRQ extends CRSBase {
    public static final int CRS_MSG = 5680;

    private long uid;
    private long anchor;

    public AnchorStopPKRQ(long uid, long anchor) {
        this.uid = uid;
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
