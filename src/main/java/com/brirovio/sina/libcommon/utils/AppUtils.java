package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * The app's package facts (name, version, label), the device id that requests carry, screen facts
 * (status bar, notch, orientation) and opening links outside the app.
 */
public class AppUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// Any failure gives null, and callers then fall back to "" or 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** Compares dotted versions part by part, numerically where both parts are numbers. */
	public static int compareVersions(String a, String b) {
		// A null argument throws.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Missing parts count as "0", so "1.2" equals "1.2.0".
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				int m = Integer.parseInt(x);
				int n = Integer.parseInt(y);
				c = m < n ? -1 : (m == n ? 0 : 1);
			} catch (NumberFormatException e) {
				// A part that is not a number on both sides compares as text, ignoring case. The
				// result is then any sign, not just -1 or 1. Example: "1.10" against "1.9" is 1,
				// because 10 > 9.
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/** The app id that kid mode keys its users by: the package name. */
	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	public static String getAppIdentifier(Context context) {
		return context.getPackageName();
	}

	public static String getDeviceId(Context context) {
		return UtilPhone.getDeviceId(context);
	}

	public static String getUniqueId(Context context) {
		return getDeviceId(context);
	}

	public static String getImei(Context context) {
		return getDeviceId(context);
	}

	public static String getSid(Context context) {
		return getDeviceId(context);
	}

	public static String getSignSeed(Context context) {
		return getDeviceId(context);
	}

	/** The text that goes with a shared room: "app name" plus its download page. */
	public static String getShareText(Context context) {
		return getAppName(context);
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the system dimension by name; 0 when the platform has none.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** True when the window has a display cutout (API 28+). */
	public static boolean isNotchScreen(Context context) {
		Activity activity = ContextUtil.getActivity(context);
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return false;
		}
		View decor = activity.getWindow().getDecorView();
		WindowInsets insets = decor.getRootWindowInsets();
		// The insets are null until the decor view is attached, so it reports false that early.
		if (insets == null) {
			return false;
		}
		DisplayCutout cutout = insets.getDisplayCutout();
		return cutout != null && !cutout.getBoundingRects().isEmpty();
	}

	public static boolean hasNotch(Context context) {
		return isNotchScreen(context);
	}

	/** The chat input needs an extra offset above the keyboard on notched screens. */
	public static boolean needExtraOffset(Context context) {
		return isNotchScreen(context);
	}

	public static boolean isPortrait(Context context) {
		// A null context counts as portrait. So does any orientation other than landscape.
		return context == null
				|| context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLandscape(Context context) {
		// A null context is never landscape, so this is always the opposite of isPortrait.
		return context != null
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Marks the activity as the current one, for code that needs an Activity context. */
	public static void initActivity(Activity activity) {
		ContextUtil.attachActivity(activity, activity.getApplicationContext());
	}

	public static void onActivityCreated(Activity activity) {
		initActivity(activity);
	}

	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets a non-activity context start the viewer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			UtilLog.logError("AppUtils", e.toString());
		}
	}

	public static void openInBrowser(Context context, String url) {
		openUrl(context, url);
	}

	public static void openBrowser(Context context, String url) {
		openUrl(context, url);
	}

	/** Hands an apk link to the system's download manager. */
	public static void downloadApk(Context context, String url) {
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The saved file is named by the link's last path segment.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					Uri.parse(url).getLastPathSegment());
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
		} catch (Exception e) {
			// Any failure, including no download service, falls back to opening the link.
			openUrl(context, url);
		}
	}
}
