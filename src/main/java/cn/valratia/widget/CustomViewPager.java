/*
 * A ViewPager whose swipe interception can be turned off with setScanScroll.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	private boolean scanScrollEnabled = true;
	public CustomViewPager(Context context) {
		super(context);
	}
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Enabled by default; when disabled, returning false means the pager never takes a touch
		// stream away from its child views.
		if (scanScrollEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
	public void setScanScroll(boolean scanScrollEnabled) {
		this.scanScrollEnabled = scanScrollEnabled;
	}
}
