package cn.valratia.eventbus;

/**
 * A user left the room.
 */
public class RoomUserLeaveEvent {
    /**
     * Id of the user who left.
     */
    private final long userId;

    public RoomUserLeaveEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
