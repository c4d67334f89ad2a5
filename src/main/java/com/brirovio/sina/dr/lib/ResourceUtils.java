/*
 * Static helper that turns a color resource id into its int value through ContextCompat.
 */
package com.brirovio.sina.dr.lib;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResourceUtils {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
