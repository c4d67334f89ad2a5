/*
 * Forwards each tag and message to android.util.Log at info, warning or error level, with no
 * filtering.
 */
package syvavan.senseme.com.effects.utils;

import android.util.Log;

/**
 * Logging for the effects helpers.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
