/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.brirovio.sina.dr.util.image.glide.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
