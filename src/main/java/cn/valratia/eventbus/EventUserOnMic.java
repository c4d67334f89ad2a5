package cn.valratia.eventbus;

/**
 * The local user went on or off a mic.
 */
public class EventUserOnMic {
    /**
     * True when the local user went on a mic, false when off.
     */
    private final boolean onMic;

    public EventUserOnMic(boolean onMic) {
        this.onMic = onMic;
    }

    public boolean isOnMic() {
        return onMic;
    }
}
