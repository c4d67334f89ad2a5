package cn.valratia.zhiboactivity.connectmic.videolib;

/**
 * ============================================================
 * Description: 连麦视频状态变化事件
 * ============================================================
 **/
public class EventVideoState {
    /**
     * 主播视频是否恢复显示
     */
    boolean videoOn;
    boolean fullScreen;
    /**
     * 连麦类型(麦位数), 未知为 -1
     */
    int micType;

    public EventVideoState(boolean videoOn, boolean fullScreen, int micType) {
        this.videoOn = videoOn;
        this.fullScreen = fullScreen;
        this.micType = micType;
    }

    public EventVideoState(boolean videoOn, boolean fullScreen) {
        this(videoOn, fullScreen, -1);
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getMode() {
        return micType;
    }

    public int getMicCount() {
        return micType;
    }
}
