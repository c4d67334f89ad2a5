/*
 * Runs a 30-second countdown, ticking every 100 ms, during which a bound gift can be sent again by
 * clicking the shown view. bindGift loads the gift's image, count and price and clears finished.
 * showAndStart shows the view and starts counting, and each tick writes the remaining milliseconds
 * to a round progress bar. A click on a view with id rela_lastgift hands the bound gift, send id
 * and count to the send listener. On expiry or finishNow, the count listener is told, the view is
 * hidden and the bar is refilled.
 */
package com.brirovio.sina.libcommon.utils.gift;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.widget.RoundProgressBar1;

/**
 * 礼物30秒连送倒计时Timer
 */
public class GiftCountDownTimer extends CountDownTimer implements View.OnClickListener {

	private final RoundProgressBar1 progressBar;
	private final View rootView;
	private final SimpleDraweeView giftImage;
	private final TextView lastCountText;
	private final TextView moneyText;
	private ZhiboGift gift;
	private long sendId;
	private int sendCount;
	private OnSendGiftListener sendGiftListener;
	private ICountLisnter countListener;
	private boolean finished;

	public boolean isFinished() {
		return finished;
	}

	public GiftCountDownTimer(View root) {
		// The bar uses the same 30000 scale as the timer, so remaining milliseconds map straight
		// to progress.
		super(30000, 100);
		rootView = root;
		rootView.setVisibility(View.GONE);
		rootView.setOnClickListener(this);
		progressBar = (RoundProgressBar1) root.findViewById(R.id.round_send_pro);
		progressBar.setMax(30000);
		progressBar.setProgress(30000);
		giftImage = (SimpleDraweeView) root.findViewById(R.id.sdv_gift_img);
		lastCountText = (TextView) root.findViewById(R.id.tv_lastcount);
		moneyText = (TextView) root.findViewById(R.id.tv_send_money);
	}

	public void showAndStart() {
		rootView.setVisibility(View.VISIBLE);
		start();
	}

	public void finishNow() {
		cancel();
		// cancel() does not invoke onFinish, so it is called explicitly to hide the view and
		// notify the listener. finished is also set by onFinish on natural expiry.
		onFinish();
		finished = true;
	}

	public void setCountListener(ICountLisnter countListener) {
		this.countListener = countListener;
	}

	public void setSendGiftListener(OnSendGiftListener sendGiftListener) {
		this.sendGiftListener = sendGiftListener;
	}

	public void bindGift(ZhiboGift gift, long sendId, int count) {
		this.gift = gift;
		this.sendId = sendId;
		this.sendCount = count;
		finished = false;

		// The URL is the image base, then the gift id, then a fixed suffix. The tag remembers the
		// loaded URL, so rebinding the same gift skips reloading.
		String url = gift.getGift_image() + gift.getGift_id() + "_a_p.gif";
		Object tag = giftImage.getTag();
		if (tag == null || !(url.equals(String.valueOf(tag)))) {
			giftImage.setImageURI(url);
			giftImage.setTag(url);
		}
		lastCountText.setText("x" + gift.getGiftNum());
		moneyText.setText(String.valueOf(gift.getGift_price()));
	}

	public interface ICountLisnter {
		public void onCountdownFinished();
	}

	public interface OnSendGiftListener {
		public void onSendGift(ZhiboGift gift, long sendId, int sendCount);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rela_lastgift) {
			if (sendGiftListener != null) {
				sendGiftListener.onSendGift(gift, sendId, sendCount);
			}
		}

	}

	@Override
	public void onFinish() {
		if (countListener != null) {
			countListener.onCountdownFinished();
		}
		rootView.setVisibility(View.GONE);
		// Refills the bar so the next start begins full.
		progressBar.setProgress(30000);
		finished = true;
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		// Posted to the bar's message queue rather than set directly. With 12000 ms left, the bar
		// shows 12000 of 30000, which is 40% full.
		progressBar.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress((int) (millisUntilFinished));
			}
		});
	}
}
