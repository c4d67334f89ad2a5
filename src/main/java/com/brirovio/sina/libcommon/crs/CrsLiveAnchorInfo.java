/*
 * Package-private fields for message CRS_MSG, read through getters only.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * 描述：经验值和连麦状态
 */

public class CrsLiveAnchorInfo extends CRSBase {
    public static final int CRS_MSG = 5380;
    /**
     * Named values 1, 2 and 3 for connection state; conState is returned as a raw int, and nothing
     * here compares it to them.
     */
    public static final int MIC_STATE_CONN_ED = 3;
    public static final int MIC_STATE_CONN_ING = 2;
    public static final int MIC_STATE_NORMAL = 1;
    int conState;
    long destExp;
    long exp;
    /**
     * isActive has no boolean helper here, unlike CrsConnectPullUrl.isInvite.
     */
    int isActive;
    String micPullUrl;
    boolean pkState;

    public int getConState() {
        return conState;
    }

    public long getDestExp() {
        return destExp;
    }

    public long getExp() {
        return exp;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getMicPullUrl() {
        return micPullUrl;
    }

    public boolean isPkState() {
        return pkState;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
