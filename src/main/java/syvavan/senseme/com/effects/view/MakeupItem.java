/*
 * Describes a makeup entry with its icon, file path, group, package URL and download state. It
 * implements LinkageEntity so shared code can set its path and track its state. Constructors
 * without an explicit state derive it from the path: a null or empty path means NORMAL_STATE,
 * otherwise DONE_STATE.
 */
package syvavan.senseme.com.effects.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class MakeupItem implements LinkageEntity{

    public String name;
    public Bitmap icon;
    public String path;
    public String groupName;
    public Boolean selected;
    public String pkgUrl; // use 当前包url
    public String iconUrl;
    /**
     * Starts at NORMAL_STATE for the no-argument constructor; the constructors that take a state
     * store the caller's value unchecked.
     */
    public StickerState state = StickerState.NORMAL_STATE;

    public MakeupItem() {
    }

    public MakeupItem(String name, Bitmap icon, String path) {
        this.name = name;
        this.icon = icon;
        this.path = path;
        // For example, a path of "" or null gives NORMAL_STATE, while a path of "a.zip" gives
        // DONE_STATE.
        if(TextUtils.isEmpty(this.path))
            this.state = StickerState.NORMAL_STATE;
        else
            this.state = StickerState.DONE_STATE;
    }


    public MakeupItem(String name, Bitmap icon, String path, StickerState state) {
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.state = state;

    }

    public MakeupItem(String name, Bitmap icon, String path,  StickerState state,String iconUrl) {
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.state = state;
        this.iconUrl =iconUrl;
    }

    public MakeupItem(String name, Bitmap icon, String path, String iconUrl) {
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.iconUrl =iconUrl;
        if(TextUtils.isEmpty(this.path))
            this.state = StickerState.NORMAL_STATE;
        else
            this.state = StickerState.DONE_STATE;

    }
    @Override
    public void setPath(String path) {
        // Changing the path leaves state untouched, so callers must call setState separately.
        this.path = path;
    }
    @Override
    public StickerState getState() {
        return this.state;
    }
    @Override
    public void setState(StickerState state) {
        this.state = state;
    }

    @Override
    public String getPkgUrl() {
        // Returns null unless pkgUrl was assigned directly, since no constructor sets it.
        return this.pkgUrl;
    }
    @Override
    public String toString() {
        return "MakeupItem{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", state=" + state +
                '}';
    }
}
