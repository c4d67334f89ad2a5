package cn.valratia.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Turns a size in a unit into pixels on this screen: PixValue.dip.valueOf(15f).
 */
public enum PixValue {
    dip(TypedValue.COMPLEX_UNIT_DIP),
    sp(TypedValue.COMPLEX_UNIT_SP);

    private final int unit;

    PixValue(int unit) {
        this.unit = unit;
    }

    public int valueOf(float value) {
        // Uses the system display metrics, not a Context's; rounds, so 15 dip at density 1.5 gives
        // 23 pixels.
        return Math.round(TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics()));
    }
}
