package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 连麦开始/结束通知,主播开启或关闭连麦时发出
 * ============================================================
 **/
public class EventAudioConNotify {
    /**
     * 是否在连麦中
     */
    public boolean connected;
    public boolean running;
    public boolean isConnecting;
    /**
     * 主播ID
     */
    long userId;
    /**
     * 连麦类型
     */
    public int micType;
    String pushUrl;
    /**
     * 上麦模式(语音 11/12),视频连麦为通知类型 3
     */
    public int mode;

    public EventAudioConNotify(boolean connected, long userId, int micType, String pushUrl, int mode) {
        this.connected = connected;
        this.running = connected;
        this.isConnecting = connected;
        this.userId = userId;
        this.micType = micType;
        this.pushUrl = pushUrl;
        this.mode = mode;
    }

    public long getUserId() {
        return userId;
    }

    public int getMicType() {
        return micType;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public int getNotifyType() {
        return mode;
    }

    public int getMode() {
        return mode;
    }
}
