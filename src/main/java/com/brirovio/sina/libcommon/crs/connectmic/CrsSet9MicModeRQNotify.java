/*
 * Mode message built from a mode number and a uid; isFreeOnMic is true only for mode 2, so modes
 * 0, 1 or 3 read as not free.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 管理设置麦位模式
 */
public class CrsSet9MicModeRQNotify extends CRSBase {
    public static final int CRS_MSG = 5483;
    private final int mode;
    private final long uid;

    public CrsSet9MicModeRQNotify(int mode, long uid) {
        this.mode = mode;
        this.uid = uid;
    }

    public boolean isFreeOnMic() {
        return mode == 2;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
