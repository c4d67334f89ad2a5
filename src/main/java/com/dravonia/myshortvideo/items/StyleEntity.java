/*
 * Holds one selectable style or filter entry: name, sort order, thumbnail bitmap, selection flag
 * and an int id. BaseEffects stores the drawable resource in the id and the filter number in
 * order.
 */
package com.dravonia.myshortvideo.items;

import android.graphics.Bitmap;

public class StyleEntity {


    private String name;
    private int order;
    private Bitmap thumbnail;
    /**
     * No setter exists, so getDurationText always returns "00:00".
     */
    private String durationText = "00:00";



    private boolean selected;


    private int styleId;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Stored in styleId and read back by getId.
     */
    public void setId(int id) {
        this.styleId = id;
    }

    public void setDescription(String videostyledescrip) {
    }


    public String getName() {
        return name;
    }

    public String getDurationText() {
        return durationText;
    }

    public int getId() {
        return styleId;
    }

    public boolean isSelected() {
        return selected;
    }
}
