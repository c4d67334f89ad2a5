package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 主播开启语音连麦通知
 * ============================================================
 **/
public class EventStartAudioMicNotify {
    long anchorId;
    /**
     * 连麦模式 11/12
     */
    int mode;
    String pushUrl;
    String commonId;

    public EventStartAudioMicNotify(long anchorId, int mode, String pushUrl, String commonId) {
        this.anchorId = anchorId;
        this.mode = mode;
        this.pushUrl = pushUrl;
        this.commonId = commonId;
    }

    public int getMode() {
        return mode;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getCommonId() {
        return commonId;
    }
}
