/*
 * Shows a large-gift banner for gifts from a ViewStub layout. It fills the sender name, avatar,
 * gift animation, scrolling coloured message and badge, then fades in over a looping background of
 * 60 frames. show inflates and caches the views on its first call, stores the message and gift,
 * and calls bindData. playEnterAnimation runs only if bindData returns true. The frame player is
 * shared between animPlay and root's tag so that hide can stop it. Compared with GiftNo1Util, this
 * class also reads the sender's base level and resets the avatar to a local drawable after fading
 * out.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.TextViewEx2;

public class GiftOtherUtil {

	/**
	 * The stub is inflated once in show; root stays null until then, so the other methods must not
	 * run first.
	 */
	private final ViewStub stub;
	private RelativeLayout root;
	private ImageView bgView;
	private TextView namePrevView;
	private TextViewEx fromNameView;
	private TextViewEx2 giftInfoView;
	private ImageView guizuView;
	private SimpleDraweeView userAvatar;
	private SimpleDraweeView giftBigImage;
	private ImageView topRankView;

	

	/**
	 * Copied from the current msg and gift by bindData and overwritten on each show.
	 */
	private String headUrl;
	private int photoId;
	private String nickName;
	private long fromUserId;
	private InfoMsg msg;

	private String namePrev;
	private String contentPrev;
	private String contentLast;
	private String nickNameTo;
	private ZhiboGift gift;
	/**
	 * Read from msg in bindData; nothing else in this class reads it.
	 */
	private int baseLevel;
	
	/**
	 * Frame drawables 0 through 59 that the frame player loops over bgView during a showing.
	 */
	private final int bgResIds[] = {
	        R.drawable.icon_biggift_bg_0,
	        R.drawable.icon_biggift_bg_1,
	        R.drawable.icon_biggift_bg_2,
	        R.drawable.icon_biggift_bg_3,
	        R.drawable.icon_biggift_bg_4,
	        R.drawable.icon_biggift_bg_5,
	        R.drawable.icon_biggift_bg_6,
	        R.drawable.icon_biggift_bg_7,
	        R.drawable.icon_biggift_bg_8,
	        R.drawable.icon_biggift_bg_9,
	        R.drawable.icon_biggift_bg_10,
	        R.drawable.icon_biggift_bg_11,
	        R.drawable.icon_biggift_bg_12,
	        R.drawable.icon_biggift_bg_13,
	        R.drawable.icon_biggift_bg_14,
	        R.drawable.icon_biggift_bg_15,
	        R.drawable.icon_biggift_bg_16,
	        R.drawable.icon_biggift_bg_17,
	        R.drawable.icon_biggift_bg_18,
	        R.drawable.icon_biggift_bg_19,
	        R.drawable.icon_biggift_bg_20,
	        R.drawable.icon_biggift_bg_21,
	        R.drawable.icon_biggift_bg_22,
	        R.drawable.icon_biggift_bg_23,
	        R.drawable.icon_biggift_bg_24,
	        R.drawable.icon_biggift_bg_25,
	        R.drawable.icon_biggift_bg_26,
	        R.drawable.icon_biggift_bg_27,
	        R.drawable.icon_biggift_bg_28,
	        R.drawable.icon_biggift_bg_29,
	        R.drawable.icon_biggift_bg_30,
	        R.drawable.icon_biggift_bg_31,
	        R.drawable.icon_biggift_bg_32,
	        R.drawable.icon_biggift_bg_33,
	        R.drawable.icon_biggift_bg_34,
	        R.drawable.icon_biggift_bg_35,
	        R.drawable.icon_biggift_bg_36,
	        R.drawable.icon_biggift_bg_37,
	        R.drawable.icon_biggift_bg_38,
	        R.drawable.icon_biggift_bg_39,
	        R.drawable.icon_biggift_bg_40,
	        R.drawable.icon_biggift_bg_41,
	        R.drawable.icon_biggift_bg_42,
	        R.drawable.icon_biggift_bg_43,
	        R.drawable.icon_biggift_bg_44,
	        R.drawable.icon_biggift_bg_45,
	        R.drawable.icon_biggift_bg_46,
	        R.drawable.icon_biggift_bg_47,
	        R.drawable.icon_biggift_bg_48,
	        R.drawable.icon_biggift_bg_49,
	        R.drawable.icon_biggift_bg_50,
	        R.drawable.icon_biggift_bg_51,
	        R.drawable.icon_biggift_bg_52,
	        R.drawable.icon_biggift_bg_53,
	        R.drawable.icon_biggift_bg_54,
	        R.drawable.icon_biggift_bg_55,
	        R.drawable.icon_biggift_bg_56,
	        R.drawable.icon_biggift_bg_57,
	        R.drawable.icon_biggift_bg_58,
	        R.drawable.icon_biggift_bg_59,
	    };
					   
	
	/**
	 * Player for the current showing; it is released when the next fade-in starts, or destroyed
	 * and nulled at the end of hide's fade-out.
	 */
	AnimationDrawablePlay animPlay = null;
	
	public GiftOtherUtil(ViewStub stub) {
		this.stub = stub;
	}

	 /**
	  * Builds prev + nickTo + last and colours the first and last parts with gift_big_bg_text_yel,
	  * using root's context. Example: "Sent " (5), "Ann" (3) and " a car" (6) colour [0,5) and
	  * [8,14). A null prev or last throws on the length call, which bindData catches.
	  */
	 private SpannableString buildColoredText(String prev, String nickTo, String last)
	 {
	 	String content = prev +nickTo+last;
	 	SpannableString spanRet= new SpannableString(content);
	 	spanRet.setSpan(new ForegroundColorSpan(root.getContext().getResources().getColor(R.color.gift_big_bg_text_yel)), 0, prev.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	 	spanRet.setSpan(new ForegroundColorSpan(root.getContext().getResources().getColor(R.color.gift_big_bg_text_yel)), (prev +nickTo).length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	 	return spanRet;
	 }

	 /**
	  * Binds every view for the stored msg and gift inside one try block, so a failure at any step
	  * skips the remaining steps and returns false.
	  */
	 private boolean bindData(Activity activity) {
			
			boolean result = false;
			
			try {
				// 当前设备的大小
				int h = ZhiboUIUtils.getScreenHeight(activity);
				// Vertical offset is derived from the gift's attributes and the screen height of
				// the given Activity.
				root.setTranslationY(gift.getBigGift().getAttr().getOffsetY(h));

				namePrev = gift.getBigGift().getAttr().getNamePrev();
				contentPrev = gift.getBigGift().getAttr().getContentPrev();
				contentLast= gift.getBigGift().getAttr().getContentLast();

				nickName = msg.getStrNickName();
				nickNameTo = msg.getStrNickNameTo();
				baseLevel = msg.getBaseLevel();
				fromUserId = msg.getAi64From();

				AppKernelManager.currentUser.getAiUserId();
				photoId = msg.getPhotoId();

				// For the anchor, the avatar URL is also built from the user id and photo id.
				if (fromUserId == LogicCenter.getInstance().getAnchorUserId()) {
					headUrl = BitmapUtil.getSmallImageUrl(fromUserId, photoId);
				} else {
					headUrl = BitmapUtil.getSmallImageUrl(fromUserId, photoId);
				}

				FrescoUtil.loadGifUrl(gift.getWholeGifUrl(), giftBigImage);
				FrescoUtil.loadImageUrl(headUrl, userAvatar, false);

				namePrevView.setText(namePrev);
				fromNameView.setText(nickName);
				
				// Stop the previous scroll, then set the step and the looping coloured text before
				// the scroll duration is calculated from them.
				giftInfoView.stopScroll();
				giftInfoView.setStep(2);
					giftInfoView.setloopAndText(true, buildColoredText(contentPrev, nickNameTo, contentLast));
				giftInfoView.setScrollListener(new TextViewEx2.ScrollListener() {
							@Override
							public void onScrollStart() {
								
							}

							@Override
							public void onScrollEnd() {
								
							}
						});
				// Example: if calcScrollDuration gives 4000, scrolling starts with 2000 and the
				// stop runs 6000 ms later. A duration of 0 or less leaves the text unscrolled.
				final long duration = giftInfoView.calcScrollDuration();
				if (duration > 0) {
					giftInfoView.startScroll(2000);
					// Posted on giftInfoView so the stop runs on the thread that owns the view.
					giftInfoView.postDelayed(new Runnable() {
						@Override
						public void run() {
							giftInfoView.stopScroll();
						}
					}, duration + 2000);
				}
				
				// 贵族图标
						Drawable badgeDrawable = GuizuUtil.getInstance(activity).getGuizuBadge(msg.getFidentity());

						// Show the badge when GuizuUtil has one for the sender's identity,
						// otherwise hide the view so an earlier badge does not remain.
						if (badgeDrawable != null) {
							topRankView.setVisibility(View.VISIBLE);
							topRankView.setImageDrawable(badgeDrawable);
						} else {
							topRankView.setVisibility(View.GONE);
						}
				// Only set after every step above has completed without an exception.
				result = true;
			} catch (Exception e) {
				UtilLog.log("GiftOtherUtil", e.toString());
			}
			
			return result;

		}

	/**
	 * Hides the banner. If it is already GONE, the tagged player is released at once. Otherwise it
	 * fades out over 200 ms, then sets GONE, tears down the player and resets the avatar.
	 */
	public void hide() {
		try {
			bgView.clearAnimation();
			root.clearAnimation();
			
			// No visible banner to fade: only release the player held in the tag.
			if(root.getVisibility() == View.GONE)
			{
				//已经不可见 直接释放掉帧动画
				Object tag = root.getTag();
				if(tag !=null)
				{
					AnimationDrawablePlay gift= (AnimationDrawablePlay)tag;
					gift.release();
				}
				return;
			}
			
			// The teardown waits for onAnimationEnd so the banner is not cut off mid-fade.
			Animation anim = new AlphaAnimation(1, 0);
			anim.setDuration(200);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					root.setVisibility(View.GONE);
					Object tag = root.getTag();
					if(tag !=null)
					{
						// animPlay is taken from the tag and then set to null, so the next enter
						// animation finds no old player.
						animPlay = (AnimationDrawablePlay)tag;
						animPlay.clearFrames();
						animPlay.destroy();
						animPlay.release();
						animPlay = null;
					}
					
					
					//回收图片
					userAvatar.setActualImageResource(R.drawable.zhibo_default);
				}
			});

			root.setAnimation(anim);
			anim.start();
		} catch (Exception e) {
			UtilLog.log("GiftNo1Util", e.toString());
		}
	}

	

	/**
	 * Call for each gift message. The views are bound lazily here, and the Activity is passed to
	 * bindData for the screen height and the badge.
	 */
	public void show(InfoMsg msg, ZhiboGift gift, Activity osctivity) {
		
		// Inflate once and cache the child views. root starts GONE and becomes visible only when
		// the fade-in begins.
		if (root == null) {
			root = (RelativeLayout) stub.inflate();
			guizuView = (ImageView) root.findViewById(R.id.iv_guizu_from);
			namePrevView = (TextView) root.findViewById(R.id.tv_name_from_pre);
			fromNameView = (TextViewEx) root.findViewById(R.id.tv_name_from);
			giftInfoView = (TextViewEx2) root.findViewById(R.id.tv_gift_info);
			userAvatar = (SimpleDraweeView) root.findViewById(R.id.iv_user_from);
			giftBigImage = (SimpleDraweeView) root.findViewById(R.id.iv_gift_big);
			topRankView =  (ImageView) root.findViewById(R.id.iv_user_top_rank);
			bgView = (ImageView) root.findViewById(R.id.iv_bg);
			
			root.setVisibility(View.GONE);
		}
		
		
		// Stored before bindData because it reads msg and gift from these fields.
		this.msg = msg;
		this.gift = gift;

		// The fade-in runs only when binding succeeded, so a half-filled banner never fades in.
		if (bindData(osctivity)) {
			playEnterAnimation();
		}
	}

	/**
	 * Fades root in from alpha 0 to 1 over 1500 ms. Visibility and the looping frame player are
	 * set in onAnimationStart.
	 */
	public void playEnterAnimation() {

		bgView.clearAnimation();
		// Cancel any fade-in or fade-out already attached before the new one is attached.
		root.clearAnimation();

		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(1500);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				root.setVisibility(View.VISIBLE);
				//图片播放
				AnimationDrawablePlay oldAnim= animPlay;
				// Clear and release a player left from an earlier showing before bgView gets a new
				// one.
				if(oldAnim !=null)
				{
					oldAnim.clearFrames();
					oldAnim.release();
				}
				animPlay = AnimationDrawablePlay.create()
					.bindImageView(bgView)
					.setFrames(bgResIds,60, true)
					.setRepeat(true)
					.start();
				
				// Kept as root's tag because hide reads the player from there.
				root.setTag(animPlay);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		root.setAnimation(animation);
		animation.start();

	}
}
