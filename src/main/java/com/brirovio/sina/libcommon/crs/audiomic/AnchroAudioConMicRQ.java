/*
 * Outgoing audio connect-mic request that carries the anchor id and two mode codes; this class is
 * absent from CRSBase's received list, so parse has no class for 6000.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** The anchor starts or changes audio connect-mic; answered by AnchroAudioConMicRS 6001. */
public class AnchroAudioConMicRQ extends CRSBase {
    public static final int CRS_MSG = 6000;

    private long anchor;
    private int micType;
    private int onMicMode;

    /**
     * micType and onMicMode are stored as given; no range is checked here.
     */
    public AnchroAudioConMicRQ(long anchor, int micType, int onMicMode) {
        this.anchor = anchor;
        this.micType = micType;
        this.onMicMode = onMicMode;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
