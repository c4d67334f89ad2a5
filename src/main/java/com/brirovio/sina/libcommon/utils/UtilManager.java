/*
 * Lazily created singleton that caches one UtilPhone and one UtilSharedP. init builds both from
 * its context. Without init, each getter builds its helper on first request from the context it
 * receives and ignores contexts passed later. The remaining methods are aliases that all return
 * the same UtilPhone as getPhoneUtil.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

public class UtilManager {
	private static UtilManager instance;
	private UtilPhone phoneUtil;
	private UtilSharedP sharedPrefs;

	private UtilManager() {

	}

	public static UtilManager getInstance() {
		if (instance == null) {
			instance = new UtilManager();
		}
		return instance;
	}

	/**
	 * Each call replaces both helpers, so objects handed out earlier are no longer the cached
	 * ones.
	 */
	public void init(Context context) {
		phoneUtil = new UtilPhone(context);
		sharedPrefs = new UtilSharedP(context);
	}

	public UtilPhone getPhoneUtil(Context appContext) {
		if (phoneUtil == null){
			phoneUtil = new UtilPhone(appContext);
		}
		return phoneUtil;
	}
	
	public UtilSharedP getSharedPrefs(Context appContext) {
		if (sharedPrefs == null){
			sharedPrefs = new UtilSharedP(appContext);
		}
		return sharedPrefs;
	}

	// The callers reach the same channel and device values under several names.
	public UtilPhone getConfig(Context context) { return getPhoneUtil(context); }

	public UtilPhone getChannelConfig(Context context) { return getPhoneUtil(context); }

	public UtilPhone getChannelInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getAppInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getClientInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getDeviceInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getLoginInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getUserInfo(Context context) { return getPhoneUtil(context); }

	public UtilPhone getUtil(Context context) { return getPhoneUtil(context); }

	/**
	 * getPreferences and getSharePreference return the UtilPhone, not the UtilSharedP that
	 * getSharedPrefs returns.
	 */
	public UtilPhone getPreferences(Context context) { return getPhoneUtil(context); }

	public UtilPhone getSharePreference(Context context) { return getPhoneUtil(context); }

	public UtilPhone getTextConverter(Context context) { return getPhoneUtil(context); }

	public UtilPhone with(Context context) { return getPhoneUtil(context); }
}
