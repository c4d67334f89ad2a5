package cn.valratia.util;

import android.content.Context;

public class UtilManager {
	private static UtilManager instance;
	private UtilPhone phoneUtil;
	private UtilSharedP sharedPrefs;

	private UtilManager() {

	}

	/**
	 * Lazy creation without synchronization, so concurrent first calls can create separate
	 * instances.
	 */
	public static UtilManager getInstance() {
		if (instance == null) {
			instance = new UtilManager();
		}
		return instance;
	}

	public void init(Context context) {
		phoneUtil = new UtilPhone(context);
		sharedPrefs = new UtilSharedP(context);
	}

	/**
	 * Falls back to creating the helper when init() has not run. Once created, the appContext
	 * argument is ignored.
	 */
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
}
