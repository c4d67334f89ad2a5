package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 用户上麦通知
 * ============================================================
 **/
public class EventUserOnMicNotify {
    long userId;
    int opType;
    String pushUrl;
    String commonId;
    int index;
    String nickName;
    int photo;

    public EventUserOnMicNotify(long userId, int opType, String pushUrl, String commonId, int index, String nickName, int photo) {
        this.userId = userId;
        this.opType = opType;
        this.pushUrl = pushUrl;
        this.commonId = commonId;
        this.index = index;
        this.nickName = nickName;
        this.photo = photo;
    }

    public long getUserId() {
        return userId;
    }

    public int getOpType() {
        return opType;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getIndex() {
        return index;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPhoto() {
        return photo;
    }
}
