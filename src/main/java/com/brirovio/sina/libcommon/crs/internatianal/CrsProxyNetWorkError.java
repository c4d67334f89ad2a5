package com.brirovio.sina.libcommon.crs.internatianal;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** Network error of the room proxy: type 4 is a lost proxy link, 1000 a lost network. */
public class CrsProxyNetWorkError extends CRSBase {
    /**
     * In CRSBase's received list, so 7001 JSON becomes this class with type filled by name.
     */
    public static final int CRS_MSG = 7001;

    private int type;

    public CrsProxyNetWorkError(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
