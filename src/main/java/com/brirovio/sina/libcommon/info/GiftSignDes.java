/*
 * Immutable value: the constructor sets all four fields once, and the getters return them
 * unchanged.
 */
package com.brirovio.sina.libcommon.info;

/** The explanation of one gift sign: its icon, text and colours. */
public class GiftSignDes {
    private final int iconRes;
    private final String des;
    /**
     * The two colours are kept as raw strings; nothing here parses or checks their format.
     */
    private final String startColor;
    private final String endColor;

    /**
     * No argument is checked, so a null text or colour is stored and returned as given.
     */
    public GiftSignDes(int iconRes, String des, String startColor, String endColor) {
        this.iconRes = iconRes;
        this.des = des;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDes() {
        return des;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }
}
