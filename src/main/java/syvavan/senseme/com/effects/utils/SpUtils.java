package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values (sticker download times and icons) kept in the effects preferences.
 */
public class SpUtils {
    private static final String FILE_NAME = "effects_sp";

    /** Stores value under key; strings, integers, longs, floats and booleans are kept as such. */
    public static void setParam(String key, Object value) {
        // Uses the context from ContextHolder. apply() updates memory at once and writes to disk
        // asynchronously.
        SharedPreferences.Editor editor = ContextHolder.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types, such as a Double, are stored as their toString. A null value stores a
            // null string, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
