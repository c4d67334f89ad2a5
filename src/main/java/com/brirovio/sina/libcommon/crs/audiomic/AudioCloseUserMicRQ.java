/*
 * Request to close or reopen one user's mic, carrying the operator, the target user, the desired
 * state and the slot index. All four are fixed by the constructor and read through getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioCloseUserMicRQ extends CRSBase {
    public final static int CRS_MSG = 6010;


    long opUid;//操作的用户id
    long bOpedUid;//被操作的用户id
    boolean bState;//开启或者关闭的麦的状态 true关闭，false开启
    int index;//麦的状态id

    /**
     * No argument is checked; the reply class mirrors these four fields and adds a return code.
     */
    public AudioCloseUserMicRQ(long opUid, long bOpedUid, boolean bState,int index) {
        super();
        this.opUid = opUid;
        this.bOpedUid = bOpedUid;
        this.bState = bState;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public long getOpUid() {
        return opUid;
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
