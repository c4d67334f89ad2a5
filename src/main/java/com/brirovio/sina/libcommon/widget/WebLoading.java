/*
 * Owns one indeterminate ProgressBar, hidden at first, which attachTo places centred in a
 * container and which showLoading and hideLoading show or hide.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The spinner that web pages show over their container while a page loads. */
public class WebLoading {
	private final ProgressBar progressBar;

	public WebLoading(Context context) {
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
	}

	/** Puts the spinner in the middle of the container. */
	public void attachTo(View container) {
		// Anything that is not a ViewGroup cannot hold the bar and is ignored.
		if (!(container instanceof ViewGroup)) {
			return;
		}
		// A view can have only one parent, so the bar is taken out of its last container before
		// being added again.
		if (progressBar.getParent() instanceof ViewGroup) {
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
		ViewGroup group = (ViewGroup) container;
		ViewGroup.LayoutParams params;
		if (group instanceof FrameLayout) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		} else if (group instanceof android.widget.RelativeLayout) {
			android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
			params = p;
		} else {
			// Any other kind of group gets plain wrap-content params, with no centring.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		group.addView(progressBar, params);
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

}
