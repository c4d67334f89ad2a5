/*
 * Holds beauty settings as a map of integer keys to float strengths, a filter strength, and filter
 * mode, filter name and sticker path strings; BeautyFragment parses it from stored JSON or builds
 * a new one.
 */
package cn.garreza.info;

import java.io.Serializable;

public class AnchorBeautyType implements Serializable {
    //其他类目的值
    private SparseArrayMap beautyArray;
    //滤镜的浓度
    private float filterValue = 0.65f;
    private String filterMode;
    private String filterName;
    private String stickerPath;

    /**
     * A null map, whether from a new instance or from JSON without it, is replaced by seven
     * default entries; setting null makes the next call rebuild them.
     */
    public SparseArrayMap getBeautyArray() {
        if (beautyArray == null) {
            beautyArray = new SparseArrayMap();
            beautyArray.put(101, 0.8f);
            beautyArray.put(102, 0.75f);
            beautyArray.put(103, 0.9f);
            beautyArray.put(201, 1f);
            beautyArray.put(202, 0.47f);
            beautyArray.put(203, 0f);
            beautyArray.put(204, 0.7f);
        }
        return beautyArray;
    }

    public String getFilterMode() {
        return filterMode;
    }

    public String getFilterName() {
        return filterName;
    }

    public float getFilterValue() {
        return filterValue;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setBeautyArray(SparseArrayMap beautyArray) {
        this.beautyArray = beautyArray;
    }

    public void setFilterMode(String filterMode) {
        this.filterMode = filterMode;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterValue(float filterValue) {
        this.filterValue = filterValue;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    @Override
    public String toString() {
        // stickerPath is left out of this text.
        return "AnchorBeautyType{" +
                "beautyArray=" + beautyArray +
                ", filterValue=" + filterValue +
                ", filterMode='" + filterMode + '\'' +
                ", filterName='" + filterName + '\'' +
                '}';
    }

}
