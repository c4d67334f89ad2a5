/*
 * attachActivity keeps the activity only through a weak reference, so a destroyed activity can be
 * collected and getActivity then yields null. On the first attach it fills the typeface fields,
 * with robotoRegularTypeface serving as the loaded-once flag. getActivity prefers an Activity
 * found by unwrapping the given context.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The activity in front and the app's shared typefaces, loaded once when the first activity
 * attaches. The typefaces stay null until then.
 */
public class ContextUtil {
	public static Typeface robotoMediumTypeface;
	public static Typeface robotoRegularTypeface;
	public static Typeface pslBoldTypeface;
	public static Typeface dincondensedboldTypeface;
	/**
	 * After loading, this holds the same object as dincondensedboldTypeface.
	 */
	public static Typeface dinCondensedBoldTypeface;
	public static Typeface titleTextStyle;
	public static Typeface bodyTextStyle;

	private static WeakReference<Activity> currentActivity;

	public static void attachActivity(Activity activity, Context appContext) {
		currentActivity = new WeakReference<Activity>(activity);
		if (robotoRegularTypeface == null) {
			robotoMediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			robotoRegularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
			pslBoldTypeface = Typeface.DEFAULT_BOLD;
			try {
				// A missing or unreadable asset makes createFromAsset throw, and the default bold
				// typeface is used instead.
				dincondensedboldTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/DIN-CondensedBold.ttf");
			} catch (Exception e) {
				dincondensedboldTypeface = Typeface.DEFAULT_BOLD;
			}
			dinCondensedBoldTypeface = dincondensedboldTypeface;
			titleTextStyle = Typeface.DEFAULT_BOLD;
			bodyTextStyle = Typeface.DEFAULT;
		}
	}

	/** The activity behind a context; the attached one when the context wraps none. */
	public static Activity getActivity(Context context) {
		Context c = context;
		// Unwraps the ContextWrapper chain. A context with no Activity in it, or a null context,
		// falls back to the attached activity.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return currentActivity == null ? null : currentActivity.get();
	}

	public static Activity getActivityFromView(View view) {
		return view == null ? null : getActivity(view.getContext());
	}
}
