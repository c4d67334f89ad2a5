package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** The anchor tells the room whether video connect-mic is open (1) or closed (0). */
public class CrsAnchorVideoState extends CRSBase {
    public static final int CRS_MSG = 5658;

    private long anchor;
    /**
     * Sent as the number 1 or 0; the constructor does not check the range.
     */
    private int state;

    public CrsAnchorVideoState(long anchor, int state) {
        this.anchor = anchor;
        this.state = state;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
