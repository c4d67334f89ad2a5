package cn.valratia.eventbus;

/**
 * The soft keyboard was shown or hidden.
 */
public class SoftinputState {
    /**
     * True when the keyboard was shown, false when hidden.
     */
    private final boolean shown;

    public SoftinputState(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
