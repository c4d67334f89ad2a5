/*
 * A transparent-themed progress dialog with a fixed 185dp window width, an optional message and
 * one of two frame animations. The type set through setType decides, on every window focus change,
 * which ImageView is visible and which AnimationDrawable starts. A null type falls back to the
 * round animation. show() and dismiss() do nothing when the dialog is already in the requested
 * state.
 */
package cn.valratia.zhiboui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;

public class LiveProgressDialog extends ProgressDialog {

	/**
	 * 类型 0圆圈 1动图
	 */
	public enum ProgressType {
		/**
		 * toString returns the number, 0 or 1, not the constant name.
		 */
		DEFAULT_ROUND(0), GIT_ANIMAL(1);
		private int typeNum;

		private ProgressType(int typeNum) {
			this.typeNum = typeNum;
		}

		@Override
		public String toString() {
			return String.valueOf(typeNum);
		}
	};

	private ImageView gifView;
	private ImageView roundView;
	private String message;
	private int width;
	private int widthDp=185;
	private static LiveProgressDialog instance = null;
	private Context context;
	private ProgressType type;

	public ProgressType getType() {
		return type;
	}

	public void setType(ProgressType type) {
		this.type = type;
	}

	public LiveProgressDialog(Context context) {
		super(context, R.style.TransDialog);
		this.type = ProgressType.DEFAULT_ROUND;
		this.context=context;
		// The width is fixed in pixels at construction. 185dp becomes 555px at density 3.0.
		width=ZhiboUIUtils.dpToPx(context, widthDp);
	}

	public LiveProgressDialog(Context context, int theme) {
		super(context, theme);
		this.type = ProgressType.DEFAULT_ROUND;
		width=ZhiboUIUtils.dpToPx(context, widthDp);
	}

	public LiveProgressDialog(Context context, String message) {
		// Delegates so that this constructor also uses TransDialog. The message must be set before
		// the first show(), because onCreate is where it is applied.
		this(context, R.style.TransDialog);
		this.message = message;
	}

 
	
	@Override
	public void dismiss() {
		if (!this.isShowing()) {

		} else {
			super.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, once the window exists.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
	    wl.width=width;
		getWindow().setAttributes(wl);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = 1.0f;//设置背景的透明度
		setContentView(R.layout.progress_dialog);
		this.setCanceledOnTouchOutside(false);
		gifView = (ImageView) findViewById(R.id.gif_progress);
		roundView = (ImageView) findViewById(R.id.round_progress);

		// A null or empty message leaves the layout's default loading text.
		if (message != null && message.length() > 0)
		((TextView)findViewById(R.id.loading_text)).setText(message);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, so the background drawable is reloaded and its animation
		// restarted each time.
		if (this.getType() == ProgressType.DEFAULT_ROUND) {
			roundView.setVisibility(View.VISIBLE);
			gifView.setVisibility(View.GONE);
			roundView.setBackgroundResource(R.drawable.round_progress_ani);
			((AnimationDrawable) roundView.getBackground()).start();
		} else if (this.getType() == ProgressType.GIT_ANIMAL) {
			gifView.setVisibility(View.VISIBLE);
			roundView.setVisibility(View.GONE);
			gifView.setBackgroundResource(R.drawable.gif_progress_ani);
			((AnimationDrawable) gifView.getBackground()).start();
		} else {
			// Reached only when type is null, because both enum values are handled above.
			roundView.setVisibility(View.VISIBLE);
			gifView.setVisibility(View.GONE);
			roundView.setBackgroundResource(R.drawable.round_progress_ani);
			((AnimationDrawable) roundView.getBackground()).start();
		}
	}

	@Override
	public void show() {
		if (this.isShowing()) {

		} else {
			// Guarding on isShowing turns repeated show() calls into no-ops.
			super.show();

		}
	}
}
