package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The app's channel and device values: the channel (qid, sqid, cid) comes from the manifest's
 * meta-data, the version and name from the package, the device id from the system.
 */
public class UtilPhone {
	private static final String DEFAULT_QID = "show20000";
	private final Context context;
	private Bundle metaData;

	public UtilPhone(Context context) {
		// The application context is kept where there is one, so this object holds no activity
		// alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		refresh();
	}

	public void refresh() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the lookup fails or the manifest sets none, and the getters
			// then give their defaults.
			metaData = info.metaData;
		} catch (Exception e) {
			metaData = null;
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getDeviceId() {
		return getDeviceId(context);
	}

	/** A meta-data value of the manifest, null when it is not there. */
	public String getMetaData(String key) {
		if (metaData == null || !metaData.containsKey(key)) {
			return null;
		}
		// String.valueOf is used because the manifest stores numeric meta-data values as numbers,
		// not strings.
		return String.valueOf(metaData.get(key));
	}

	public String getString(String key) {
		return getMetaData(key);
	}

	/** A channel value such as "sqid"; "0" when the manifest does not set it. */
	public String getValue(String key) {
		String value = getMetaData(key);
		return value == null ? "0" : value;
	}

	/**
	 * The key is passed through, so this reads any channel value, not only "sqid".
	 */
	public String getSqid(String key) {
		return getValue(key);
	}

	public String getQid() {
		String qid = getMetaData("qid");
		return qid == null ? DEFAULT_QID : qid;
	}

	public String getChannelId() {
		return getQid();
	}

	public String getChannel() {
		return getQid();
	}

	public String getCid() {
		return getValue("cid");
	}

	public String getArea() {
		return getCid();
	}

	public String getMuid() {
		return getCid();
	}

	private PackageInfo packageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public String getVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public String getVersionName() {
		return getVersion();
	}

	public String getBuildNumber() {
		PackageInfo info = packageInfo();
		// "0" when the package info cannot be read.
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	public String getAppName() {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public int getStatusBarHeight() {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the system defines no status bar height.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public String getTimeStamp() {
		// Seconds, not milliseconds.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The channel part of a request: "&qid=..&sqid=..&version=..". */
	public String getExtraParams() {
		// For example, with no meta-data this gives "&qid=show20000&sqid=0&version=" followed by
		// the version name.
		return "&qid=" + getQid() + "&sqid=" + getValue("sqid") + "&version=" + getVersion();
	}

	private SharedPreferences prefs() {
		// This class only reads this file. Keys that were never saved give "", false and 0.
		return context.getSharedPreferences("USERAUDO", Context.MODE_PRIVATE);
	}

	public String getToken() {
		return prefs().getString("token", "");
	}

	public boolean getLoginFlag() {
		return prefs().getBoolean("login_flag", false);
	}

	public int getLoadStatus() {
		return prefs().getInt("load_status", 0);
	}

	/** Gift and other names from the server are shown as they come. */
	public String convert(String text) {
		return text;
	}
}
