/*
 * Reply to an operation on a seated user, holding a result code, the operation type, the anchor
 * id, the operator and target uids, the seat index and the resulting state. Every field except uid
 * has both a getter and a setter; no method in the class assigns uid.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorUserOpMicRS extends CRSBase {
    public static final int CRS_MSG = 5467;
    private int res;
    private long uid;

    private int opType;
    private long anchor;
    private long opUid; // 管理员操作ID
    private long bOpUid; // 操作用户的ID
    private int micIndex; // 操作用户所在麦位的索引
    private boolean bState; // 具体操作状态

    public long getAnchor() {
        return anchor;
    }

    public long getBOpUid() {
        return bOpUid;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public int getOpType() {
        return opType;
    }

    public long getOpUid() {
        return opUid;
    }

    public int getRes() {
        return res;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Spelled isBState with a capital B, unlike the isbState accessors in several sibling message
     * classes, so a caller switching between them must use this exact name.
     */
    public boolean isBState() {
        return bState;
    }

    public void setAnchor(long anchor) {
        this.anchor = anchor;
    }

    public void setBOpUid(long bOpUid) {
        this.bOpUid = bOpUid;
    }

    public void setBState(boolean bState) {
        this.bState = bState;
    }

    public void setMicIndex(int micIndex) {
        this.micIndex = micIndex;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOpUid(long opUid) {
        this.opUid = opUid;
    }

    public void setRes(int res) {
        this.res = res;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
