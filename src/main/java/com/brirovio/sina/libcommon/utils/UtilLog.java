/*
 * Thin wrappers over android.util.Log, one per level, plus short aliases. Only debug output can be
 * switched off, by the static flag. String.valueOf turns a null message into the text "null"
 * rather than failing.
 */
package com.brirovio.sina.libcommon.utils;

import android.util.Log;

public class UtilLog
{
	/**
	 * Gates logDebug and its aliases d and debug only; info, warning and error always log.
	 */
	private static boolean debugEnabled = true;

	public static boolean isDebugEnabled()
	{
		return debugEnabled;
	}

	public static void logInfo(String szTag, String strContent)
	{
		Log.i(szTag, String.valueOf(strContent));
	}

	public static void logWarning(String szTag, String strContent)
	{
		Log.w(szTag, String.valueOf(strContent));
	}

	public static void logDebug(String szTag, String strContent)
	{
		if (debugEnabled) Log.d(szTag, String.valueOf(strContent));
	}

	public static void logError(String szTag, String strContent)
	{
		Log.e(szTag, String.valueOf(strContent));
	}

	public static void log(String szTag, String strContent)
	{
		logInfo(szTag, strContent);
	}

	public static void d(String szTag, String strContent)
	{
		logDebug(szTag, strContent);
	}

	public static void debug(String szTag, String strContent)
	{
		logDebug(szTag, strContent);
	}

	public static void e(String szTag, String strContent)
	{
		logError(szTag, strContent);
	}

	public static void error(String szTag, String strContent)
	{
		logError(szTag, strContent);
	}

}
