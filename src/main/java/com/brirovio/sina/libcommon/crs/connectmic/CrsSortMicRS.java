/*
 * Queue reply with a result code and an int uid; isSuc treats code 0 as success and every other
 * code as failure.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsSortMicRS extends CRSBase {
    public static final int CRS_MSG = 5462;
    private int res;
    private int uid;

    public int getRes() {
        return res;
    }

    public boolean isSuc() {
        return res == 0;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
