package cn.valratia.eventbus;

/**
 * Asks the home page to open the room of this anchor.
 */
public class EventOpenAnchor {
    /**
     * Id of the anchor whose room the home page opens.
     */
    private final long anchorId;

    public EventOpenAnchor(long anchorId) {
        this.anchorId = anchorId;
    }

    public long getAnchorId() {
        return anchorId;
    }
}
