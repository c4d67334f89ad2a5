package cn.valratia.eventbus;

/**
 * Room password menu item chosen by an admin.
 */
public class EventPasswordOP {
    /**
     * Code of the chosen password menu item, as the menu passed it.
     */
    private final int op;

    public EventPasswordOP(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }
}
