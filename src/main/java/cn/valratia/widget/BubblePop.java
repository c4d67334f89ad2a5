/*
 * Shows a text bubble in a PopupWindow placed beside an anchor view. The Builder collects the
 * anchor, text, gravity and outside-touch setting. Construction inflates the bubble layout from
 * the anchor's context, so the anchor must be set before build. show measures the content, reads
 * the anchor's visible rectangle and turns the gravity into a top-left position, and dismiss
 * closes and drops the current window.
 */
package cn.valratia.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnevia.live.R;

public class BubblePop {
	private View anchorView;
	private PopupWindow popupWindow;
	private int layoutId;
	private String text;
	private boolean outsideTouchable;
	public View contentView;
	private int gravity;

	private Point computePosition(View anchor, int gravity, View contentView) {
		Rect rect = new Rect();
		Point point = new Point();
		// Measured with unspecified specs so the bubble's natural size is known before it is
		// shown, which the offsets below need.
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();
		anchor.getGlobalVisibleRect(rect);
		point.x = computeX(gravity, rect, width);
		point.y = computeY(gravity, rect, height);
		return point;
	}

	private boolean hasFlag(int flags, int flag) {
		// Requires every bit of flag to be present. Center checks compare the masked axis
		// instead, since the center bits are shared with the other flags of that axis.
		return (flags & flag) == flag;
	}

	/**
	 * Example with an anchor spanning x 100 to 300 and a bubble 80 wide: LEFT gives 20, so the
	 * bubble ends at the anchor's left edge. CENTER_HORIZONTAL gives 160, and anything else,
	 * including gravity 0, gives 300.
	 */
	private int computeX(int gravity, Rect rect, int width) {
		if (hasFlag(gravity, Gravity.LEFT)) {
			return rect.left - width;
		} else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
			return rect.centerX() - width / 2;
		} else {
			return rect.right;
		}
	}

	/**
	 * Same rule vertically: TOP places the bubble fully above the anchor, center aligns the
	 * middles, and any other value, gravity 0 included, puts it just below.
	 */
	private int computeY(int gravity, Rect rect, int height) {
		if (hasFlag(gravity, Gravity.TOP)) {
			return rect.top - height;
		} else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
			return rect.centerY() - height / 2;
		} else {
			return rect.bottom;
		}
	}

	private void showPopup(View anchor, String text, int gravity,
			boolean outsideTouchable) {
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (outsideTouchable) {
			// A fully transparent background drawable is set together with outside touchability so
			// that touches outside the bubble can dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);
		}
		Point point = computePosition(anchor, gravity, contentView);
		// LEFT | TOP makes the computed point the bubble's top-left corner.
		popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, point.x, point.y);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Clearing the field makes a second dismiss call do nothing.
			popupWindow = null;
		}
	}

	public void show() {
		showPopup(anchorView, text, gravity, outsideTouchable);
	}

	private BubblePop(Builder builder) {
		this.layoutId = builder.layoutId;
		this.outsideTouchable = builder.outsideTouchable;
		this.anchorView = builder.anchorView;
		this.text = builder.text;
		this.gravity = builder.gravity;
		// A zero layout id falls back to the default bubble layout.
		if (layoutId == 0) {
			layoutId = R.layout.bubble_tip_point_down;
		}
		contentView = LayoutInflater.from(anchorView.getContext()).inflate(layoutId, null, false);
		// The builder's text is written into the layout's text view; a caller may set it again later.
		((TextView) contentView.findViewById(R.id.tv_content)).setText(text);
	}

	public static final class Builder {
		private View anchorView;
		private int layoutId;
		private String text;
		private boolean outsideTouchable;
		private int gravity;

		public Builder() {
		}

		public BubblePop build() {
			return new BubblePop(this);
		}

		public Builder setOutsideTouchable(boolean outsideTouchable) {
			this.outsideTouchable = outsideTouchable;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setAnchorView(View anchorView) {
			this.anchorView = anchorView;
			return this;
		}
	}
}
