/*
 * Queues and plays big-gift and top-gift animations in a live room, routing each gift to an MP4
 * video view or to a Cocos2d-x scene on the GL thread, and shows award notifications. play()
 * starts three async loads (receiver head, sender head, gift data), and each completion calls
 * onLoadSuc. onLoadSuc pushes the node into Cocos2dxHelper's queue once it is prepared and posts a
 * play message to handler. handler takes the head of a queue, starts it, and after an end message
 * schedules the next attempt a second later unless paused. Award notifications go to a win-package
 * overlay beside a running gift track, to a banner queue driven by mHandler, or to a native
 * animation. initCocosPlayer must run before onPause, play500s, playStartAnimation, clear and
 * release, which all use mCocos2dxActivity without a null check.
 */
package cn.valratia.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.widget.VideoGiftPlayView;
import cn.valratia.zhiboactivity.CocosPlayListner;
import cn.valratia.zhiboactivity.ZhiboBaseActivity;
import cn.valratia.zhiboui.GiftNo1Util;
import cn.valratia.zhiboui.GiftOtherUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.talnevia.live.R;
import com.ixnono.magicfilter.utils.MagicParams;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.ImageDownload;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectExListener;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.IGiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffectListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.libex.Cocos2dxActivity;

import norvitec.coco2dx.Cocos2dxHelper;

/**
 * Registered as the video view's completion listener, so a finished MP4 gift comes back through
 * onEnd.
 */
public class BigGiftPlayManager implements VideoGiftPlayView.IPlayCompleton{
	private static final String TAG = "BigGiftPlayManager";
	/**
	 * Held weakly so the manager does not keep the activity alive; most call sites dereference
	 * get() directly.
	 */
	private final WeakReference<ZhiboBaseActivity> mActivity;
	private final FrameLayout mFLyBiggift;
	/**
	 * Created lazily by initVideoPlayView on the first play() and set back to null by release().
	 */
	VideoGiftPlayView mVideoGiftPlayView;


	GiftNo1Util giftNo1Util;
	GiftOtherUtil giftOtherUtil;
	/**
	 * Set by onPause and cleared by onResume; while true, play() returns early and end messages do
	 * not schedule the next play.
	 */
	private boolean isPause;
	/**
	 * Set by initCocosPlayer; when true the video is muted and showNewLuck500 does not vibrate.
	 */
	private boolean isPlayRoom = false;

	private CocosPlayListner mIPlayListner;

	private FrameLayout new500Layout;
	private View new500View;
	/**
	 * FIFO of awards below the banner threshold; mHandler message 1 takes entries from index 0.
	 */
	private final ArrayList<CrsAwardPropNotify> smal500List = new ArrayList<>();
	private IGiftEffect mGiftEffect;
	private ViewGroup mWinRoot;

	/**
	 * Drives the banner cycle on the main looper. Message 0 removes the current banner and posts
	 * message 1 half a second later. Message 1 shows the next queued award only if no view with
	 * tv_name is attached to new500Layout, so one banner shows at a time.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					if(new500Layout.findViewById(R.id.tv_name) == null && smal500List.size() != 0){
						CrsAwardPropNotify crsAwardPropNotify = smal500List.remove(0);
						showNewLuck500(crsAwardPropNotify);
					}
					break;
				case 0:
					if(new500Layout != null && new500View != null){
						new500Layout.removeView(new500View);
						mHandler.sendEmptyMessageDelayed(1,500);
					}
					break;
			}

		}
	};

	/**
	 * Built without a looper argument, so it runs on the thread that constructs the manager.
	 * defaultType means "try to start the head of queue arg1"; messageWhat means "a gift of type
	 * arg1 ended".
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CocosPlayListner.defaultType) {
				if(mActivity.get().isFinishing()){
					return false;
				}
				// arg1 selects the queue: 1 is the No1 queue, anything else is the big-gift queue.
				int no1Type = msg.arg1;
				Cocos2dxHelper cocos2dxHelper = Cocos2dxHelper.getInstance();
				Cocos2dxHelper.PlayNode playNode = null;
				if (no1Type == 1) {
					playNode = cocos2dxHelper.topNo1Gift();
				} else {
					playNode = cocos2dxHelper.topBigGift();
				}
				// Falls back to the other queue and flips no1Type so the rest of the branch uses
				// the queue actually chosen. For example, arg1 = 1 with an empty No1 queue and a
				// waiting big gift gives no1Type = 0.
				if (playNode == null) {
					playNode = msg.arg1 == 1 ? Cocos2dxHelper.getInstance().topBigGift() : Cocos2dxHelper.getInstance().topNo1Gift();
					if (playNode == null)
						return false;
					no1Type = msg.arg1 == 1 ? 0 : 1;
				}
				// An unprepared head is left in place and nothing plays for this message.
				if (!playNode.isPrepare()) {
					return false;
				}
				// Only one MP4 plays at a time; isBigPlay is cleared only by an end message whose
				// arg2 is 1, which getrePlayMessage sets.
				if (playNode.getZhiboGift().getBigGift().isMp4Gift() && isBigPlay) {
					return false;
				}
				if (playNode.getZhiboGift().getBigGift().isMp4Gift()) {
					ZhiboGift zhiboGift = playNode.getZhiboGift();
					if (mVideoGiftPlayView == null) return false;
					mVideoGiftPlayView.setVideoMaskIsLeft(zhiboGift.getBigGift().isLeftMask());
					// The path is the gift's resource directory plus its video name. The gift type
					// passed here is what onEnd later receives, so the matching queue is popped.
					mVideoGiftPlayView.setGiftType(no1Type).setVideoPath(GifUtil.getResPath(zhiboGift.getGurlMD5()) + "/" + zhiboGift.getBigGift().getVname()).startPlay();
					isBigPlay = true;
					showGiftMsg(playNode);
					return true;
				} else {
					// Cocos plays at most one node of each type at a time, so a busy type skips
					// this attempt.
					if (Cocos2dxHelper.getInstance().isPlaying(no1Type)) {
						return false;
					}
					final Cocos2dxHelper.PlayNode finalPlayNode = playNode;
					final int nGiftType = no1Type;
					// The native calls run on the GL thread, and any exception there is only
					// logged.
					mCocos2dxActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							try {
								ZhiboGift mZhiboGift = finalPlayNode.getZhiboGift();
								Cocos2dxHelper.getInstance().navtiveAddResourcePath(GifUtil.getResPath(mZhiboGift.getGurlMD5()));
								Cocos2dxHelper.getInstance().playNo1Gift(mZhiboGift.getBigGift().getMname(), finalPlayNode.getrUserHeadPath(),
										mZhiboGift.getBigGift().getRhead(), finalPlayNode.getsUserHeadPath(), mZhiboGift.getBigGift().getShead(), nGiftType);
							} catch (Exception e) {
								UtilLog.log(TAG, e.toString());
							}
						}
					});

					// The caption is shown right away, while the native play call is still queued
					// on the GL thread.
					showGiftMsg(playNode);

				}
			} else if (msg.what == CocosPlayListner.messageWhat) {
				if(mActivity.get().isFinishing()){
					return false;
				}
				// Hides the caption for the ended type; types other than 0 and 1 hide nothing.
				int no1Type = msg.arg1;
				if (no1Type == 1) {
					if (giftNo1Util != null)
						giftNo1Util.hide();
				} else if (no1Type == 0) {
					if (giftOtherUtil != null)
						giftOtherUtil.hide();
				}
				if (msg.arg2 == 1) {
					isBigPlay = false;
				}
				if (!isPause) {
					// Retries the same type a second later; while paused, onResume restarts the
					// loop instead.
					handler.sendMessageDelayed(getPlayMessage(msg.arg1), 1000);
				}
			}
			return false;
		}
	});

	/**
	 * obtainMessage already sets what; the null fallback and the reassignment of what keep the
	 * message valid either way.
	 */
	private Message getPlayMessage(int type) {
		Message mMessage = handler.obtainMessage(CocosPlayListner.defaultType);
		if (mMessage == null) {
			mMessage = new Message();
		}
		mMessage.arg1 = type;
		mMessage.what = CocosPlayListner.defaultType;
		return mMessage;
	}

	/**
	 * Starts an async download of the user's small avatar, built from uid and photo number. The
	 * listener gets the local path, and the task is returned so the node can hold it.
	 */
	private ImageDownload getUserHead(long uid, int pnum, IGetUserHeadLisnter iGetUserHeadLisnter) {
		String heademd5 = BitmapUtil.getSmallImageUrl(uid, pnum);
		ImageDownload imageDownload = new ImageDownload();
		imageDownload.downloadImage(MyApplication.application,heademd5,new SelfImageLoad(iGetUserHeadLisnter));
		return imageDownload;
	}

	/**
	 * Forwards a successful download's path to the listener when it is non-null.
	 */
	private static class SelfImageLoad implements ImageDownload.IDownloadListener{
		IGetUserHeadLisnter iGetUserHeadLisnter;

		public SelfImageLoad(IGetUserHeadLisnter iGetUserHeadLisnter) {
			this.iGetUserHeadLisnter = iGetUserHeadLisnter;
		}

		@Override
		public void onSuc(String s) {
			if(iGetUserHeadLisnter != null){
				iGetUserHeadLisnter.onGetSuc(s);
			}
		}

	}

	interface IGetUserHeadLisnter {
		void onGetSuc(String strPath);
	}

	/**
	 * End message for a finished video; arg2 = 1 tells handler to clear isBigPlay.
	 */
	private Message getrePlayMessage(int type) {
		Message mMessage = handler.obtainMessage(CocosPlayListner.messageWhat);
		mMessage.arg1 = type;
		mMessage.arg2 = 1;
		mMessage.what = CocosPlayListner.messageWhat;
		return mMessage;
	}

	/**
	 * Adds one full-size video view to the gift container and registers this manager as its
	 * completion listener; later calls do nothing.
	 */
	private void initVideoPlayView() {
		if (mVideoGiftPlayView != null) {

		} else {
			mVideoGiftPlayView = new VideoGiftPlayView(mActivity.get());
			android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			mFLyBiggift.addView(mVideoGiftPlayView, lp);
			mVideoGiftPlayView.setOnCompletionListener(this);
		}
	}

	/**
	 * MagicParams gets the application context, and the Cocos listener is created at once so
	 * native callbacks can reach handler.
	 */
	public BigGiftPlayManager(ZhiboBaseActivity mActivity, FrameLayout fLyBiggift) {

		this.mActivity = new WeakReference<ZhiboBaseActivity>(mActivity);
		MagicParams.setContext(mActivity.getApplicationContext());
		mFLyBiggift = fLyBiggift;
		checkCocosListner();
	}

	private void checkCocosListner() {
		// The listener holds handler weakly; release() unregisters it.
		mIPlayListner = new CocosPlayListner(new WeakReference<Handler>(handler));
	}

	Cocos2dxActivity mCocos2dxActivity;

	/**
	 * Reads the per-user sound flag from ACache; Boolean.parseBoolean yields false for a missing
	 * or non-"true" value. Video is muted in a play room or when the flag is not true. The Cocos
	 * player is built only once, so later calls only update isPlayRoom and the mute state.
	 */
	public void initCocosPlayer(final boolean isPlay) {
		isPlayRoom = isPlay;
		String key = "GIFT_SOUND" + AppKernelManager.currentUser.getAiUserId();
		boolean b = Boolean.parseBoolean(ACache.get(mActivity.get()).getAsString(key));
		if (mVideoGiftPlayView != null) {
			mVideoGiftPlayView.setMute(isPlay || !b);
		}

		if (mCocos2dxActivity != null) {
			return;
		}
		mCocos2dxActivity = new Cocos2dxActivity(mActivity.get(), mFLyBiggift);
		mCocos2dxActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.getInstance().init_java(isPlay, MultiLanguageUtil.getInstance().isChinese());
				if (isPlay) {
					Cocos2dxHelper.getInstance().nativeInitStartAnimation();
				}
			}
		});
		// onResume posts the first play attempt one second later.
		onResume();
	}

	@Override
	public void onEnd(int type) {
		Cocos2dxHelper.getInstance().popGift(type);
		if (handler != null) {
			handler.sendMessage(getrePlayMessage(type));
		}
	}

	/**
	 * Assumes initCocosPlayer has already created mCocos2dxActivity.
	 */
	public void onPause() {
		isPause = true;
		mCocos2dxActivity.onPause();
		if (mVideoGiftPlayView != null) {
			mVideoGiftPlayView.onPause();
		}
	}

	public void onResume() {
		if (mCocos2dxActivity != null) {
			mCocos2dxActivity.onResume();
		}
		isPause = false;
		if (mVideoGiftPlayView != null) {
			mVideoGiftPlayView.onResume();
		}

		// Restarts the play loop with type 0, which falls back to the No1 queue when the big-gift
		// queue is empty.
		handler.sendMessageDelayed(getPlayMessage(0), 1000);
	}

	/**
	 * True from the start of an MP4 gift until the end message with arg2 = 1 arrives.
	 */
	private boolean isBigPlay = false;

	/**
	 * Each of the three async loads ends in onLoadSuc, which acts only once the node is prepared
	 * and not yet played, so whichever finishes last triggers the push.
	 */
	public void play(final Cocos2dxHelper.PlayNode playNode) {
		if (isPause) {
			return;
		}
		//初始化播放器
		initVideoPlayView();
		// 1 for a No1 gift, 0 otherwise; this same type is used for the queue and the play
		// message.
		final int type = playNode.getZhiboGift().isNO1Gift() ? 1 : 0;
		ImageDownload rNodeTask = getUserHead(playNode.getGiftInfo().getTid(), playNode.getGiftInfo().getTpnum(), new IGetUserHeadLisnter() {
			@Override
			public void onGetSuc(String strPath) {
				playNode.setrUserHeadPath(strPath);
				onLoadSuc(playNode,type);
			}
		});
		playNode.setRDownload(rNodeTask);
		ImageDownload sNodeTask =getUserHead(playNode.getGiftInfo().getFid(), playNode.getGiftInfo().getFpnum(), new IGetUserHeadLisnter() {
			@Override
			public void onGetSuc(String strPath) {
				playNode.setsUserHeadPath(strPath);
				onLoadSuc(playNode,type);
			}
		});
		playNode.setSDownload(sNodeTask);
		// On a failed load while isCanReget is true, the error count is raised, the node is taken
		// out of its queue, its info is cleared, and play() runs again, redoing both head
		// downloads.
		if (playNode.getZhiboGift().getBigGift() == null) {
			GiftMananger.getInstance().loadBigGift(playNode.getZhiboGift(), new GiftMananger.IGetBigGift() {

				@Override
				public void onGetResult(boolean is, String msg) {
					if (is) {
						onLoadSuc(playNode,type);
					} else {
						UtilLog.log(TAG, msg);
						if (playNode.getZhiboGift().isCanReget()) {
							playNode.getZhiboGift().addErrorCount();
							Cocos2dxHelper.getInstance().removeNode(type, playNode);
							playNode.clearInfo();
							play(playNode);
						}
					}
				}
			});
		}
	}

	private void onLoadSuc(Cocos2dxHelper.PlayNode playNode, int type) {
		// Guards against the several load callbacks pushing the same node more than once.
		if (playNode.isPlayed()) {
			return;
		}
		if (playNode.isPrepare()) {
			playNode.setPlayed(true);
			Cocos2dxHelper.getInstance().pushGift(playNode, type);
			// The push is followed by a play attempt half a second later.
			handler.sendMessageDelayed(getPlayMessage(type), 500);

		}
	}

	/**
	 * 播放中奖推送
	 */
	public void play500s(final CrsAwardPropNotify data, final int money){
		// Awards take one of three routes: a win-package overlay, a queued banner, or the native
		// animation.
		Log.e("play500s", "play500s: "+data.toString());
		if(mCocos2dxActivity.isPause()){
			return;
		}
		// A closewinbag of 0 uses the overlay only when setNewWinView has supplied both a track
		// view and a root.
		if(data.getClosewinbag() == 0 && mWinRoot != null && mGiftEffect != null){
			showWinPackage(data);
			return;
		}
		// An empty or non-numeric threshold skips the banner route. For example, with a threshold
		// of "1000", money 300 queues a banner, while money 1500 goes to the native animation.
		String luckt500value = UtilSwitch.getInstance().getLucy500Value();
		if(!"".equals(luckt500value)){
            try {
                if(money < Integer.parseInt(luckt500value)){
					smal500List.add(data);
					mHandler.sendEmptyMessage(1);
                    return;
				}
            }catch (NumberFormatException e){}
		}
		mCocos2dxActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The owner flag is true when the sender is the current user; the last argument is
				// 1 for a non-Chinese UI and 0 otherwise.
				Cocos2dxHelper.getInstance().nativePlay500Times(data.getTimes(),data.getCombvalue(), Cocos2dxHelper.role.lufei.getnInt(),
						data.getSrcuid() == AppKernelManager.currentUser.getAiUserId(), data.getNickname(), money, data.getFreak_id(), data.getRemain_blood(), data.getHit(),
						data.getArms_id(),data.getGameover(),data.getTotal_blood(),data.getBefore_blood(), !MultiLanguageUtil.getInstance().isChinese() ? 1 : 0);
			}
		});
	}

	public void playStartAnimation(){
		mCocos2dxActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.getInstance().nativePlayStartAnimation();
			}
		});
	}

	public void clear(){
		mCocos2dxActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.getInstance().clearRoom();
			}
		});
	}

	/**
	 * The native release is queued on the GL thread with its exceptions swallowed. Clearing both
	 * handlers stops delayed play attempts and banner steps from running afterwards.
	 */
	public void release() {
		mCocos2dxActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
                try {
                    Cocos2dxHelper.getInstance().releaseEx();
                }catch (Exception e){ }
			}
		});
		Cocos2dxHelper.getInstance().removeListner();
		if (mIPlayListner != null) {
			mIPlayListner.unregister();
		}
		if (mVideoGiftPlayView != null) {
			mVideoGiftPlayView.release();
			mVideoGiftPlayView = null;
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Scrolls the content of the whole gift container, which covers both the video and the Cocos
	 * views.
	 */
	public void scrollTo(int x, int y) {
		mFLyBiggift.scrollTo(x, y);
	}

	public void setShowUtil(GiftNo1Util giftNo1Util, GiftOtherUtil giftOtherUtil) {
		this.giftNo1Util = giftNo1Util;
		this.giftOtherUtil = giftOtherUtil;
	}

	private void showGiftMsg(Cocos2dxHelper.PlayNode playNode) {
		// Builds the caption from the sender and receiver fields of the gift info. No1 gifts use
		// giftNo1Util and big gifts use giftOtherUtil, so setShowUtil must have been called first.
		CrsBigGiftAndNo1 mCrsBigGiftAndNo1 = playNode.getGiftInfo();
		ZhiboGift mZhiboGift = playNode.getZhiboGift();
		InfoMsg infoMsg = new InfoMsg();
		infoMsg.setStrNickName(mCrsBigGiftAndNo1.getFname());
		infoMsg.setStrNickNameTo(mCrsBigGiftAndNo1.getTname());
		infoMsg.setAi64From(mCrsBigGiftAndNo1.getFid());
		infoMsg.setPhotoId((short) mCrsBigGiftAndNo1.getFpnum());
		infoMsg.setBaseLevel(mCrsBigGiftAndNo1.getFpl1());
		infoMsg.setnColor(mActivity.get().getResources().getColor(R.color.gift_big_bg));
		infoMsg.setFidentity(mCrsBigGiftAndNo1.getFidentity());
		infoMsg.setTidentity(mCrsBigGiftAndNo1.getTidentity());
		if (mZhiboGift.isNO1Gift()) {
			giftNo1Util.show(infoMsg, mZhiboGift, mActivity.get());
		} else if (mZhiboGift.isBigGift()) {
			giftOtherUtil.show(infoMsg, mZhiboGift,mActivity.get());
		}
	}

	/**
	 * 设置中奖展示所用的跑道和容器
	 */
	public void setNewWinView(IGiftEffect mGiftEffect,ViewGroup winRoot) {
		// For a GiftEffectViewEx, the listener drains wins from its head. onInit retries the head
		// against running tracks. onPlayEffect attaches the head to a newly played, non-skipped
		// track with the same sender, prop and receiver, and delays that track's exit by 4 s.
		this.mGiftEffect = mGiftEffect;
		this.mWinRoot = winRoot;
		mGiftEffect.setWinRoot(winRoot);
		if(this.mGiftEffect instanceof GiftEffectViewEx){
			GiftEffectViewEx mGiftEffectViewEx = (GiftEffectViewEx) this.mGiftEffect;
			mGiftEffectViewEx.setExListener(new GiftEffectExListener() {
				@Override
				public void onInit() {
					if(!wins.isEmpty()){
						CrsAwardPropNotify notify = wins.get(0);
						if(showRealWinView(notify)){
							wins.remove(notify);
						}
					}
				}

				@Override
				public void onPlayEffect(GiftEffect giftEffect) {
					if(!wins.isEmpty()){
						CrsAwardPropNotify notify = wins.get(0);
						if(!giftEffect.isSkipped() && giftEffect.isSameGift(notify.getSrcuid(),notify.getPropid(),notify.getDestnickname())){
							wins.remove(notify);
							showWinPackageView(giftEffect,notify);
							giftEffect.getExitAnimation().setStartDelay(4000);
						}
					}
				}
			});
		}
	}

	/**
	 * Must be set before any banner is shown, because mHandler and showNewLuck500 use
	 * new500Layout.
	 */
	public void setNew500Layout(FrameLayout new500Layout) {
		this.new500Layout = new500Layout;
	}

	private void showNewLuck500(CrsAwardPropNotify data) {
		// Cancels the pending hide and next-banner steps of the previous banner before reusing the
		// single inflated view.
		mHandler.removeCallbacksAndMessages(null);
		if(new500View == null){
			new500View = LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_new500gift,new500Layout,false);
		}else {
			new500Layout.removeView(new500View);
		}
		TextView tvDesc = new500View.findViewById(R.id.tv_desc);
		tvDesc.setText(String.valueOf(data.getTimes()));
		TextView tvName = new500View.findViewById(R.id.tv_name);
		tvName.setText(data.getNickname());
		new500Layout.addView(new500View);
		// Vibrates for 300 ms only for the current user's own award outside a play room.
		if(!isPlayRoom && data.getSrcuid() == AppKernelManager.currentUser.getAiUserId()){
			Vibrator vibrator = (Vibrator) mActivity.get().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(300);
		}

		// Timeline: the banner shows at 0 s, is removed at 1.5 s, and the next queued award is
		// tried at 2.0 s.
		mHandler.sendEmptyMessageDelayed(0,1500);
	}

	/**
	 * Awards waiting for a matching gift track, served head first; the list is synchronized.
	 */
	private List<CrsAwardPropNotify> wins = Collections.synchronizedList(new ArrayList<CrsAwardPropNotify>());

	/**
	 * Shows the overlay now if a matching track is playing. Otherwise an equal pending entry
	 * absorbs the count; for example, a pending x2 plus a new x3 becomes x5. Anything else is
	 * appended to wins.
	 */
	private void showWinPackage(final CrsAwardPropNotify data) {

	    if(showRealWinView(data)){
			return;
		}
		int size = wins.size();
		for(int i = 0;i < size ;i ++){
			CrsAwardPropNotify mNotify = wins.get(i);
			if(mNotify.equals(data)){
				mNotify.setBagpropnum(mNotify.getBagpropnum() + data.getBagpropnum());
				return;
			}
		}

		wins.add(data);

	}

	/**
	 * Returns true only after attaching the overlay to a playing track with the same sender, prop
	 * and receiver, whose exit is then delayed by 5 s.
	 */
	private boolean showRealWinView(CrsAwardPropNotify data) {
		if(mGiftEffect instanceof GiftEffectViewEx){
			GiftEffectViewEx effectView = (GiftEffectViewEx) mGiftEffect;
			GiftEffect[] giftEffects = effectView.getmGiftEffect();
			Log.e(TAG, "giftEffects "+giftEffects);
			if(giftEffects != null){
				for (GiftEffect giftEffect : giftEffects) {
					if(giftEffect.isPlaying()){//正在播放
						if(giftEffect.isSameGift(data.getSrcuid(),data.getPropid(),data.getDestnickname())){
							showWinPackageView(giftEffect,data);
							giftEffect.getExitAnimation().setStartDelay(5000);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private void showWinPackageView(GiftEffect giftEffect,final CrsAwardPropNotify data){
		// Marks the track as exiting while the overlay is attached; both removal paths below reset
		// it.
		giftEffect.setExiting(true);
		final ViewGroup winView = (ViewGroup) LayoutInflater.from(MyApplication.application).inflate(R.layout.view_win_package,null);
		ImageView iv = winView.findViewById(R.id.win_package_iv);
		TextView tv = winView.findViewById(R.id.win_package_num);
		tv.setText("x" + data.getBagpropnum());
		// Two specific prop ids map to their own drawables, and any other id falls back to
		// win_bixin.
		int resource = data.getBagpropid() == 1000190 ? R.drawable.win_car : (data.getBagpropid() == 1000187 ? R.drawable.win_qiubite : R.drawable.win_bixin);
		Log.e(TAG, "showWinPackageView: play500s " + data.getBagpropnum());
		Glide.with(mActivity.get()).load(resource).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				Log.e(TAG, "onLoadFailed: ");
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if(resource instanceof WebpDrawable){
                    WebpDrawable rb =(WebpDrawable) resource;
                    // A loop count of -1 makes an animated WebP repeat indefinitely.
                    rb.setLoopCount(-1);
					rb.start();

                }
				return false;
			}
		}).into(new ImageViewTarget<Drawable>(iv) {
			@Override
			protected void setResource(Drawable resource) {
				iv.setImageDrawable(resource);
			}
		});
		if(mWinRoot != null){
			Log.e(TAG, "中奖view显示 ");
			// Removes the overlay after 3.5 s if it is still attached, then tries the head of wins
			// on the freed track.
			winView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(winView.getParent() != null){
						mWinRoot.removeView(winView);
						giftEffect.setExiting(false);

						if(!wins.isEmpty()){
							CrsAwardPropNotify notify = wins.get(0);
							if(showRealWinView(notify)){
								wins.remove(notify);
							}
						}
					}
				}
			},3500);
			giftEffect.setListener(new GiftEffectListener() {
				@Override
				public void onGiftEffectShow() {

				}

				@Override
				public void onGiftEffectEnding(float offset) {
					// Moves the overlay along with the track's exit slide.
					if(winView.getParent() != null){
						winView.setTranslationX(offset);
					}
				}

				@Override
				public void onGiftEffectEnd() {
					// When the track ends, the overlay is removed and the head of wins is tried,
					// just as on the timed path.
					Log.e(TAG, "跑道结束: " + String.valueOf(giftEffect) + winView);
					Log.e(TAG, "--------------------------------------------------------");
					mWinRoot.removeView(winView);
					giftEffect.setExiting(false);
					if(!wins.isEmpty()){
						CrsAwardPropNotify notify = wins.get(0);
						if(showRealWinView(notify)){
							wins.remove(notify);
						}
					}
				}
			});
			FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			// The left margin is the track's getViewHeight() minus 110 dp, and the top margin is
			// its getViewWidth() plus 22 dp.
			mLayoutParams.setMargins(giftEffect.getViewHeight() - ZhiboUIUtils.dp2px(mActivity.get(),110),giftEffect.getViewWidth() + ZhiboUIUtils.dp2px(mActivity.get(),22),0,0);
			mWinRoot.addView(winView,mLayoutParams);
			mWinRoot.bringToFront();
		}
		// Only the current user's own award triggers the auto-send notice, and only while the
		// activity is still reachable.
		if (data.getSrcuid() == AppKernelManager.currentUser.getAiUserId()) {
			Activity activity = this.mActivity.get();
			if(activity == null){
				return;
			}
			AutoSendManager.getInstance().showGiftNotice(activity,data.getBagpropid(), data.getBagpropnum());
		}
	}

	/**
	 * Always returns false; the isPause field is not read here.
	 */
	public boolean isPause(){
		return false;
	}

}
