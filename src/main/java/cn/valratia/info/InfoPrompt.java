package cn.valratia.info;

/**
 * A system prompt in the chat: its text, where it came from, the kind of state it tells of and
 * whether that state is on.
 */
public class InfoPrompt extends InfoMsgBase {
    private final String text;
    private final long locationID;
    /**
     * The kind of state the prompt tells of; enabled says whether that state is now on.
     */
    private final int stateType;
    private final boolean enabled;

    public InfoPrompt(String text, long locationID, int stateType, boolean enabled) {
        this.text = text;
        this.locationID = locationID;
        this.stateType = stateType;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public long getLocationID() {
        return locationID;
    }

    public int getStateType() {
        return stateType;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
