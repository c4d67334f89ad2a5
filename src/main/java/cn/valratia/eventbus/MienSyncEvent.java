package cn.valratia.eventbus;

/**
 * Anchor's mien (contribution) count shown in the room window, handed to the room activity.
 */
public class MienSyncEvent {
    /**
     * Kept as the text to show, not parsed to a number.
     */
    private final String count;

    public MienSyncEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
