/*
 * Reply to AudioCloseUserMicRQ that mirrors its operator, target, state and slot fields and adds a
 * return code res. All fields are read-only through getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioCloseUserMicRS extends CRSBase {
    public final static int CRS_MSG = 6011;

    long opUid;//操作的用户id
    long bOpedUid;//被操作的用户id
    boolean bState;//开启或者关闭的麦的状态 true关闭，false开启
    int res;//返回码
    int index;//麦的状态id

    public int getIndex() {
        return index;
    }

    public long getOpUid() {
        return opUid;
    }

    public int getRes() {
        return res;
    }

    public long getbOpedUid() {
        return bOpedUid;
    }

    public boolean isbState() {
        return bState;
    }
    @Override
    public int getMsg() {
        return CRS_MSG;
    }


}
