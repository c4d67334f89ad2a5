/*
 * Vibrates the device for the given milliseconds, doing nothing when the service is missing or the
 * device has no vibrator.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Vibrator;

public class UtilVibrator {

	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(milliseconds);
		}
	}
}
