package com.player.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The database of the background music list (downloaded and local songs).
 */
public class MyDbXUtils {
	public static DbUtils getMusicDbUtils(Context context, String dbName) {
		// dbName names the database; callers reach the same data only by passing the same name.
		return DbUtils.create(context, dbName);
	}
}
