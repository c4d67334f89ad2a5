/*
 * Derives the cache and data directory paths from one base directory. At class load baseDir is
 * empty, so the paths start as root-relative names such as "/musicCache"; setBaseDir recomputes
 * every path from the new base.
 */
package cn.valratia.util;

import android.os.Build;

import java.net.URLEncoder;

public class Settings {
	public static String baseDir = "";
	public static String musicCacheDir = baseDir + "/musicCache";
	public static String lrcCacheDir = baseDir + "/lrcCache";
	public static String musicDbCacheDir = baseDir + "/musicDbCache";
	public static String giftCacheDir = baseDir + "/giftCache";
	public static String giftResDir = giftCacheDir + "/res";
	public static String userHeadCacheDir = baseDir + "/userHeadCache";
	public static String dataDir = baseDir + "/data";

	/**
	 * Order matters: giftResDir is built from the just-updated giftCacheDir, so setBaseDir("/x")
	 * gives giftCacheDir "/x/giftCache" and giftResDir "/x/giftCache/res".
	 */
	public static void setBaseDir(String baseDir) {
		Settings.baseDir = baseDir;
		Settings.musicCacheDir = Settings.baseDir + "/musicCache";
		lrcCacheDir = Settings.baseDir + "/lrcCache";
		musicDbCacheDir = Settings.baseDir + "/musicDbCache";
		giftCacheDir = Settings.baseDir + "/giftCache";
		giftResDir = Settings.giftCacheDir + "/res";
		userHeadCacheDir = Settings.baseDir + "/userHeadCache";
		dataDir = Settings.baseDir + "/data";
	}

	/**
	 * Computed once at class load; the single-argument URLEncoder.encode uses the platform default
	 * charset.
	 */
	public final static String equipment = URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL);
	/**
	 * Build.VERSION.SDK is the API level as a string.
	 */
	public final static String pversion = Build.VERSION.SDK;
}
