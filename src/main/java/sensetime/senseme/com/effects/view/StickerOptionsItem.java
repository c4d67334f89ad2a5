package sensetime.senseme.com.effects.view;

import android.graphics.Bitmap;

/** A sticker group tab: the group's name and its icon in both states. */
public class StickerOptionsItem {
    public String name;
    /**
     * The tab adapter shows selectedIcon while the tab is selected and unselectedIcon otherwise,
     * so both icons are needed.
     */
    public Bitmap unselectedIcon;
    public Bitmap selectedIcon;

    public StickerOptionsItem(String name, Bitmap unselectedIcon, Bitmap selectedIcon) {
        this.name = name;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
    }
}
