package cn.valratia.eventbus;

/**
 * Connect-mic started or ended in the room.
 */
public class EventConnectMic {
    /**
     * True when connect-mic started, false when it ended.
     */
    private final boolean connected;

    public EventConnectMic(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
