/*
 * Gson turns these fields into the JSON body when AQMainLogic.send writes the message, so the
 * field names are the keys on the wire and must not be renamed.
 */
package cn.valratia.aqsystem.protecal.pack;

/**
 * A chat line: sent as message 6411, received as 6412. Type -2 marks system and local notices.
 */
public class ChatMsg implements AQRequest {
    private long src_uid;
    private long dst_uid;
    private long src_hid;
    private String nick_name;
    private int chat_type;
    private String chat_msg;

    public ChatMsg(long srcUid, long dstUid, long srcHid, String nickName, int chatType, String chatMsg) {
        this.src_uid = srcUid;
        this.dst_uid = dstUid;
        this.src_hid = srcHid;
        this.nick_name = nickName;
        this.chat_type = chatType;
        this.chat_msg = chatMsg;
    }

    @Override
    public int getType() {
        // Fixed at 6411 whatever the object holds. send writes this as the message number, so even
        // a ChatMsg built from a received 6412 would go out as 6411.
        return 6411;
    }

    public long getSrc_uid() {
        return src_uid;
    }

    public long getDst_uid() {
        return dst_uid;
    }

    public long getSrc_hid() {
        return src_hid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getChat_type() {
        return chat_type;
    }

    public String getChat_msg() {
        return chat_msg;
    }
}
