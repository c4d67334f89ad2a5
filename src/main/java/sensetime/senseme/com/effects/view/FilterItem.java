package sensetime.senseme.com.effects.view;

import android.graphics.Bitmap;

/** A filter of a filter group: its name, icon and model file path (null for "no filter"). */
public class FilterItem {
    public String name;
    public Bitmap icon;
    /**
     * The path is null for the "original" entry, which applies no filter model.
     */
    public String path;

    public FilterItem(String name, Bitmap icon, String path) {
        this.name = name;
        this.icon = icon;
        this.path = path;
    }
}
