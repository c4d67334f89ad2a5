/*
 * On-mic notice for one user: uid, name, seat index, push url, common id and operation type, plus
 * four int badge values, a pnum status code, and two lists of identity and manager records from an
 * imported info package. Every field is exposed through a plain getter and nothing in the class
 * assigns them, so an instance built here reads 0 or null throughout.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserManagerInfo;

public class CrsOnMicNotify extends CRSBase {
    public static final int CRS_MSG = 5468;
    private long uid;
    String pushUrl;
    int micIndex;
    private String name;
    private int opType;
    String commonId;
    /**
     * 勋章类型
     */
    private int hl1;
    private int pl1;
    private int hl2;
    private int pl2;
    /**
     * 主播状态
     * 1：主播直播，2；开启小窗口直播
     */
    private int pnum;

    /**
     * 用户身份 0:无翻牌 1:翻牌
     */
    private List<UserIdentityInfo> identity;

    private List<UserManagerInfo> manage;

    public String getCommonId() {
        return commonId;
    }

    public int getHl1() {
        return hl1;
    }

    public int getHl2() {
        return hl2;
    }

    /**
     * Returns the stored list itself, which is null unless it has been set.
     */
    public List<UserIdentityInfo> getIdentity() {
        return identity;
    }

    public List<UserManagerInfo> getManage() {
        return manage;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public String getName() {
        return name;
    }

    public int getOpType() {
        return opType;
    }

    public int getPl1() {
        return pl1;
    }

    public int getPl2() {
        return pl2;
    }

    public int getPnum() {
        return pnum;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
