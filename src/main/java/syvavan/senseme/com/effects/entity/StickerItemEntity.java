package syvavan.senseme.com.effects.entity;

import syvavan.senseme.com.effects.view.StickerState;

/**
 * One sticker (or try-on style) of a panel: its package path, name and icon, and its download
 * state.
 */
public class StickerItemEntity {
    public int type;
    public String name;
    public String path;
    public String iconUrl;
    public boolean selected;
    public StickerState state = StickerState.NORMAL_STATE;

    public StickerItemEntity(String name, String path, String iconUrl) {
        this.name = name;
        this.path = path;
        this.iconUrl = iconUrl;
        // A package that already has a local path starts as DONE_STATE.
        this.state = path == null || path.isEmpty() ? StickerState.NORMAL_STATE : StickerState.DONE_STATE;
    }

    /**
     * Here path stays null and state keeps its NORMAL_STATE default.
     */
    public StickerItemEntity(int type, boolean selected, String name, String iconUrl) {
        this.type = type;
        this.selected = selected;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
