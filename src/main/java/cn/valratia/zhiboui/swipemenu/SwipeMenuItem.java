/*
 * Holds one menu button's title, background, title size, colour and width, which SwipeMenuListView
 * reads when it builds the button row.
 */
package cn.valratia.zhiboui.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu: its title, look and width. */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private Drawable background;
    /**
     * A value of zero or less keeps the TextView's default size; a positive value is applied as
     * the text size.
     */
    private int titleSize;
    private int titleColor;
    /**
     * Used in pixels as the button's layout width. The popup width is the sum over all items, so
     * an item left at 0 takes no space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
