/*
 * Start-of-connection notice carrying a result code, a mic type, an anchor id, a push url and a
 * common id, with helpers that turn the codes into booleans.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 开始连麦通知
 */
public class CrsConnectMicStartNotify extends CRSBase {
    public static final int CRS_MSG = 5464;
    int res;
    int micType;
    private long anchor;
    String pushUrl;
    String commonId;

    public long getAnchor() {
        return anchor;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getMicType() {
        return micType;
    }

    /**
     * 获得推流地址
     */
    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * @return 是成功(true)连麦还是失败(false)连麦
     */
    public boolean isSuc() {
        return res == 1;
    }

    /**
     * Type 2 is 1v1 and type 3 is 1v3; any other value, including the default 0, makes both
     * helpers false.
     */
    public boolean is1v1() {
        return micType == 2;
    }

    public boolean is1v3() {
        return micType == 3;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
