/*
 * Draws its own text and scrolls it left in a loop while running is true, redrawing each frame by
 * invalidating from onDraw. prepareScroll must run before the view is drawn, because it captures
 * the text, paint and geometry that onDraw uses. Clicks toggle scrolling, and the saved state
 * carries the scroll position and running flag across recreation.
 */
package cn.valratia.zhiboui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView implements View.OnClickListener {

	private float textWidth = 0f;
	private float startOffset = 0f;
	private float scrollX = 0f;
	private float baselineY = 0;
	private float loopStartX = 0f;
	private float loopEndX = 0f;

	public boolean running = false;

	private Paint paint = null;
	private CharSequence text = "";
	private float speed = 0.5f;
	private int textColor = Color.WHITE;

	public static final String simpleClassName = MarqueeTextView.class
			.getSimpleName();

	public MarqueeTextView(Context context) {
		super(context);
		setupClickListener();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClickListener();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupClickListener();
	}

	private void setupClickListener() {
		this.setOnClickListener(this);
	}

	public void startMarquee() {
		running = true;
		invalidate();
	}

	/**
	 * Measures the current text and sets the loop bounds from it. Example: offsetX 0 and text 200
	 * px wide give loopStartX 200, loopEndX 400 and scrollX 200, so the first frame draws at x 0.
	 * The baseline is the text size plus the top padding.
	 */
	public void prepareScroll(float offsetX) {
		text = super.getText();
		paint = super.getPaint();
		text = getText().toString();
		textWidth = paint.measureText(text.toString());
		this.startOffset = offsetX;
		scrollX = textWidth;
		loopStartX = this.startOffset + textWidth;
		loopEndX = this.startOffset + textWidth * 2;
		baselineY = getTextSize() + this.getPaddingTop();
		paint.setColor(textColor);
	}

	public void stopMarquee() {
		running = false;
		invalidate();
	}

	public float getSpeed() {
		return speed;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public void onClick(View v) {
		if (running) {
			stopMarquee();
		} else {
			startMarquee();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawText(text, 0, text.length(), loopStartX - scrollX, baselineY,
				paint);

		// Each running frame moves the text left by speed pixels. Once scrollX passes loopEndX,
		// the text has moved a full text width past its start, and resetting scrollX to textWidth
		// puts it back there. With speed 0.5 and 200 px of text, one cycle takes 400 frames.
		if (running) {
			scrollX += speed;
			if (scrollX > loopEndX) {
				scrollX = textWidth;
			}
			invalidate();
		}
	}
	



	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		this.scrollX = ss.savedScrollX;
		this.running = ss.isRunning;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.savedScrollX = scrollX;
		ss.isRunning = running;

		return ss;
	}

	/**
	 * The parcel holds the running flag in a one-element boolean array, followed by the float
	 * scroll position. The Parcel constructor reads them in that same order, so writeToParcel and
	 * that constructor must change together.
	 */
	static public class SavedState extends BaseSavedState {
		public boolean isRunning = false;
		public float savedScrollX = 0f;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			boolean[] savedState = new boolean[1];
			in.readBooleanArray(savedState);
			if (savedState != null && savedState.length > 0) {
				this.isRunning = savedState[0];
			}
			this.savedScrollX = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			boolean[] savedState = new boolean[1];
			savedState[0] = isRunning;
			out.writeBooleanArray(savedState);

			out.writeFloat(this.savedScrollX);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Only stores the colour, which reaches the paint at the next prepareScroll; the parent's own
	 * text colour is left unchanged.
	 */
	@Override
	public void setTextColor(int color) {
		this.textColor = color;
	}
}
