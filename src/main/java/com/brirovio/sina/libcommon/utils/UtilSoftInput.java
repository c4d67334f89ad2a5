/*
 * Opens and closes the soft keyboard through the system InputMethodManager, which each method
 * looks up fresh from the given context and skips when the lookup gives null. Showing for a view
 * focuses it first; hiding works from a window token, which is taken from the activity's decor
 * view when no view is given.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public class UtilSoftInput {

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Shows the keyboard for the view, which takes the focus. */
	public static void showSoftInput(View view) {
		if (view == null) {
			return;
		}
		// The input method attaches to the focused view, so the view must hold focus before
		// showSoftInput is asked for.
		view.requestFocus();
		InputMethodManager imm = imm(view.getContext());
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = imm(context);
		if (imm != null) {
			// Toggles rather than shows, so whether the keyboard ends up visible depends on its
			// state before the call.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = imm(context);
		if (imm == null) {
			return;
		}
		// A context that is not an activity, with no view, hides nothing.
		if (view == null && context instanceof Activity) {
			view = ((Activity) context).getWindow().getDecorView();
		}
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Context context) {
		hideSoftInput(context, null);
	}
}
