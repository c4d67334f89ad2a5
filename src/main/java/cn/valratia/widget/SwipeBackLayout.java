/*
 * FrameLayout that lets the user drag its content vertically and, on release, animates it either
 * nearly a full height away or back to rest. setOnScrollBitmap must be called before touches
 * arrive, because the drag and the animation scroll both the content and a second target view by
 * the same amounts. A drag starts only when getBitmapDrawable yields a drawable, which
 * dispatchDraw paints in the band above or below the content during the swipe.
 * onInterceptTouchEvent claims mostly vertical moves from children. onTouchEvent performs the drag
 * and the release decision, and computeScroll drives the animation and releases the snapshot at
 * its end.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
	private static final String TAG = SwipeBackLayout.class.getSimpleName();

	private boolean closing;
	private Drawable backgroundDrawable;
	private boolean dragging;
	private View contentView;
	private int downY;
	private int lastY;
	private int downX;
	/* state */
	private int swipeState;
	private int containerHeight;
	private final Scroller scroller;
	/**
	 * Twice the system touch slop, in pixels.
	 */
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	/**
	 * ViewPagers found anywhere under this layout, appended to by onLayout.
	 */
	private final List<ViewPager> viewPagers = new LinkedList<>();

	private Bitmap snapshot;
	private View bitmapTarget;

	public SwipeBackLayout(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
		scroller = new Scroller(context);
		swipeState = SWIPE_NONE;
	}

	private void trackVelocity(final MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	/**
	 * Depth-first walk; a ViewPager's own children are not searched.
	 */
	private void collectViewPagers(final List<ViewPager> target, final ViewGroup layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewPager) {
				target.add((ViewPager) child);
			} else if (child instanceof ViewGroup) {
				collectViewPagers(target, (ViewGroup) child);
			}
		}
	}

	/**
	 * Returns the first pager whose hit rect, in its parent's coordinates, contains the event's
	 * local position, or null.
	 */
	private ViewPager findViewPagerAt(List<ViewPager> viewPagers, MotionEvent event) {
		if (viewPagers == null || viewPagers.size() == 0) {
			return null;
		}
		Rect r = new Rect();
		for (ViewPager pager : viewPagers) {
			pager.getHitRect(r);
			if (r.contains((int) event.getX(), (int) event.getY())) {
				return pager;
			}
		}
		return null;
	}

	/**
	 * Animates scrollY to -containerHeight + 1, moving the content down to within a pixel of a
	 * full height, over half the distance in ms. E.g. height 1000 and scrollY -300 give dy 700,
	 * ending at -999 after 350 ms.
	 */
	private void scrollUp() {
		int scrollY = contentView.getScrollY();
		int dy = containerHeight + scrollY;
		scroller.startScroll(0, contentView.getScrollY(), 0, (-dy) + 1, Math.abs(dy) / 2);
		postInvalidate();
		return;
	}

	/**
	 * Animates scrollY back to 0, one ms per pixel.
	 */
	private void scrollBack() {
		int scrollY = contentView.getScrollY();
		scroller.startScroll(0, contentView.getScrollY(), 0, -scrollY, Math.abs(scrollY));
		postInvalidate();
		return;
	}

	private int getXScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	/**
	 * Pixels per second, positive downward.
	 */
	private int getYScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getYVelocity();
	}

	/**
	 * Mirror of scrollUp, ending at scrollY containerHeight + 1 with the content moved up. E.g.
	 * scrollY 300 with height 1000 gives dy 700 and ends at 1001 after 350 ms.
	 */
	private void scrollDown() {
		int dy = containerHeight - contentView.getScrollY();
		scroller.startScroll(0, contentView.getScrollY(), 0, dy + 1, Math.abs(dy) / 2);
		postInvalidate();
		return;
	}

	private void setContentView(View view) {
		contentView = (View) view.getParent();

	}

	private static final int SWIPE_NONE = 0;
	private static final int SWIPE_UP = 0x2;
	private static final int SWIPE_DOWN = 0x1;

	@Override
	public void computeScroll() {
		// computeScrollOffset still returns true on the step that reaches the end, so isFinished
		// is seen true here once, and the state and snapshot are cleared then.
		if (scroller.computeScrollOffset()) {
			contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());

			bitmapTarget.scrollTo(scroller.getCurrX(), scroller.getCurrY());

			postInvalidate();

			if (scroller.isFinished()) {
				swipeState = SWIPE_NONE;
				clearSnapshot();
			}
		}
	}

	/**
	 * Wraps the snapshot in a new drawable on each call when one exists; otherwise it returns
	 * whatever drawable is held, which may be null.
	 */
	public Drawable getBitmapDrawable() {
		if (snapshot != null) {
			backgroundDrawable = new BitmapDrawable(snapshot);
		}
		return backgroundDrawable;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// For SWIPE_UP the drawable fills the containerHeight band ending at the content's top;
		// for SWIPE_DOWN, the band starting at its bottom.
		if (backgroundDrawable != null && contentView != null) {
			if (swipeState == SWIPE_UP) {
				int left = contentView.getLeft();
				int right = contentView.getRight();
				int bottom = contentView.getTop();
				int top = bottom - containerHeight;
				backgroundDrawable.setBounds(left, top, right, top + containerHeight);
				backgroundDrawable.draw(canvas);
			} else if (swipeState == SWIPE_DOWN) {
				int left = contentView.getLeft();
				int right = contentView.getRight();
				int top = contentView.getBottom();
				int bottom = top + containerHeight;
				backgroundDrawable.setBounds(left, top, right, bottom);
				backgroundDrawable.draw(canvas);
			}
		}
	}

	public void clearSnapshot() {
		// The bitmap is recycled only while a drawable is held, and the drawable is dropped either
		// way.
		if (backgroundDrawable != null) {
			if (snapshot != null) {
				snapshot.recycle();

				snapshot = null;
			}
			backgroundDrawable = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {

		final ViewPager pager = findViewPagerAt(viewPagers, ev);
		Log.i(TAG, "mViewPager = " + pager);
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// The down position is recorded here, since onTouchEvent does not handle ACTION_DOWN.
			downY = lastY = (int) ev.getRawY();
			downX = (int) ev.getRawX();
			break;

		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getRawY();
			// Claims the gesture once it moves more than touchSlop vertically from the down point
			// while staying under touchSlop horizontally, and only when no swipe is under way. Raw
			// screen coordinates keep the test independent of this view's scroll.
			if (swipeState == SWIPE_NONE && Math.abs(y - downY) > touchSlop && Math.abs((int) ev.getRawX() - downX) < touchSlop) {
				return true;
			}
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// containerHeight sets the distance of the close animations and the half-height
			// threshold used on release.
			containerHeight = getHeight();
			// Collect every ViewPager nested in this layout
			collectViewPagers(viewPagers, this);
			Log.i(TAG, "ViewPager size = " + viewPagers.size());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		trackVelocity(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getRawY();
			// dy is positive when the finger moves up; e.g. lastY 500 to y 520 gives -20, and
			// scrollBy(0, -20) shifts the content 20 px down.
			int dy = lastY - y;
			lastY = y;
			if (swipeState == SWIPE_NONE) {
				// dragging is set only if this move passes the slop test. When the layout
				// intercepted the gesture, this first move is the one that passed the same test.
				if (Math.abs(y - downY) > touchSlop && Math.abs((int) event.getRawX() - downX) < touchSlop) {

					dragging = true;
				}
				// The direction is decided on the first move with no swipe under way: SWIPE_DOWN
				// when the finger is at or above the down point, SWIPE_UP when below. Without a
				// drawable the swipe is cancelled.
				swipeState = (y <= downY) ? SWIPE_DOWN : SWIPE_UP;
				if (getBitmapDrawable() == null) {
					dragging = false;
					swipeState = SWIPE_NONE;
				}
			}

			if (y - downY != 0) {
				if (dragging) {
					contentView.scrollBy(0, dy);

					bitmapTarget.scrollBy(0, dy);
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			dragging = false;
			int velocity = getYScrollVelocity();

			Log.d(TAG, "spead is " + velocity);

			// A fling faster than 60 px/s in the swipe's direction closes at once.
			if (swipeState == SWIPE_UP && velocity > 60) {
				closing = true;
				scrollUp();
				return true;
			} else if (swipeState == SWIPE_DOWN && velocity < -60) {
				closing = true;
				scrollDown();
				return true;
			}

			// Otherwise the content closes only if dragged at least half the height, e.g. 500 px
			// for a 1000 px layout, and springs back if not.
			final int threshold = containerHeight / 2;
			if (Math.abs(contentView.getScrollY()) >= threshold) {
				closing = true;
				if (swipeState == SWIPE_UP) {
					scrollUp();
				} else {
					scrollDown();
				}
			} else {
				scrollBack();
				closing = false;
			}
			break;
		}
		// Returning true consumes every event, so an ACTION_DOWN reaching here keeps the rest of
		// the gesture coming to this view.
		return true;
	}

	// Sets the view that scrolls together with this layout; the listener is not used.
	public void setOnScrollBitmap(IScrollBitmapListner scrollViewBitmap, View bitmapTarget) {

		this.bitmapTarget = bitmapTarget;

		// The layout itself becomes the scrolled content.
		this.contentView = this;

	}

	public interface IScrollBitmapListner {

	}
}
