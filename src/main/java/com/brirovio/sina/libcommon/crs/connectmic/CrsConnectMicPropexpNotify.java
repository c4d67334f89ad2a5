/*
 * Mutable pair of a uid and an exp value, both starting at 0 and changed only through their
 * setters; getMsg returns the fixed CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsConnectMicPropexpNotify extends CRSBase {
    public static final int CRS_MSG = 5477;
    long uid;
    long exp;

    public long getExp() {
        return exp;
    }

    public long getUid() {
        return uid;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
