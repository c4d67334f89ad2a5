package cn.valratia.info;

/**
 * A broadcast line from the room server for one location of the screen.
 */
public class InfoBoradCast extends InfoMsgBase {
    private final long locationID;
    private final String content;

    /**
     * Immutable: the location and text are fixed when the broadcast is built.
     */
    public InfoBoradCast(long locationID, String content) {
        this.locationID = locationID;
        this.content = content;
    }

    public long getLocationID() {
        return locationID;
    }

    public String getContent() {
        return content;
    }
}
