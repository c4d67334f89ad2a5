/*
 * Hit-tests screen coordinates against a view's on-screen rectangle and sets an activity window to
 * full screen. The float and isPointInView variants all funnel into the int isTouchInView, and
 * setWindowStyle into initWindow.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UtilWindow {

	public static Activity getActivity(Context context) {
		return ContextUtil.getActivity(context);
	}

	/** The view's rectangle on the screen. */
	public static Rect getViewRect(View view) {
		int[] location = new int[2];
		// Screen coordinates, so the point given to isTouchInView must be raw screen values such
		// as getRawX and getRawY, not view-local ones.
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/** Whether the screen point (x, y) lies on the view. */
	public static boolean isTouchInView(View view, int x, int y) {
		// A hidden or gone view never counts as touched, even where its rectangle covers the
		// point.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Rect.contains takes the left and top edges but not the right and bottom, so a
		// 100-pixel-wide view at x 0 covers 0 to 99.
		return getViewRect(view).contains(x, y);
	}

	public static boolean isTouchInView(View view, float x, float y) {
		// The cast truncates toward zero, so 10.9 becomes 10.
		return isTouchInView(view, (int) x, (int) y);
	}

	public static boolean isPointInView(View view, int x, int y) {
		return isTouchInView(view, x, y);
	}

	public static boolean isPointInView(View view, float x, float y) {
		return isTouchInView(view, (int) x, (int) y);
	}

	/** Full screen, the keyboard resizing the content. */
	public static void initWindow(Activity activity) {
		Window window = activity.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static void setWindowStyle(Activity activity) {
		initWindow(activity);
	}
}
