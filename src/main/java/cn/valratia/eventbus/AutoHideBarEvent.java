package cn.valratia.eventbus;

/**
 * Collapse progress of the home page app bar, 0 expanded to 1 collapsed.
 */
public class AutoHideBarEvent {
    /**
     * 0 when fully expanded, 1 when collapsed; values between mean partly collapsed.
     */
    private final float offset;

    public AutoHideBarEvent(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }
}
