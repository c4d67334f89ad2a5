/*
 * Carries the index of a tapped mic seat; MicClickViewWrap posts it with 0, 1 or 2, and the
 * timestamp stays 0 unless setTimestamp is chained on.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

/**
 * * desc : 点击连麦位置
 * *
 */
public class EventMicClick {
    private final int micIndex;
    private long timestamp;


    public EventMicClick(int micIndex) {
        this.micIndex = micIndex;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EventMicClick setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
