/*
 * Tracks activities through weak references so that every registered screen still alive can be
 * finished at once. Holding references weakly means the list never keeps a destroyed activity in
 * memory.
 */
package cn.valratia.activity.custom;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityManagerEx {

	private static List<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>(20);
	
	/**
	 * Drops every reference without finishing anything, so activities registered earlier can no
	 * longer be closed through finishActivities.
	 */
	public static void clearActivities()
	{
		activityRefs.clear();
	}
	
	public static void addActivity(Activity activity)
	{
		WeakReference<Activity> refActivity = new WeakReference<Activity>(activity);
		activityRefs.add(refActivity);
	}
	
	/**
	 * Calls finish on each activity not yet collected, skipping cleared references, then empties
	 * the list.
	 */
	public static void finishActivities()
	{
		for (WeakReference<Activity> refActivity: activityRefs)
		{
			if (refActivity.get() != null)
			{
				refActivity.get().finish();
			}
		}
		activityRefs.clear();
	}
}
