/*
 * Bundles the data for four menu panels: filter, makeup, sticker and style. Each panel has a list
 * of titles plus a map from a String key to a list of items. Fields stay null until their setter
 * is called. Getters hand back the stored collection itself, not a copy, so changes made through a
 * getter are seen by every holder of this object.
 */
package syvavan.senseme.com.effects.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeautyViewData {

    /**
     * Filter lists are typed as ArrayList, while the makeup, sticker and style maps take any List.
     */
    private HashMap<String, ArrayList<FilterItemEntity>> listFilterContent;
    private ArrayList<FilterTitleEntity> listFilterTitle;
    private HashMap<String, List<MakeupItemEntity>> listMakeupContent;
    private ArrayList<MakeupTitleEntity> listMakeupTitle;
    private HashMap<String, List<StickerItemEntity>> listStickerContent;
    private ArrayList<StickerTitleEntity> listStickerTitle;
    private HashMap<String, List<StyleItemEntity>> listStyleContent;
    private ArrayList<StyleTitleEntity> listStyleTitle;

    /**
     * Returns the stored map itself; may be null if setListFilterContent was never called.
     */
    public HashMap<String, ArrayList<FilterItemEntity>> getListFilterContent() {
        return listFilterContent;
    }

    public ArrayList<FilterTitleEntity> getListFilterTitle() {
        return listFilterTitle;
    }

    public HashMap<String, List<MakeupItemEntity>> getListMakeupContent() {
        return listMakeupContent;
    }

    public ArrayList<MakeupTitleEntity> getListMakeupTitle() {
        return listMakeupTitle;
    }

    public HashMap<String, List<StickerItemEntity>> getListStickerContent() {
        return listStickerContent;
    }

    public ArrayList<StickerTitleEntity> getListStickerTitle() {
        return listStickerTitle;
    }

    public HashMap<String, List<StyleItemEntity>> getListStyleContent() {
        return listStyleContent;
    }

    public ArrayList<StyleTitleEntity> getListStyleTitle() {
        return listStyleTitle;
    }

    /**
     * Keeps the caller's map reference without copying it, so later changes the caller makes to
     * that map show up here.
     */
    public void setListFilterContent(HashMap<String, ArrayList<FilterItemEntity>> listFilterContent) {
        this.listFilterContent = listFilterContent;
    }

    public void setListFilterTitle(ArrayList<FilterTitleEntity> listFilterTitle) {
        this.listFilterTitle = listFilterTitle;
    }

    public void setListMakeupContent(HashMap<String, List<MakeupItemEntity>> listMakeupContent) {
        this.listMakeupContent = listMakeupContent;
    }

    public void setListMakeupTitle(ArrayList<MakeupTitleEntity> listMakeupTitle) {
        this.listMakeupTitle = listMakeupTitle;
    }

    public void setListStickerContent(HashMap<String, List<StickerItemEntity>> listStickerContent) {
        this.listStickerContent = listStickerContent;
    }

    public void setListStickerTitle(ArrayList<StickerTitleEntity> listStickerTitle) {
        this.listStickerTitle = listStickerTitle;
    }

    public void setListStyleContent(HashMap<String, List<StyleItemEntity>> listStyleContent) {
        this.listStyleContent = listStyleContent;
    }

    public void setListStyleTitle(ArrayList<StyleTitleEntity> listStyleTitle) {
        this.listStyleTitle = listStyleTitle;
    }
}
