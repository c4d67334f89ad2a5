/*
 * Counts down 60 seconds in one-second ticks on a TextView: each tick disables it and shows the
 * whole seconds left, and finishing restores the default text, re-enables it and applies the
 * finish color if one was set.
 */
package cn.valratia.zhiboutil;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.talnevia.live.R;

/**
 * 获取验证码按钮的倒计时
 */
public class MyCountTimer extends CountDownTimer {
	private TextView textView;
	private int finishTextColor;
	private int tickTextColor;
	private int defaultText;

	public MyCountTimer(TextView textView) {
		super(60000, 1000);
		this.textView = textView;
		defaultText = R.string.txt_getMsgCode_validate;
	}

	public MyCountTimer(TextView textView, int finishColor, int tickColor) {
		this(textView);
		this.finishTextColor = finishColor;
		this.tickTextColor = tickColor;
	}

	// 验证码倒计时完毕的回调方法.
	@Override
	public void onFinish() {
		// Colors of 0 or below are skipped, so the one-argument constructor leaves the text color
		// as it was.
		if (finishTextColor > 0) {
			textView.setTextColor(finishTextColor);
		}
		textView.setText(defaultText);
		textView.setEnabled(true);

	}
	
	// 验证码倒计时方法.
	@Override
	public void onTick(long millisUntilFinished) {
		if (tickTextColor > 0) {
			textView.setTextColor(tickTextColor);
		}
		
		textView.setEnabled(false);
		// Integer division floors, so 59,999 ms left shows "59s".
		textView.setText(millisUntilFinished / 1000 + "s");
	}


}
