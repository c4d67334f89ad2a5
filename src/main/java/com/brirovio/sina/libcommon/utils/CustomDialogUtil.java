/*
 * Static fields hold the single open dialog, its listener and a showing flag. Each show first
 * closes the previous dialog without notifying its listener. Clicks and cancels go through answer,
 * which clears the listener before calling it, so a second answer for the same dialog finds
 * nothing to call. The dismiss hook clears the fields only while they still point at that dialog,
 * so a late dismiss of an old dialog cannot wipe a newer one.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;

/**
 * The app's two-button question dialog, one at a time. The listener hears OnClick(false) for the
 * first (confirm) button and OnClick(true) for the second (cancel) button or the back key.
 */
public class CustomDialogUtil {

	public interface CustomDlgOnClick {
		void OnClick(boolean isCancel);
	}

	private static AlertDialog dialog;
	private static CustomDlgOnClick listener;
	private static boolean showing;

	public static AlertDialog show(Context context, String title, String content, String okText, String cancelText,
								   CustomDlgOnClick onClick, boolean cancelable) {
		// Both convenience overloads pass 0 for every colour and keep the theme's colours.
		return showDialog(context, title, content, okText, cancelText, cancelable, 0, 0, 0, onClick);
	}

	public static AlertDialog showDialog(Context context, String title, String content, String okText, String cancelText,
										 CustomDlgOnClick onClick, boolean cancelable) {
		return showDialog(context, title, content, okText, cancelText, cancelable, 0, 0, 0, onClick);
	}

	/** Colours of 0 keep the theme's colour. */
	public static AlertDialog showDialog(Context context, String title, String content, String okText, String cancelText,
										 boolean cancelable, int titleColor, int okColor, int cancelColor,
										 final CustomDlgOnClick onClick) {
		// When the activity is finishing, no dialog is shown, null is returned and any previous
		// dialog stays open.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		// Closes the previous dialog silently, so its listener never hears about it.
		dismissDialog(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(content);
		builder.setCancelable(cancelable);
		// An empty text leaves that button out.
		if (!TextUtils.isEmpty(okText)) {
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					answer(false);
				}
			});
		}
		if (!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					answer(true);
				}
			});
		}
		// Back-key or outside-touch cancelling, allowed only when cancelable, reports the same as
		// the cancel button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				answer(true);
			}
		});
		final AlertDialog shown = builder.create();
		shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (dialog == shown) {
					dialog = null;
					listener = null;
					showing = false;
				}
			}
		});
		// The fields are set before show(), so callbacks fired while the dialog opens already see
		// them.
		dialog = shown;
		listener = onClick;
		showing = true;
		shown.show();
		// getButton only returns buttons after show(), so the colours are applied here.
		if (okColor != 0) {
			Button ok = shown.getButton(DialogInterface.BUTTON_POSITIVE);
			if (ok != null) ok.setTextColor(okColor);
		}
		if (cancelColor != 0) {
			Button cancel = shown.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (cancel != null) cancel.setTextColor(cancelColor);
		}
		return shown;
	}

	private static void answer(boolean isCancel) {
		// The listener is read and cleared before the call, so a listener that opens a new dialog
		// keeps that dialog's listener intact.
		CustomDlgOnClick l = listener;
		listener = null;
		showing = false;
		if (l != null) {
			l.OnClick(isCancel);
		}
	}

	public static boolean isShowing() {
		return showing;
	}

	/**
	 * Changes only the flag; no dialog is shown or hidden.
	 */
	public static void setShowing(boolean isShowing) {
		showing = isShowing;
	}

	/** Closes the open dialog; with notify, its listener hears a cancel first. */
	public static void dismissDialog(final boolean notify) {
		// Off the main thread the call re-posts itself and returns at once, before the dialog has
		// closed.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissDialog(notify);
				}
			});
			return;
		}
		AlertDialog d = dialog;
		// The cancel is reported before the fields are cleared, while the listener is still set.
		if (notify) {
			answer(true);
		}
		dialog = null;
		listener = null;
		showing = false;
		// Exceptions from dismiss, such as one thrown when the window is already gone, are logged
		// instead of thrown.
		if (d != null && d.isShowing()) {
			try {
				d.dismiss();
			} catch (Exception e) {
				UtilLog.logError("CustomDialogUtil", e.toString());
			}
		}
	}

	public static void dismissAll() {
		dismissDialog(false);
	}
}
