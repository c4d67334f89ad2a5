/*
 * Message removing a user from the mic queue, recording who acts, who is removed and the anchor's
 * uid. The three values are fixed by the constructor and read through getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioUserStopSortMic extends CRSBase {
    public final static int CRS_MSG = 6015;


    long opUid;// 操作者id
    long bOpUid;// 被操作者id
    long anchor;// 主播uid

    public AudioUserStopSortMic(long opUid, long bOpUid, long anchor) {
        super();
        this.opUid = opUid;
        this.bOpUid = bOpUid;
        this.anchor = anchor;
    }

    public long getAnchor() {
        return anchor;
    }

    public long getOpUid() {
        return opUid;
    }

    public long getbOpUid() {
        return bOpUid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
