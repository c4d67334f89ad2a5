/*
 * Carries an anchor's coin receipt (code 5648): the added total as a string, experience, a
 * multiplier, the source user and a hide-prop flag.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * <p>
 * 作用
 * 主播端金币收取服务器
 */

public class CrsAnchorReciveCoin extends CRSBase {
    public static final int CRS_MSG = 5648;
    boolean isHideProp;
    long srcUser;
    // 增加值
    String atotal;

    int exp;
    // 多少倍乘
    float multiple;


    /**
     * Only atotal can be set, here or through setAtotal; the other fields stay at 0, 0.0 or false
     * on a new instance.
     */
    public CrsAnchorReciveCoin(String atotal) {
        super();
        this.atotal = atotal;
    }

    public CrsAnchorReciveCoin() {
        super();
    }

    public String getAtotal() {
        return atotal;
    }

    public int getExp() {
        return exp;
    }

    public float getMultiple() {
        return multiple;
    }

    public long getSrcUser() {
        return srcUser;
    }

    public boolean isHideProp() {
        return isHideProp;
    }

    public void setAtotal(String atotal) {
        this.atotal = atotal;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
