package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** A viewer queues for an audio mic; answered by AudioUserSortConMicRS 6004. */
public class AudioUserSortConMicRQ extends CRSBase {
    /**
     * Only sent. The answer 6004 arrives as AudioUserSortConMicRS through CRSBase.parse.
     */
    public static final int CRS_MSG = 6003;

    private long uid;

    public AudioUserSortConMicRQ(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
