/*
 * Message type 0x1635 carrying a rank and a user id. Both fields are package-private and this
 * class only reads them through getters, with no setters.
 */
package com.brirovio.sina.libcommon.crs.hourlist;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsCurPos extends CRSBase {

    public final static int CRS_MSG = 0x1635;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    int rank;

    long u_id;

    public int getRank() {
        return rank;
    }

    public long getU_id() {
        return u_id;
    }
}
