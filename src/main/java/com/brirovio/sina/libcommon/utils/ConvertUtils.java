/*
 * Converts dp to whole pixels using the screen density, rounded to the nearest pixel.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

public class ConvertUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
