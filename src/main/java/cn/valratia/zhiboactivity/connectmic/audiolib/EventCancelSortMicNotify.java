package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 取消排麦通知
 * ============================================================
 **/
public class EventCancelSortMicNotify {
    long opUserId;
    /**
     * 被取消排麦的用户
     */
    long uid;
    long anchorId;

    public EventCancelSortMicNotify(long opUserId, long uid, long anchorId) {
        this.opUserId = opUserId;
        this.uid = uid;
        this.anchorId = anchorId;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return uid;
    }
}
