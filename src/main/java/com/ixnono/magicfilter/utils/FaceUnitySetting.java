/*
 * Holds three beauty levels in static fields with built-in defaults, which loadSettings can
 * overwrite from a private SharedPreferences store, and the getters return them scaled up for
 * display.
 */
package com.ixnono.magicfilter.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FaceUnitySetting {
    static float colorLevel = 0.23f;
    static float blurLevel = 8.8f;
    static float thinLevel = 0.5f;

    private static String getPref(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static float getmFacebeautyBlurLevel() {
        // blurLevel * 100 / 10 is blurLevel * 10, so the default 8.8 gives 88, while the other two
        // getters multiply by 100 (0.23 gives 23).
        return blurLevel * 100/10.0f;
    }

    public static float getmFacebeautyCheeckThin() {
        return thinLevel * 100;
    }

    public static float getmFacebeautyColorLevel() {
        return colorLevel*100;
    }

    public static void loadSettings(Context mContext) {
        try {
            // With no stored beauty_color the defaults stay in place; if a later key is missing,
            // parseFloat throws, the catch swallows it, and any level already parsed keeps its new
            // value.
            if (getPref(mContext, "beauty_color") == null) {
                return;
            }
            colorLevel = Float.parseFloat(getPref(mContext, "beauty_color"));
            blurLevel = Float.parseFloat(getPref(mContext, "beauty_blur"));
            thinLevel = Float.parseFloat(getPref(mContext, "beauty_thin"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("faceunity_data_setting", Context.MODE_PRIVATE);       //存贮数据用
    }
}
