/*
 * Stores long values in a private SharedPreferences file named after the package plus "_event_sp".
 * The file is opened once and kept in a static field, so later contexts are used only for that
 * first lookup. putLong2 uses commit, which writes synchronously. A null defval or val throws when
 * it is unboxed to long.
 */
package com.brirovio.sina.dr.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class EventSpUtils {
    public static SharedPreferences prefs;

    public static Long getLong2(Context context, String key, Long defval) {
        return getPrefs(context).getLong(key, defval);
    }

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_event_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putLong2(Context context, String key, Long val) {
        getPrefs(context).edit().putLong(key, val).commit();
    }
}
