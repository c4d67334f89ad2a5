/*
 * Sets the status bar to a colour, or makes it transparent with the content drawn beneath it, on
 * Lollipop and later only; older versions are left as they are. Both paths clear the translucent
 * flag and ask the window to draw the system bar background, which setStatusBarColor needs in
 * order to take effect.
 */
package com.brirovio.sina.libcommon.utils.statusBar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/** Colours the status bar, or lays the screen under a transparent one. */
public class ImmerseStatusBar {

	public static void setStatusBarColor(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		int color = ContextCompat.getColor(activity, colorRes);
		window.setStatusBarColor(color);
		// Content shows through a partly transparent colour only if the layout extends under the
		// bar, hence the full-screen layout flags.
		if (Color.alpha(color) < 255) {
			// setSystemUiVisibility replaces all flags, so any set earlier on the decor view, such
			// as a light status bar, are cleared.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/** The content goes under a transparent status bar. */
	public static void setImmersive(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	public static void setStatusBar(Activity activity) {
		setImmersive(activity);
	}
}
