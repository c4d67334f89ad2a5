package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** The anchor stops audio connect-mic; the room receives it as it is, answered by 6013. */
public class AnchroAudioStopConMicRQ extends CRSBase {
    public static final int CRS_MSG = 6012;

    /**
     * Read back through getAnchor on receivers, since this class is also in CRSBase's received
     * list.
     */
    private long anchor;

    public AnchroAudioStopConMicRQ(long anchor) {
        this.anchor = anchor;
    }

    public long getAnchor() {
        return anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
