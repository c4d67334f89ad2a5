package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** The anchor ends connect-mic; the room receives it as it is. */
public class CrsConnectMicEndNotify extends CRSBase {
    /**
     * Listed in CRSBase's received list, so this class both sends and reads 5472.
     */
    public static final int CRS_MSG = 5472;

    private long anchor;

    public CrsConnectMicEndNotify(long anchor) {
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
