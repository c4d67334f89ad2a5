/*
 * Notification of one uid's mute state, kept internally as the inverse flag state.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 主播参与连麦麦克风禁音
 */
public class CrsAnchorMicMuteStateNotify extends CRSBase {
    public static final int CRS_MSG = 5499;
    private final boolean state;
    private final long uid;

    public CrsAnchorMicMuteStateNotify(long uid, boolean mute) {
        this.uid = uid;
        // Stored inverted and flipped back by isMute: mute true gives state false, and isMute then
        // returns true.
        this.state = !mute;
    }

    public long getUid() {
        return uid;
    }

    public boolean isMute() {
        return !state;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
