package cn.valratia.eventbus;

/**
 * Opens the gift panel with this user as the receiver.
 */
public class EventReceiver {
    /**
     * Id and name of the user the gift panel opens for.
     */
    private final long userId;
    private final String name;
    /**
     * Passed through unchanged; its values are set by the sender.
     */
    private final int type;

    public EventReceiver(long userId, String name, int type) {
        this.userId = userId;
        this.name = name;
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
