package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Build;

public class SystemUtil {

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** The advertising-style device id that tracking reports carry: the system's device id. */
	public static String getIdfaId(Context context) {
		// This is ANDROID_ID, or "" when the system gives none.
		return UtilPhone.getDeviceId(context);
	}
}
