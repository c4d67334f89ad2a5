package com.syvavan.stmobile.engine.glutils;

import android.util.Log;

/**
 * Logging for the effects engine: d debug, i info, e errors with their cause.
 */
public class STLogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * tr's stack trace is logged along with msg.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
