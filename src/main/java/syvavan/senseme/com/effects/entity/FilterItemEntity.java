package syvavan.senseme.com.effects.entity;

/**
 * One filter of the filter panel: its name, icon and the model file the engine loads.
 */
public class FilterItemEntity {
    public String name;
    public String iconPath;
    /**
     * BeautyFileUtil sets model to the absolute path of the .model file.
     */
    public String model;
    public boolean selected;
    public boolean needAutoClick;

    /**
     * iconPath is null when no same-named .png sits beside the model.
     */
    public FilterItemEntity(String name, String iconPath, String model) {
        this.name = name;
        this.iconPath = iconPath;
        this.model = model;
    }
}
