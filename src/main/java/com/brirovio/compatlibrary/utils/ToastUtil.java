/*
 * Shows short toasts through the application context, so a toast never holds on to the calling
 * screen; a null context shows nothing.
 */
package com.brirovio.compatlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}
}
