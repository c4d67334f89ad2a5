/*
 * Describes a gift or prop use request under message code 5690. It holds the sender and receiver
 * uids, prop id and name, use count, packet flag, type and expiry, plus backpack fields and
 * optional drawing data. The eight-argument constructor fills the core fields. beibaoNum,
 * autoBackpack, winningType and the drawing data can only be set afterwards through their setters.
 */
package com.brirovio.sina.libcommon.crs.req;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsGiftBeibaoNewRQ extends CRSBase {
    public static final int CRS_MSG = 5690;
    public static final int NOT_USE_BEIBAO = 0;
    public static final int USE_BEIBAO = 1;
    private long beibaoNum;
    private long destUid;
    private int expire_ts;
    private int propid;
    private String propName;
    private long uid;
    private int useCount;
    private int usePacket;
    private int type;
    /**
     * Defaults to 1 rather than 0, so a request built without setWinningType still carries 1.
     */
    private int winningType = 1;
    private int autoBackpack;

    /**
     * Package-private and without getters. They are written only by setDIYGift and otherwise stay
     * 0, 0 and null.
     */
    int canvasWidth;
    int canvasHeight;
    String drawPoints;

    public CrsGiftBeibaoNewRQ() {
    }

    public int getAutoBackpack() {
        return this.autoBackpack;
    }

    public long getBeibaoNum() {
        return this.beibaoNum;
    }

    public long getDestUid() {
        return this.destUid;
    }

    public int getExpire_ts() {
        return this.expire_ts;
    }

    public String getPropName() {
        return this.propName;
    }

    public int getPropid() {
        return this.propid;
    }

    public long getUid() {
        return this.uid;
    }

    public int getUseCount() {
        return this.useCount;
    }

    public int getUsePacket() {
        return this.usePacket;
    }

    public int getWinningType() {
        return this.winningType;
    }

    public void setAutoBackpack(int autoBackpack) {
        this.autoBackpack = autoBackpack;
    }

    public void setBeibaoNum(long beibaoNum) {
        this.beibaoNum = beibaoNum;
    }

    /**
     * Sets the width, height and points in one call, so a canvas size is never stored without its
     * points.
     */
    public void setDIYGift(int width, int height, String points){
        canvasWidth = width;
        canvasHeight = height;
        drawPoints = points;
    }

    public void setDestUid(long destUid) {
        this.destUid = destUid;
    }

    public void setExpire_ts(int expire_ts) {
        this.expire_ts = expire_ts;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropid(int propid) {
        this.propid = propid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setUsePacket(int usePacket) {
        this.usePacket = usePacket;
    }

    public void setWinningType(int winningType) {
        this.winningType = winningType;
    }

    /**
     * Lists only uid, destUid, propid, propName, useCount and usePacket. Expiry, type, the
     * backpack fields and the drawing data are left out.
     */
    @Override
    public String toString() {
        return "CrsGiftBeibaoNew{uid=" + this.uid + ", destUid=" + this.destUid + ", propid=" + this.propid + ", propName='" + this.propName + "', useCount=" + this.useCount + ", usePacket=" + this.usePacket + ", usePacket=" + this.usePacket + '}';
    }

    /**
     * expire_ts comes last, after type. Both are ints, like propid, useCount and usePacket, so the
     * argument order must match exactly.
     */
    public CrsGiftBeibaoNewRQ(long uid, long destUid, int propid, String propName, int useCount, int usePacket, int type, int expire_ts) {
        this.uid = uid;
        this.destUid = destUid;
        this.propid = propid;
        this.propName = propName;
        this.useCount = useCount;
        this.usePacket = usePacket;
        this.type = type;
        this.expire_ts = expire_ts;
    }

    @Override // com.brirovio.sina.libcommon.crs.CRSBase
    public int getMsg() {
        return CRS_MSG;
    }
}
