/*
 * Describes a filter entry with a name, an icon given as a Bitmap or as a path, and a model path;
 * as a LinkageEntity it ignores setState, always reports DONE_STATE and has an empty package URL.
 */
package syvavan.senseme.com.effects.view;

import android.graphics.Bitmap;

public class FilterItem implements LinkageEntity{

    public String name;
    public Bitmap icon;
    public String iconPath;
    public String model;

    public FilterItem(String name, String iconPath, String model) {
        this.name = name;
        this.iconPath = iconPath;
        this.model = model;
    }

    public FilterItem(String name, Bitmap icon, String model) {
        this.name = name;
        this.icon = icon;
        this.model = model;
    }

    @Override
    public void setPath(String path) {
        // setPath writes the model field, so linkage code updates the filter's model path.
        this.model = path;
    }

    @Override
    public StickerState getState() {
        return StickerState.DONE_STATE;
    }
    @Override
    public void setState(StickerState state) {

    }

    @Override
    public String getPkgUrl() {
        return "";
    }
}
