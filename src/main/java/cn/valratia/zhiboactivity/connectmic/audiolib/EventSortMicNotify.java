package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 新用户排麦通知
 * ============================================================
 **/
public class EventSortMicNotify {
    long uid;
    String nickName;
    int photo;

    public EventSortMicNotify(long uid, String nickName, int photo) {
        this.uid = uid;
        this.nickName = nickName;
        this.photo = photo;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPhoto() {
        return photo;
    }
}
