package cn.valratia.zhiboactivity.connectmic.audiolib.event;

/**
 * ============================================================
 * Description: 远端视频首帧解码事件, uid 即麦位号
 * ============================================================
 **/
public class EventVideoFirst {
    int uid;

    public EventVideoFirst(int uid) {
        this.uid = uid;
    }

    public int getMicIndex() {
        return uid;
    }
}
