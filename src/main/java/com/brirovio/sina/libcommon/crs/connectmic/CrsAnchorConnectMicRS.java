/*
 * Reply to a connect-mic request. The constructor sets the anchor id and a result code, and
 * isAccept turns that code into a yes/no answer. Mic type, photo, stream urls, name and common id
 * are only read here.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorConnectMicRS extends CRSBase {
    public static final int CRS_MSG = 5657;
    int res;
    long anchor;
    private int micType;
    int photo;
    String pushUrl;
    String pullUrl;
    String name;
    String commonId;

    public String getCommonId() {
        return commonId;
    }

    public int getMicType() {
        return micType;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public int getRes() {
        return res;
    }

    /**
     * Only the code 1 counts as accepted; 0, 2 or any other value gives false.
     */
    public boolean isAccept() {
        return res == 1;
    }

    public CrsAnchorConnectMicRS(long anchor, int res) {
        this.anchor = anchor;
        this.res = res;
    }

    public long getAnchor() {
        return anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
