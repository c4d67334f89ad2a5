package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 麦上用户收礼经验值变化通知
 * ============================================================
 **/
public class EventPropexpNotify {
    public long anchorId;
    public long num;

    public EventPropexpNotify(long anchorId, long num) {
        this.anchorId = anchorId;
        this.num = num;
    }
}
