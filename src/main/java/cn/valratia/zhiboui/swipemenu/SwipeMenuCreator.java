package cn.valratia.zhiboui.swipemenu;

/** Fills the menu of a row before it opens. */
public interface SwipeMenuCreator {
    /**
     * Called on every opening with a new empty menu, so items are built afresh each time.
     */
    void create(SwipeMenu menu);
}
