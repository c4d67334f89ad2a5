package sensetime.senseme.com.effects.view;

import android.graphics.Bitmap;

/** A beauty option in the beauty panel: its name, its icon in both states and its strength. */
public class BeautyItem {
    private final String text;
    private final Bitmap unselectedIcon;
    private final Bitmap selectedIcon;
    /**
     * The constructor does not set the strength, so a new item starts at 0.
     */
    private int progress;

    public BeautyItem(String text, Bitmap unselectedIcon, Bitmap selectedIcon) {
        this.text = text;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
    }

    public String getText() {
        return text;
    }

    /**
     * The icon for the state is returned as stored, and a null icon stays null.
     */
    public Bitmap getIcon(boolean selected) {
        return selected ? selectedIcon : unselectedIcon;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
