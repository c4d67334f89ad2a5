package cn.valratia.info;

/**
 * The answer of the in-room game white list (is_anchor_in_game_white): whether this anchor may
 * start the in-room game. SGList posts it on the EventBus; the anchor's room window shows or hides
 * its game button from it.
 */
public class SGAnchor {
    /**
     * There is no setter; the field stays false unless the answer's data sets it.
     */
    private boolean can;

    public boolean isCan() {
        return can;
    }
}
