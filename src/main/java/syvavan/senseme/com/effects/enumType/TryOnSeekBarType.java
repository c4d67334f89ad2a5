/*
 * Names the four adjustable try-on slider values, each carrying a fixed Chinese description
 * returned by getDes().
 */
package syvavan.senseme.com.effects.enumType;

/**
 * 试妆的type
 * <p>
 */

public enum TryOnSeekBarType {
    TYPE_STRENGTH("强度值"),
    TYPE_LINE_WIDTH_RATIO("唇线线宽比例"),
    TYPE_MIDTONE("明暗度/灰白度"),
    TYPE_HIGHLIGHT("高光/光泽度");

    private final String des;

    TryOnSeekBarType(String des) {
        this.des = des;
    }

    public final String getDes() {
        return this.des;
    }
}
