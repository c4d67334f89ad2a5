/*
 * Animates one view's width between its measured width and 0 while setting a second view to a base
 * width or five-sixths of it. The constructor captures both widths in a one-time pre-draw
 * listener. startStretch collapses the animated view and narrows the stretch view, closeStretch
 * does the reverse, and isStretched reports which of them was called last.
 */
package cn.valratia.zhiboutil;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class StretchLayoutUtil {
	private final View animatedView;
	private final View stretchView;

	/**
	 * Each frame sets the target's layout width to fromWidth + widthDelta × progress; from 300 to
	 * 0, progress 0.5 gives 150. The cast requires LinearLayout.LayoutParams on the target.
	 */
	private class StretchAnimation extends Animation {
		private final int fromWidth;
		private final int widthDelta;
		private final View targetView;

		public StretchAnimation(View animatedView, int fromWidth, int toWidth) {
			this.fromWidth = fromWidth;
			this.widthDelta = toWidth - fromWidth;
			this.targetView = animatedView;
		}

		@Override
		protected void applyTransformation(float v, Transformation vaule) {
			if (targetView != null) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetView.getLayoutParams();
				layoutParams.width = (int) (fromWidth + widthDelta * v);
				targetView.setLayoutParams(layoutParams);
			}
		}
	}

	private int fullWidth; // animatedView 测量出的原始宽度
	private int baseWidth; // 收起后的宽度
	/**
	 * Duration in milliseconds of both animations.
	 */
	private final int animationDuration = 200;
	private boolean stretched;  // 是展开了的
	public StretchLayoutUtil(View animatedView, View stretchView) {
		this.stretchView = stretchView;
		this.animatedView = animatedView;
		stretched = false;
		animatedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself on the first pre-draw, so the widths are sampled
				// once and later size changes are not picked up.
				animatedView.getViewTreeObserver().removeOnPreDrawListener(this);
				fullWidth = animatedView.getMeasuredWidth();
				baseWidth = StretchLayoutUtil.this.stretchView.getMeasuredWidth();
				// When the stretch view measures 0 wide, 60 dp converted to pixels is used
				// instead.
				if (baseWidth == 0) {
					baseWidth = ZhiboUIUtils.dp2px(StretchLayoutUtil.this.stretchView.getContext(), 60);
				}
				return true;
			}
		});
	}

	public void closeStretch() {
		// Before the first pre-draw fullWidth is still 0, so this animation runs from 0 to 0.
		Animation animation = new StretchAnimation(animatedView, 0, fullWidth);
		animation.setDuration(animationDuration);
		// setFillAfter keeps the end state once the animation finishes.
		animation.setFillAfter(true);
		animatedView.startAnimation(animation);
		stretched = false;
		UtilLog.d("StretchLayoutUtil", "closeStretch");

		ViewGroup.LayoutParams layoutParams = stretchView.getLayoutParams();
		// Repeats the 60 dp fallback in case this runs before the pre-draw listener has fired.
		if (baseWidth == 0) {
			baseWidth = ZhiboUIUtils.dp2px(stretchView.getContext(), 60);
		}
		layoutParams.width = baseWidth;
		stretchView.setLayoutParams(layoutParams);
	}

	public boolean isStretched() {
		return stretched;
	}

	public void startStretch() {
		Animation animation = new StretchAnimation(animatedView,  fullWidth, 0);
		animation.setDuration(animationDuration);
		animation.setFillAfter(true);
		animatedView.startAnimation(animation);
		stretched = true;

		UtilLog.d("StretchLayoutUtil", "startStretch");
		ViewGroup.LayoutParams layoutParams = stretchView.getLayoutParams();
		if (baseWidth == 0) {
			baseWidth = ZhiboUIUtils.dp2px(stretchView.getContext(), 60);
		}
		// Uses integer division: a baseWidth of 180 gives 180 * 5 / 6 = 150, and 100 gives 83.
		layoutParams.width = baseWidth * 5 / 6;
		stretchView.setLayoutParams(layoutParams);
	}
}
