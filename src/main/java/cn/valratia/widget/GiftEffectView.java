/*
 * Shows incoming gift notifications on one of three animated effect slots drawn on a surface, and
 * adds floating hearts when a like event arrives over EventBus. offerGift hands each gift to
 * showOrQueue. showOrQueue records the gift in the counter, then either adds it to a slot already
 * showing the same sender, gift and receiver, or takes an idle slot. It returns true only when the
 * caller must queue the gift. Pausing resets the slots without clearing counts and suspends them;
 * release pauses, releases every slot and unregisters from EventBus.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.event.EventLike;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftCountMgr;
import com.brirovio.sina.libcommon.widget.ownerdraw.IGiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.MainSurfaceView;
import com.brirovio.sina.libcommon.widget.ownerdraw.OwnerDraw;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.PeriscopeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftEffectView extends MainSurfaceView implements
		IGiftEffect{

	private GiftEffect[] effects = null;
	private boolean initialized = false;
	private GiftCountMgr giftCounter;
	private boolean paused;

	public GiftEffectView(Context context) {
		super(context);
		initEffects(context);
	}

	/**
	 * 显示或加入等待队列.
	 *
	 * @return 是否需要加入等待队列
	 */
	private boolean showOrQueue(Context context, long fromId,
								int photoId, long toId, String fromName, String toName, int giftId,
			int multi, int giftNum) {
		// The gift is counted before the paused check, so counts are recorded even for gifts
		// ignored while paused; the returned count is what is passed to the chosen slot.
		int count = this.giftCounter.recordGift(giftId, fromId, toId, giftNum, true);
		if (this.paused) {
			// 暂停刷新期间，所有礼物都会被忽略，且不让其进入缓存。
			return false;
		}
		int i;
		// 找 正在播放的 combo 特效, 找特效 (找userfrom + giftId + userTo ) 1 当前正在播放的特效
		for (i = 2; i > -1; i--) {
			if (this.effects[i].isBusy()
					&& this.effects[i].isSameGift(fromId, giftId, toName)) {

				// 针对这个 效果加一下次数
				this.showEffectAt(context, i, fromId, photoId, toId,
						giftId, fromName, toName, multi, count);
				return false;
			}
		}
		// 2 找空闲的特效
		for (i = 2; i >= 0; i--) {
			if (this.effects[i].isIdle()) {
				this.showEffectAt(context, i, fromId, photoId, toId,
						giftId, fromName, toName, multi, count);
				return false;
			}
		}
		// 3 没有可用的特效，需要排队等待
		return true;
	}
	private void showEffectAt(Context context, int i, long fromId,
			int photoId, long toId, int giftId, String fromName, String toName,
			int multi, long count) {
		this.effects[i].showGift(context, fromId,
				photoId, toId, giftId, fromName, toName, count, multi, false);
	}
	@Override
	public void reset() {

	}

	@Override
	public void setRaised(boolean raised) {
		Context ctx = this.getContext();
		// Raising shifts this view, and the window root if one was set, up by 60 dp; lowering puts
		// both back at 0.
		int dy = raised ? 0 - 60 : 0;
		this.setTranslationY(ZhiboUIUtils.dp2px(ctx, dy));
		if (this.winRoot != null) {
			this.winRoot.setTranslationY(ZhiboUIUtils.dp2px(ctx, dy));
		}
	}
	private ViewGroup winRoot;

	@Override
	public void setWinRoot(ViewGroup winRoot) {
		this.winRoot = winRoot;
	}

	@Override
	public boolean offerGift(Context context, InfoGiftNotify data) {
		boolean enqueue = false;
		//数据 转换 显示 的是调用送的数据。
		enqueue = this
				.showOrQueue(context, data.getAi64UserFrom(), data.getPhotoId(), data
								.getAi64UserTo(), data.getAszFromName(),
						data.getAszDestName(), data.getAiGiftID(),
						data.getState(), data.getAiUseCount());
		return enqueue;
	}

	@Override
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (paused) {
			this.resetAll(false);//not reset count here
		}
		for (GiftEffect effect : this.effects) {
			effect.setSuspended(this.paused);
		}
	}

	@Override
	public void setGiftType(boolean isInAudience){

	}

	public void setChatView(boolean mChatView){

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLinkSend(EventLike event) {
		//点赞效果
		OwnerDraw.updateFrameRate();
		postOrQueue(new Runnable() {
			@Override
			public void run() {
				if (GiftEffectView.this.getBaseRootView() == null) {
					return;
				}
				// The heart view is built on the first like once getBaseRootView is non-null,
				// placed 140 dp from the right and 310 dp from the bottom; later likes reuse it.
				if (periscopeView == null) {
					float p11 = 0.0f;
					float p12 = 0.0f;
					float p21 = 130.0f;
					float p22 = 250.0f;
					periscopeView = new PeriscopeView(p11, p12, p21, p22);
					periscopeView.setXWithUnit(getWidth()- OwnerDraw.dpToPx(140.0f), 0);
					periscopeView.setYWithUnit(getHeight()- OwnerDraw.dpToPx(310.0f), 0);
					addBaseView(periscopeView);

				}
				periscopeView.addHeart();
			}

		});
	}
	private PeriscopeView periscopeView;

	/**
	 * @param clear
	 *            reset 的同时是否清除统计数据
	 */
	public void resetAll(boolean clear) {
		int i;
		// An exception from any slot reset ends the method early, and the counter is then not
		// cleared even when clear is true.
		try {
			for (i = 0; i <= 2; i++) {
				this.effects[i].reset();
			}
			if (clear) {
				if (giftCounter != null){
					this.giftCounter.clear();
				}
			}
		} catch (Exception e) {
		}
	}

	public void initEffects(Context context) {

		// OwnerDraw.init runs on every call, but the slots, counter and EventBus registration are
		// set up only once per instance, guarded by initialized; every constructor calls this.
		OwnerDraw.init(context);
		if (this.initialized) {
			return;
		}

		this.initialized = true;
		this.effects = new GiftEffect[3];
		// The three slots differ only in their second argument.
		GiftEffect effectBig = new GiftEffect(context, 15, 85, 190.0f, 50.0f, 4);
		GiftEffect effectMid = new GiftEffect(context, 15, 150, 190.0f, 50.0f, 4);
		GiftEffect effectSmall = new GiftEffect(context, 15, 215, 190.0f, 50.0f,
				4);
		this.effects[0] = effectBig;
		this.effects[1] = effectMid;
		this.effects[2] = effectSmall;
		this.giftCounter = new GiftCountMgr();

		EventBus.getDefault().register(this);
	}

	@Override
	public void release() {
		// release goes through setPaused(true), so every slot is reset and suspended before being
		// released and the like subscription removed.
		this.setPaused(true);
		for (int i = 0; i <= 2; i++) {
			this.effects[i].release();
		}
		EventBus.getDefault().unregister(this);
	}

	public GiftEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initEffects(context);
	}

	public GiftEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEffects(context);
	}

}
