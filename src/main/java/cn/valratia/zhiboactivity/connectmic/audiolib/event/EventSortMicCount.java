package cn.valratia.zhiboactivity.connectmic.audiolib.event;

/**
 * ============================================================
 * Description: 排麦人数变化事件
 * ============================================================
 **/
public class EventSortMicCount {
    int count;

    public EventSortMicCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
