/*
 * Thin wrappers over android.util.Log. One-argument forms log under the fixed tag "LogUtil".
 * String.valueOf turns a null message into the text "null".
 */
package com.brirovio.sina.libcommon.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void print(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void print(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
