package syvavan.senseme.com.effects.view;

/**
 * A sticker or style package shown in a list: its name and package path.
 */
public class StickerItem {
    public String name;
    public String path;

    /**
     * Holds name and path exactly as given. Neither is checked.
     */
    public StickerItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
