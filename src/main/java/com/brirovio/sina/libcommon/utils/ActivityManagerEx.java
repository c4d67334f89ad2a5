/*
 * Keeps weak references to the activities passed to addActivity, so they can be found by class
 * name or finished together without keeping them alive. All state is one static list. setTag, init
 * and finishActivities each empty it, so activities registered before those calls are no longer
 * tracked.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManagerEx {
	public static String tag = null;

	/**
	 * activity引用列表
	 */
	private static final List<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>(
			20);

	/**
	 * Scans every live reference and keeps overwriting the result, so it returns the last activity
	 * whose class name equals name exactly, or null if none matches.
	 */
	public static Activity getActivityByName(String name) {
		Activity activity = null;
		Iterator iterator = activityRefs.iterator();

		while (iterator.hasNext()) {
			WeakReference n = (WeakReference) iterator.next();
			if(n.get()==null)
				continue;
			if (((Activity) n.get()).getClass().getName()
					.compareTo(name) == 0) {
				activity = (Activity) n.get();
			}
		}

		return activity;
	}

	/**
	 * 关闭所有的activity
	 */
	public static void finishAll() {
		finishActivities(false);
	}

	/**
	 * 关闭所有的activity，hasMyActivity为true时保留主界面
	 */
	public static void finishActivities(boolean hasMyActivity) {
		try {
			Iterator<WeakReference<Activity>> iterator = activityRefs
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<Activity> a = iterator.next();
				if (a.get() == null) {
					continue;
				}
				if (!a.get().isFinishing()) {
					// With hasMyActivity true, only the class named here is spared from finish().
					// Its reference is still dropped by the clear below.
					if(!hasMyActivity || a.get().getClass().getName().compareTo("cn.valratia.main.MainActivity")!=0)
					a.get().finish();
				}
			}
		} catch (Exception e) {
		}
		activityRefs.clear();
	}

	public static void setTag(String t) {
		activityRefs.clear();
		tag = t;
	}

	/** Starts the app's process with an empty list. */
	public static void init() {
		activityRefs.clear();
	}

	public static void addActivity(Activity a) {
		WeakReference<Activity> ref = new WeakReference<Activity>(a);
		activityRefs.add(ref);
	}
}
