/*
 * Holds a timestamp and a full-refresh flag, both fixed once in the constructor.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class EventUpdateApplySortMicList {
    private final long timestamp;
    private final  boolean fullRefresh;
    public EventUpdateApplySortMicList(long timestamp, boolean fullRefresh) {
        this.timestamp = timestamp;
        this.fullRefresh = fullRefresh;
    }
}
