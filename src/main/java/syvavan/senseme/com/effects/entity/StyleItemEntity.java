package syvavan.senseme.com.effects.entity;

/**
 * One style package of the style panel: its name, package path and icon.
 */
public class StyleItemEntity {
    public String name;
    public String path;
    public String iconUrl;

    /**
     * When built by BeautyFileUtil, iconUrl is a local .png path or null.
     */
    public StyleItemEntity(String name, String path, String iconUrl) {
        this.name = name;
        this.path = path;
        this.iconUrl = iconUrl;
    }
}
