/*
 * Reply the client sends to the server's keep-living check; the request class is in CRSBase's
 * received list, but this reply is only ever sent.
 */
package com.brirovio.sina.libcommon.crs;

/** The anchor answers the keep-living check CrsKeepLiveingCheckingRQ 5425. */
public class CrsKeepLiveingCheckingRS extends CRSBase {
    public static final int CRS_MSG = 5426;

    private long anchor;
    private boolean result;

    public CrsKeepLiveingCheckingRS(long anchor, boolean result) {
        this.anchor = anchor;
        this.result = result;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
