package cn.valratia.eventbus;

import com.brirovio.sina.libcommon.info.InfoMsg;

/**
 * A chat message to add to the room's chat list.
 */
public class EventChatMsg {
    /**
     * Receivers add this message to the room's chat list.
     */
    private final InfoMsg msg;

    public EventChatMsg(InfoMsg msg) {
        this.msg = msg;
    }

    public InfoMsg getMsg() {
        return msg;
    }
}
