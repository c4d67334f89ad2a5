package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 麦位禁麦/开麦结果
 * ============================================================
 **/
public class EventAudioMuteRS {
    /**
     * 操作者ID
     */
    public long opUserId;
    public long operatorId;
    /**
     * 被操作的用户ID
     */
    public long userId;
    public long anchorId;
    public boolean mute;
    public int position;

    public EventAudioMuteRS(long opUserId, long userId, boolean mute, int position) {
        this.opUserId = opUserId;
        this.operatorId = opUserId;
        this.userId = userId;
        this.anchorId = userId;
        this.mute = mute;
        this.position = position;
    }

    public long getOpUserId() {
        return opUserId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isMuted() {
        return mute;
    }

    public boolean isMute() {
        return mute;
    }
}
