package cn.valratia.info;

/**
 * A chat message that is also shown as a danmu (bullet comment) over the video.
 */
public class InfoDanmuMessage extends InfoMsg {

    public InfoDanmuMessage() {
        super();
    }

    /**
     * Carries the same fields as any InfoMsg; only the class marks it for the danmu layer.
     */
    public InfoDanmuMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent) {
        super(byChatType, ai64From, ai64To, apszMood, apszContrl, apszContent);
    }
}
