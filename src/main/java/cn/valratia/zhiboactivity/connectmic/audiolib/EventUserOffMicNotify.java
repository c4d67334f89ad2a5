package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 用户下麦通知
 * ============================================================
 **/
public class EventUserOffMicNotify {
    long userId;
    int opType;
    long anchorId;
    long opUserId;

    public EventUserOffMicNotify(long userId, int opType, long anchorId, long opUserId) {
        this.userId = userId;
        this.opType = opType;
        this.anchorId = anchorId;
        this.opUserId = opUserId;
    }

    public long getUserId() {
        return userId;
    }

    public int getOpType() {
        return opType;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public long getOpUserId() {
        return opUserId;
    }
}
