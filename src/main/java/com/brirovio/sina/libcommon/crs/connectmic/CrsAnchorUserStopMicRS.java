/*
 * Reply holding an anchor id and a push url, neither assigned in this class; both are exposed only
 * through getters, and getMsg returns CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorUserStopMicRS extends CRSBase {
    public static final int CRS_MSG = 5473;

    long anchor;
    String pushUrl;

    public String getPushUrl() {
        return pushUrl;
    }

    public long getAnchor() {
        return anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
