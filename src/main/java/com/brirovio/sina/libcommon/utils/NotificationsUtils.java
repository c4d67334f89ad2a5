/*
 * Checks whether the app may post notifications and opens the system page where the user can
 * change that. It also posts a single system-message notification. That notice uses one fixed
 * channel and one fixed id, and a tap opens the app's launch activity.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** Whether the app may notify, the system page that changes it, and the system-message notice. */
public class NotificationsUtils {
	/**
	 * Channel id used by every notice on Android O and later. Its visible name is the app name.
	 */
	private static final String CHANNEL_ID = "system_message";
	/**
	 * One fixed id, so each new notice replaces the previous one if that is still shown.
	 */
	private static final int NOTIFY_ID = 1001;

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static boolean isEnabled(Context context) {
		return isNotificationEnabled(context);
	}

	/** Opens the app's notification settings, or its details page on older systems. */
	public static void openNotificationSettings(Activity activity, int requestCode) {
		Intent intent;
		// Android O and later have a per-app notification page keyed by package. Older systems get
		// the app details page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// If the first start throws, for example because no activity handles the intent, the
			// app details page is tried. An exception from this second start goes to the caller.
			Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			details.setData(Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivityForResult(details, requestCode);
		}
	}

	public static void openNotificationSetting(Activity activity, int requestCode) {
		openNotificationSettings(activity, requestCode);
	}

	public static void openSettings(Activity activity, int requestCode) {
		openNotificationSettings(activity, requestCode);
	}

	public static void gotoSettings(Activity activity, int requestCode) {
		openNotificationSettings(activity, requestCode);
	}

	/** Shows a system message; a tap opens the app. */
	public static void showNotification(Context context, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		String appName = AppUtils.getAppName(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Called on every notice. Creating a channel with an id that already exists keeps the
			// existing channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// This is null when the package has no launch activity. In that case the notice has no tap
		// action.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(appName)
				.setContentText(text)
				.setAutoCancel(true);
		if (launch != null) {
			// FLAG_IMMUTABLE is required for PendingIntents on newer Android targets.
			// FLAG_UPDATE_CURRENT refreshes the extras of the shared request code 0.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
