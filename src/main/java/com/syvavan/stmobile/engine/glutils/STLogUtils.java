package com.syvavan.stmobile.engine.glutils;

import android.util.Log;

/**
 * Logging for the effects engine: d debug, b info, c errors with their cause.
 */
public class STLogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
