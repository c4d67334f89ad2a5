package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 主播对麦位/排麦的操作结果 (type 1 清空排麦, 3 清空麦位, 7 移除用户)
 * ============================================================
 **/
public class EventAnchroOperatorRS {
    long anchorId;
    long opUserId;
    /**
     * 操作类型
     */
    public int type;
    /**
     * 被操作的用户ID
     */
    long uid;
    String nickName;
    int photo;
    /**
     * 麦位
     */
    public int index;

    public EventAnchroOperatorRS(long anchorId, long opUserId, int type, long uid, String nickName, int photo, int index) {
        this.anchorId = anchorId;
        this.opUserId = opUserId;
        this.type = type;
        this.uid = uid;
        this.nickName = nickName;
        this.photo = photo;
        this.index = index;
    }

    public void setBOpUid(long bOpUid) {
        this.uid = bOpUid;
    }

    public int getOperateType() {
        return type;
    }

    public int getOperation() {
        return type;
    }

    public int getResult() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return uid;
    }
}
