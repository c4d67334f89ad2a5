package cn.valratia.eventbus;

/**
 * Audience count shown in the room window, handed to the room activity.
 */
public class AudienceSyncEvent {
    /**
     * Kept as the text to show, not parsed to a number.
     */
    private final String count;

    public AudienceSyncEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
