/*
 * Holds the buttons that a SwipeMenuCreator adds for one row. SwipeMenuListView builds a fresh
 * menu each time a row opens and lays out the items in the order they were added.
 */
package cn.valratia.zhiboui.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row shows when it is swiped open. */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
