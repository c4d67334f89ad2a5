/*
 * Draws a vertical wheel of strings whose position is a pixel offset, totalScrollY, added to a
 * starting line, initPosition; onDraw turns the pair into the centred index and stores it as
 * selectedItem. Dragging changes the offset directly. A fling starts a timer task given the
 * velocity every 20 ms, and a release without a fling starts one every 10 ms given the signed
 * remainder past a line boundary. Each new task cancels the previous timer, so at most one runs.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A wheel of text lines (years, months, days) that scrolls, flings and snaps to a line; the line in
 * the middle is the selected one. Without loop it stops at the first and last line.
 */
public class LoopView extends View {
	/**
	 * Seven lines fit the height: with 50-pixel lines the view is 350 high and the middle line is
	 * the fourth.
	 */
	private static final int ITEMS_VISIBLE = 7;

	LoopListener listener;
	final MessageHandler handler;
	private final GestureDetector gestureDetector;
	Timer timer;

	List<String> items = new ArrayList<String>();
	boolean loop = true;
	/**
	 * The index shown in the middle while totalScrollY is zero.
	 */
	int initPosition;
	/**
	 * Pixels scrolled from initPosition; positive moves toward later items, whole lines give the
	 * index change and the remainder the partial offset.
	 */
	int totalScrollY;
	float lineSpacingMultiplier = 2.0F;
	/**
	 * Measured once in the constructor from the centre paint.
	 */
	int maxTextHeight;
	private int selectedItem;

	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// scaledDensity makes the text follow the user's font-size setting.
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		outerPaint.setColor(0xffafafaf);
		outerPaint.setTextSize(16 * density);
		outerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0xff313131);
		centerPaint.setTextSize(18 * density);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffc5c5c5);
		Rect bounds = new Rect();
		centerPaint.getTextBounds("\u661f0", 0, 2, bounds);
		maxTextHeight = bounds.height();
		handler = new MessageHandler(this);
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		// With long press on, a held finger would get a long press and then no scroll events; off,
		// it can hold and then drag.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setList(List<String> list) {
		// initPosition is kept; onDraw wraps or clamps it against the new size.
		items = list == null ? new ArrayList<String>() : list;
		totalScrollY = 0;
		invalidate();
	}

	public void setNotLoop() {
		loop = false;
	}

	public void setCurrentItem(int position) {
		// An out-of-range position, including any position on an empty list, falls back to 0.
		if (position < 0 || position >= items.size()) {
			position = 0;
		}
		initPosition = position;
		selectedItem = position;
		totalScrollY = 0;
		invalidate();
	}

	public void setListener(LoopListener listener) {
		this.listener = listener;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	static int getSelectedItem(LoopView view) {
		return view.selectedItem;
	}

	private int lineHeight() {
		// At least 1, so the divisions by line height in onDraw, onMeasure and smoothScroll never
		// divide by zero.
		return Math.max(1, (int) (lineSpacingMultiplier * maxTextHeight));
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Snaps onto the nearest line. */
	static void smoothScroll(LoopView view) {
		view.cancelTimer();
		// Java's % keeps the sign, so -130 with 50-pixel lines gives -30, not 20.
		int offset = view.totalScrollY % view.lineHeight();
		view.timer = new Timer();
		// The task runs every 10 ms on the Timer's own thread, not on the UI thread.
		view.timer.schedule(new MTimer(view, offset, view.timer), 0L, 10L);
	}

	final void startFling(float velocityY) {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new LoopTimerTask(this, velocityY, timer), 0L, 20L);
	}

	/** Tells the listener which line ended up in the middle. */
	final void onItemSelected() {
		if (listener != null) {
			// Posted to the UI thread 200 ms later; with no listener nothing is reported.
			postDelayed(new LoopRunnable(this), 200L);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is fixed at seven lines whatever the parent allows, and the width is the
		// spec's size.
		setMeasuredDimension(width, lineHeight() * ITEMS_VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = items.size();
		if (size == 0) {
			return;
		}
		int line = lineHeight();
		// Integer division truncates toward zero: with 50-pixel lines, 120 gives change 2 and
		// offset 20, and -120 gives change -2 and offset -20.
		int change = totalScrollY / line;
		int center = initPosition + change;
		if (loop) {
			// The double modulo keeps the index non-negative, so -2 on a 12-item list becomes 10.
			center = ((center % size) + size) % size;
		} else {
			center = Math.max(0, Math.min(size - 1, center));
		}
		// Besides setCurrentItem, only a drawn frame sets selectedItem, so getSelectedItem
		// reflects the last frame.
		selectedItem = center;
		int offset = totalScrollY % line;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawLine(0, cy - line / 2f, getWidth(), cy - line / 2f, linePaint);
		canvas.drawLine(0, cy + line / 2f, getWidth(), cy + line / 2f, linePaint);
		int half = ITEMS_VISIBLE / 2;
		// One extra line above and one below the seven visible ones, so lines sliding in at the
		// edges are drawn.
		for (int k = -half - 1; k <= half + 1; k++) {
			int index = initPosition + change + k;
			if (loop) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			// Each line sits k lines from the centre, raised by the partial offset; half the text
			// height brings the baseline down so the text sits about centred.
			float y = cy + k * line - offset + maxTextHeight / 2f;
			// The centre paint is used only while the middle line is less than half a line off
			// centre.
			Paint paint = (k == 0 && Math.abs(offset) < line / 2) ? centerPaint : outerPaint;
			canvas.drawText(items.get(index), cx, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first; a true result ends the gesture without the snap
		// below.
		boolean flung = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen Y, so the delta does not change when the view itself moves.
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getRawY();
				totalScrollY += (int) (lastY - y);
				lastY = y;
				if (!loop) {
					int line = lineHeight();
					int top = -initPosition * line;
					int bottom = (items.size() - 1 - initPosition) * line;
					// Stops the centre at the first and last line: with initPosition 3, 10 items
					// and 50-pixel lines the scroll stays within -150 to 300.
					totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
				}
				invalidate();
				break;
			// Any other action, UP and CANCEL included, snaps to a line unless the detector
			// returned true.
			default:
				if (!flung) {
					smoothScroll(this);
				}
				break;
		}
		// Always consumed, so the view receives the rest of the gesture.
		return true;
	}
}
