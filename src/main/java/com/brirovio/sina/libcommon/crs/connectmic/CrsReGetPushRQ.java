package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** Asks again for the video push address (answered by CrsVideoPushUrl). */
public class CrsReGetPushRQ extends CRSBase {
    /**
     * Only sent: 5665 is not among the ids CRSBase.parse reads back.
     */
    public static final int CRS_MSG = 5665;

    private long uid;

    public CrsReGetPushRQ(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
