/*
 * Notice carrying an operation type, an operator uid and an anchor id; isRemoveSort is true only
 * for opType 7, and only opUid has a getter.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsRemoveSortListNotify extends CRSBase {
    public static final int CRS_MSG = 5488;
    int opType;
    long opUid;

    long anchor;

    public long getOpUid() {
        return opUid;
    }

    public boolean isRemoveSort(){
        return opType == 7;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
