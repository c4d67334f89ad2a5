package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 用户主动停止连麦
 * ============================================================
 **/
public class EventUserStopConMic {
    long userId;
    long anchorId;
    int index;

    public EventUserStopConMic(long userId, long anchorId, int index) {
        this.userId = userId;
        this.anchorId = anchorId;
        this.index = index;
    }

    public long getUserId() {
        return userId;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public int getIndex() {
        return index;
    }
}
