/*
 * Holds a media entry whose name field also serves as its video path and whose icon doubles as its
 * thumbnail.
 */
package syvavan.senseme.com.effects.view;

import android.graphics.Bitmap;

public class MediaItem {

    public String name;
    public Bitmap icon;
    public String model;



    public MediaItem() {
    }

    public MediaItem(String name, Bitmap icon, String model) {
        this.name = name;
        this.icon = icon;
        this.model = model;
    }

    public Bitmap getThumb() {
       return this.icon;
    }

    /**
     * getVideoPath and setVideoPath read and write name, so setting a path replaces the display
     * name.
     */
    public String getVideoPath() {
        return this.name;
    }

    public void setThumb(Bitmap icon) {
        this.icon = icon;
    }

    public void setVideoPath(String path) {
        this.name = path;
    }
}
