/*
 * Queues room-entry notices for users who are guizu, hold a consumerank of 1 to 3, or carry ride
 * info, and shows them one at a time in a banner that slides in from the right, holds, then slides
 * out to the left. enqueue adds entries, putting the current user's own entry at the front, and
 * starts processQueue when idle. processQueue hands ride entries to a UserRideEnterViewControl and
 * posts message 0 one second later. displayNext binds the banner and posts message 2 five seconds
 * later, which hides the banner and calls processQueue again. initRideControl must run before a
 * ride entry reaches processQueue.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserLiveInRoom;

public class Top3EnterViewControl {
	/**
	 * Pending entries; the head is the next one handed to the ride controller or shown by
	 * displayNext.
	 */
	private final LinkedList<UserLiveInRoom> enterQueue = new LinkedList<UserLiveInRoom>();
	private UserRideEnterViewControl rideControl;
	/**
	 * True while no display cycle is pending; enqueue starts processQueue only in this state, so
	 * only one message chain runs at a time.
	 */
	private boolean idle = true;

	private final Context context;

	/**
	 * Drives the display cycle; it reaches the controller only through a WeakReference, so the
	 * handler itself does not keep the controller reachable.
	 */
	private final Handler handler = new TopHandler(new WeakReference<Top3EnterViewControl>(this));

	private static class TopHandler extends Handler {
		WeakReference<Top3EnterViewControl> owner;

		public TopHandler(WeakReference<Top3EnterViewControl> owner) {
			this.owner = owner;
		}

		public Top3EnterViewControl getOwner() {
			return owner.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Message 0 shows the queue head, and message 2 arrives 5000 ms after a display.
				// Any exception is printed and does not leave handleMessage.
				switch (msg.what) {
				case 0:
					getOwner().displayNext();
					break;
				case 2: // display time is over
					// The banner is hidden before processQueue, so the next entry starts from a
					// hidden state.
					getOwner().animateEnter(View.GONE, null);
					getOwner().processQueue();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private final View rootView;
	private final RelativeLayout guizuLayout;
	private final RelativeLayout levelSendLayout;
	private final ImageView guizuBgImage;
	private final ImageView guiIcon;
	private final ImageView liangIcon;
	private final ImageView shanIcon;
	private final TextView levelText;
	private final TextView nameText;
	private final ImageView top3Icon;
	private final ImageView top3Flash;

	public Top3EnterViewControl(ViewStub stub, Context con) {
		rootView = stub.inflate();
		guizuLayout = (RelativeLayout) rootView.findViewById(R.id.rela_guiz_bg);
		levelSendLayout = (RelativeLayout) rootView.findViewById(R.id.gzjf_level_send);
		guizuBgImage = (ImageView) rootView.findViewById(R.id.iv_bg_guizu);
		guiIcon = (ImageView) rootView.findViewById(R.id.iv_gui);
		liangIcon = (ImageView) rootView.findViewById(R.id.iv_liang);
		shanIcon = (ImageView) rootView.findViewById(R.id.iv_gzjf_shan);
		levelText = (TextView) rootView.findViewById(R.id.tv_gzjf_level_send);
		nameText = (TextView) rootView.findViewById(R.id.tv_name_gui);
		top3Icon = (ImageView) rootView.findViewById(R.id.iv_top3_icon);
		top3Flash = (ImageView) rootView.findViewById(R.id.iv_top3_flash);

		// With GONE, animateEnter only sets the root visibility, so it does not yet need context.
		animateEnter(View.GONE, null);
		// The application context is used for colors, dp conversion and GuizuUtil lookups.
		context = con.getApplicationContext();
	}

	/**
	 * The background comes from the base-level icon, and the level text is padded to two
	 * characters: 7 becomes " 7", 12 stays "12", and a negative level shows " 0". Only the
	 * SERVER_DUANWEI base level gets the user_level_7_text color.
	 */
	private void bindLevel(UserLiveInRoom entity) {
		int baseicon = entity.getUserBaseLevel();
		int level = entity.getUserLevel();

		levelSendLayout.setBackgroundResource(UtilUserLevel.authorLevelIcon(baseicon));
		if (level >= 0 && level <= 9) {
			levelText.setText(" " + level);
		} else if (level > 9) {
			levelText.setText("" + level);
		} else {
			levelText.setText(" 0");
		}
		if (baseicon == Constant.SERVER_DUANWEI) {
			levelText.setTextColor(context.getResources().getColor(R.color.user_level_7_text));
		} else {
			levelText.setTextColor(context.getResources().getColor(R.color.white));
		}
		levelText.setVisibility(View.VISIBLE);
	}

	/**
	 * Any non-VISIBLE value only sets the root visibility, and VISIBLE with a null item does
	 * nothing. Ranks 1 to 3 get a 4300 ms slide (500 in, 3300 hold, 500 out) with alternating
	 * shine and flash. Everything else gets 3500 ms (500, 2500, 500) with a repeating shine. Both
	 * finish before the 5000 ms hide timer in displayNext.
	 */
	private void animateEnter(int v, UserLiveInRoom item) {
		if (v != View.VISIBLE) {
			rootView.setVisibility(v);
		} else {
			if (item == null) {
				return;
			}
			rootView.setVisibility(View.VISIBLE);
			levelSendLayout.setVisibility(v);
			shanIcon.setVisibility(v);
			levelText.setVisibility(v);
			guizuBgImage.setVisibility(v);
			nameText.setVisibility(v);
			if (item.getConsumerank() > 0 && item.getConsumerank() <= 3) {

				if (v == View.VISIBLE) {
					// x runs from the screen width, which is off the right edge, to 10 dp.
					ObjectAnimator snow1 = ObjectAnimator.ofFloat(rootView, "x", ZhiboUIUtils.getScreenWidth(null),
							ZhiboUIUtils.dp2px(context, 10));
					snow1.setDuration(500);
					ObjectAnimator snow2 = ObjectAnimator.ofFloat(rootView, "x", ZhiboUIUtils.dp2px(context, 10),
							ZhiboUIUtils.dp2px(context, 10));
					snow2.setDuration(3300);
					ObjectAnimator snow3 = ObjectAnimator.ofFloat(rootView, "x", ZhiboUIUtils.dp2px(context, 10),
							-ZhiboUIUtils.getScreenWidth(null));
					snow3.setDuration(500);
					// The shine icon sweeps from 0 to 200 dp in 300 ms after a 100 ms delay.
					ObjectAnimator shan = ObjectAnimator.ofFloat(shanIcon, "x", 0,
							ZhiboUIUtils.dp2px(context, 200));
					shan.setInterpolator(new LinearInterpolator());
					shan.setDuration(300);
					shan.setStartDelay(100);
					shan.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// After each sweep the shine hides and the flash layer takes its
							// place.
							shanIcon.setVisibility(View.GONE);
							top3Flash.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					// liang
					ObjectAnimator flash = ObjectAnimator.ofFloat(top3Flash, View.ALPHA, 1f, 1f, 0f, 1f, 1f, 0f);
					// The flash above steps alpha through 1, 1, 0, 1, 1, 0 over 600 ms after a 100
					// ms delay, so it blinks and ends transparent.
					flash.setInterpolator(new DecelerateInterpolator());
					flash.setStartDelay(100);
					flash.setDuration(600);

					ObjectAnimator shan1 = ObjectAnimator.ofFloat(shanIcon, "x", 0,
							ZhiboUIUtils.dp2px(context, 200));
					shan1.setInterpolator(new LinearInterpolator());
					shan1.setDuration(300);
					shan1.setStartDelay(100);
					shan1.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							// Re-shows the shine icon that the previous sweep's end hid, and hides
							// the flash.
							shanIcon.setVisibility(View.VISIBLE);
							top3Flash.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							shanIcon.setVisibility(View.GONE);
							top3Flash.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					// liang
					ObjectAnimator flash1 = ObjectAnimator.ofFloat(top3Flash, View.ALPHA, 1f, 1f, 0f, 1f, 1f, 0f);
					flash1.setInterpolator(new DecelerateInterpolator());
					flash1.setStartDelay(100);
					flash1.setDuration(600);

					ObjectAnimator shan2 = ObjectAnimator.ofFloat(shanIcon, "x", 0,
							ZhiboUIUtils.dp2px(context, 200));
					shan2.setInterpolator(new LinearInterpolator());
					shan2.setDuration(300);
					shan2.setStartDelay(100);
					shan2.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							shanIcon.setVisibility(View.VISIBLE);
							top3Flash.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							shanIcon.setVisibility(View.GONE);
							top3Flash.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					// liang
					ObjectAnimator flash2 = ObjectAnimator.ofFloat(top3Flash, View.ALPHA, 1f, 1f, 0f, 1f, 1f, 0f);
					flash2.setInterpolator(new DecelerateInterpolator());
					flash2.setStartDelay(100);
					flash2.setDuration(600);

					// snow1, snow2 and snow3 run in sequence. Once snow1 lands, shan, flash,
					// shan1, flash1, shan2 and flash2 each start after the one before. That is 3 ×
					// ((100+300) + (100+600)) = 3300 ms, which matches the snow2 hold.
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.play(snow1).before(snow2);
					animatorSet.play(snow2).before(snow3);
					animatorSet.play(shan).after(snow1);
					animatorSet.play(flash).after(shan);
					animatorSet.play(shan1).after(flash);
					animatorSet.play(flash1).after(shan1);
					animatorSet.play(shan2).after(flash1);
					animatorSet.play(flash2).after(shan2);
					animatorSet.start();
				} else {
					rootView.setVisibility(v);
				}
			} else {
				if (v == View.VISIBLE) {
					ObjectAnimator snow1 = ObjectAnimator.ofFloat(rootView, "x", ZhiboUIUtils.getScreenWidth(null),
							ZhiboUIUtils.dp2px(context, 10));
					snow1.setDuration(500);
					ObjectAnimator snow2 = ObjectAnimator.ofFloat(rootView, "x", ZhiboUIUtils.dp2px(context, 10),
							ZhiboUIUtils.dp2px(context, 10));
					snow2.setDuration(2500);
					ObjectAnimator snow3 = ObjectAnimator.ofFloat(rootView, "x", ZhiboUIUtils.dp2px(context, 10),
							-ZhiboUIUtils.getScreenWidth(null));
					snow3.setDuration(500);
					ObjectAnimator shan = ObjectAnimator.ofFloat(shanIcon, "x", 0,
							ZhiboUIUtils.dp2px(context, 200));
					shan.setInterpolator(new LinearInterpolator());
					shan.setDuration(700);
					// Six passes of 700 ms make 4200 ms starting at 500 ms, ending at 4700 ms.
					// That is after the 3500 ms slide-out but before the 5000 ms hide.
					shan.setRepeatCount(5);
					shan.setRepeatMode(ObjectAnimator.RESTART);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.play(snow1).before(snow2);
					animatorSet.play(snow2).before(snow3);
					animatorSet.play(shan).after(snow1);
					animatorSet.start();

				} else {
					rootView.setVisibility(v);
				}
			}
		}

	}

	/**
	 * Called only from message 0, which processQueue posts only while the queue is not empty. If
	 * the queue was cleared meanwhile, the controller goes back to idle.
	 */
	private void displayNext() {
		if (enterQueue.isEmpty()) {
			idle = true;
			return;
		}
		idle = false;
		// The entry is consumed here, so a ride entry still at the head, one the ride controller
		// did not accept, is shown as a banner.
		UserLiveInRoom item = enterQueue.removeFirst();
		// Guizu entries get a 35 dp row and per-user drawables from GuizuUtil. A null background
		// keeps whatever drawable the image already had, while a null icon hides that icon. Other
		// entries get a 25 dp row, top3_bg and no icons.
		if(item.isGuiZu()){
			RelativeLayout.LayoutParams guizulp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, ZhiboUIUtils.dp2px(context, 35));
			guizulp.addRule(RelativeLayout.START_OF);
			guizulp.addRule(RelativeLayout.CENTER_VERTICAL);
			guizuLayout.setPadding(ZhiboUIUtils.dp2px(context, 10), 0, ZhiboUIUtils.dp2px(context, 10), 0);
			guizuLayout.setLayoutParams(guizulp);
			Drawable roomGzjcBackground = GuizuUtil.getInstance(context).getRoomGzjcBackground(item.getUserId());
			if (roomGzjcBackground != null) {
				guizuBgImage.setBackground(roomGzjcBackground);
			}
			Drawable roomVcIcon = GuizuUtil.getInstance(context).getRoomVcIcon(item.getUserId());
			if (roomVcIcon != null) {
				guiIcon.setVisibility(View.VISIBLE);
				guiIcon.setBackground(roomVcIcon);
			}else{
				guiIcon.setVisibility(View.GONE);
			}
			Drawable roomLiangHaoIcon = GuizuUtil.getInstance(context).getRoomLiangHaoIcon(item.getUserId());
			if (roomLiangHaoIcon != null) {
				liangIcon.setVisibility(View.VISIBLE);
				liangIcon.setBackground(roomLiangHaoIcon);
			}else{
				liangIcon.setVisibility(View.GONE);
			}
		}else{
			RelativeLayout.LayoutParams guizulp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, ZhiboUIUtils.dp2px(context, 25));
			guizulp.addRule(RelativeLayout.START_OF);
			guizulp.addRule(RelativeLayout.CENTER_VERTICAL);
			guizuLayout.setPadding(ZhiboUIUtils.dp2px(context, 10), 0, ZhiboUIUtils.dp2px(context, 10), 0);
			guizuLayout.setLayoutParams(guizulp);
			guizuBgImage.setBackgroundResource(R.mipmap.top3_bg);
			guiIcon.setVisibility(View.GONE);
			liangIcon.setVisibility(View.GONE);
		}
		// Ranks 1 to 3 pick a matching icon; 0 and any other value hide it.
		switch (item.getConsumerank()){
			case 0:
				top3Icon.setVisibility(View.GONE);
				break;
			case 1:
				top3Icon.setVisibility(View.VISIBLE);
				top3Icon.setBackgroundResource(R.mipmap.top3_icon_1);
				break;
			case 2:
				top3Icon.setVisibility(View.VISIBLE);
				top3Icon.setBackgroundResource(R.mipmap.top3_icon_2);
				break;
			case 3:
				top3Icon.setVisibility(View.VISIBLE);
				top3Icon.setBackgroundResource(R.mipmap.top3_icon_3);
				break;
			default:
				top3Icon.setVisibility(View.GONE);
				break;
		}
		bindLevel(item);
		nameText.setText(item.getUserNickName());
		animateEnter(View.VISIBLE, item);
		// Message 2 after 5000 ms ends this display and continues the queue.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessageDelayed(msg, 5000L);

	}

	/**
	 * Entries that are not guizu, not ranked 1 to 3 and have no ride info are dropped.
	 */
	public synchronized void enqueue(UserLiveInRoom item) {

		UserIdentityInfo userRide = item.getRideInfo();

		if (item.isGuiZu() || (item.getConsumerank()>0&&item.getConsumerank() <= 3) || userRide != null) {
			// The viewer's own entry goes to the front, so it is shown next.
			if (item.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
				this.enterQueue.add(0, item);
			} else {
				this.enterQueue.add(item);
			}
			// When a cycle is already running, the new entry waits for the next message 2.
			if (this.idle) {
				processQueue();
			}
		}
	}

	/**
	 * Empties the queue and resets the ride controller if one was created.
	 */
	public void clearQueue() {
		this.enterQueue.clear();
		if (this.rideControl != null) {
			this.rideControl.reset();
		}
	}

	public void processQueue() {
		if (this.enterQueue.size() > 0) {
			this.idle = false;
			UserLiveInRoom item = this.enterQueue.get(0);
			// A ride entry leaves the queue only if rideControl.enqueue returns true; otherwise it
			// stays for displayNext.
			if (item.getRideInfo() != null) {
				if (this.rideControl.enqueue(item)) {
					this.enterQueue.removeFirst();
				}
			}
			// Whatever remains is shown by message 0 after 1000 ms; an empty queue returns to
			// idle.
			if (!this.enterQueue.isEmpty()) {
				this.handler.sendMessageDelayed(this.handler.obtainMessage(0), 1000L);
			} else {
				this.idle = true;
			}
		} else {
			this.idle = true;
		}
	}

	/**
	 * INVISIBLE keeps the banner's layout space, and restoreVisibility undoes it. Both act only
	 * while a cycle is active.
	 */
	public void hideTemporarily() {
		if (isShowing()) {
			this.rootView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Also true during the 1000 ms gap before the next display.
	 */
	public boolean isShowing() {
		return (!this.idle) && (this.rootView != null);
	}

	public void onPause() {
		if (this.rideControl != null) {
			this.rideControl.pause();
		}
	}

	public void onStop() {
		if (this.rideControl != null) {
			this.rideControl.resume();
		}
	}

	/**
	 * Clears the queue first, then releases the ride controller if one exists.
	 */
	public void release() {
		clearQueue();
		if (this.rideControl != null) {
			this.rideControl.release();
		}
	}

	/**
	 * The ride controller uses the application context kept by the constructor.
	 */
	public void initRideControl(ViewStub stub, View animLayout) {
		this.rideControl = new UserRideEnterViewControl(stub, animLayout, this.context);
	}

	public void restoreVisibility() {
		if (isShowing()) {
			this.rootView.setVisibility(View.VISIBLE);
		}
	}
}
