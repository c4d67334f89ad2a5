/*
 * Shows a large-gift banner inflated from a ViewStub. show binds the sender's name, avatar, gift
 * animation, scrolling message text and badge from an InfoMsg and a ZhiboGift, then fades the
 * banner in while a looping background of 60 frames plays on bgView. The child views are looked up
 * only on the first show, so playEnterAnimation and hide depend on show having run first. The
 * current frame player is kept both in animPlay and as root's tag. The enter animation releases
 * any previous player before creating a new one, and hide fades out and then destroys the player
 * it finds in the tag.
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

public class GiftNo1Util {

	/**
	 * Inflated on the first show; from then on root holds the inflated layout and the stub is not
	 * used again.
	 */
	private final ViewStub stub;
	private RelativeLayout root;
	private TextView namePrevView;
	private TextViewEx fromNameView;
	private TextViewEx2 giftInfoView;
	private ImageView guizuView;
	private SimpleDraweeView userAvatar;
	private SimpleDraweeView giftBigImage;
	private ImageView topRankView;

	

	/**
	 * Per-message values copied out of msg and gift by bindData; each show overwrites them.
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

	private ImageView bgView;
	
	/**
	 * Frame drawables 0 through 59, handed to the frame player as the banner's looping background.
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
	 * Frame player of the current showing; it is replaced on each enter animation and set back to
	 * null when hide's fade-out ends.
	 */
	AnimationDrawablePlay animPlay = null;

	public GiftNo1Util(ViewStub stub) {
		this.stub = stub;
	}

	/**
	 * Entry point for each gift message; the Activity is used only inside bindData, for the screen
	 * height and the badge lookup.
	 */
	public void show(InfoMsg msg, ZhiboGift gift, Activity osctivity) {
		
		// First call only: inflate the stub and cache the child views. root is left GONE so it
		// appears only when the fade-in starts.
		if (root == null) {
			root = (RelativeLayout) stub.inflate();

			namePrevView = (TextView) root.findViewById(R.id.tv_name_from_pre);
			fromNameView = (TextViewEx) root.findViewById(R.id.tv_name_from);
			giftInfoView = (TextViewEx2) root.findViewById(R.id.tv_gift_info);
			guizuView = (ImageView) root.findViewById(R.id.iv_guizu_from);
			userAvatar = (SimpleDraweeView) root.findViewById(R.id.iv_user_from);
			giftBigImage = (SimpleDraweeView) root.findViewById(R.id.iv_gift_big);
			topRankView =  (ImageView) root.findViewById(R.id.iv_user_top_rank);
			bgView = (ImageView) root.findViewById(R.id.iv_bg);
			root.setVisibility(View.GONE);
		}
		
		
		// bindData reads the message and gift from these fields, so they must be stored before it
		// runs.
		this.msg = msg;
		this.gift = gift;

		// If any binding step throws, bindData returns false and the banner is not animated in.
		if (bindData(osctivity)) {
			playEnterAnimation();
		}
	}

	/**
	 * Fades root from alpha 0 to 1 over 1500 ms. The switch to VISIBLE and the start of frame
	 * playback happen in onAnimationStart, so nothing shows until the animation begins.
	 */
	public void playEnterAnimation() {

		// Drop any fade still attached to these views before the new one is attached.
		bgView.clearAnimation();
		root.clearAnimation();
		
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(1500);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				root.setVisibility(View.VISIBLE);
				//图片播放
				AnimationDrawablePlay oldAnim= animPlay;
				// Clear and release the player from an earlier showing so that bgView is not left
				// with two players.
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
				
				// hide finds the player through this tag, not through the animPlay field.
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

	/**
	 * Colours the text before and after the nickname with gift_big_bg_text_yel and leaves the
	 * nickname in the view's own colour. Example: prev "A " (2), nickTo "Bob" (3) and last " x"
	 * give "A Bob x", coloured over [0,2) and [5,7). A null prev or last makes the length calls
	 * throw, which bindData catches.
	 */
	private SpannableString buildColoredText(String prev, String nickTo, String last)
	{
		String content = prev +nickTo+last;
		SpannableString spanRet= new SpannableString(content);
		spanRet.setSpan(new ForegroundColorSpan(giftBigImage.getContext().getResources().getColor(R.color.gift_big_bg_text_yel)), 0, prev.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spanRet.setSpan(new ForegroundColorSpan(giftBigImage.getContext().getResources().getColor(R.color.gift_big_bg_text_yel)), (prev +nickTo).length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanRet;
	}

	/**
	 * Fills every view from msg and gift and returns true only if no step throws. Any exception is
	 * logged and the method returns false.
	 */
	private boolean bindData(Activity activity) {
		
		boolean result = false;
		
		try {
			// 当前设备的大小
			int h = ZhiboUIUtils.getScreenHeight(activity);
			// Vertical position comes from the gift's attributes, computed against the current
			// screen height.
			root.setTranslationY(gift.getBigGift().getAttr().getOffsetY(h));

			namePrev = gift.getBigGift().getAttr().getNamePrev();
			contentPrev = gift.getBigGift().getAttr().getContentPrev();
			contentLast= gift.getBigGift().getAttr().getContentLast();

			nickName = msg.getStrNickName();
			nickNameTo = msg.getStrNickNameTo();
			fromUserId = msg.getAi64From();

			AppKernelManager.currentUser.getAiUserId();
			photoId = msg.getPhotoId();

			// The avatar URL is built from the sender's user id and photo id, for the anchor too.
			if (fromUserId == LogicCenter.getInstance().getAnchorUserId()) {
				headUrl = BitmapUtil.getSmallImageUrl(fromUserId, photoId);
			} else {
				headUrl = BitmapUtil.getSmallImageUrl(fromUserId, photoId);
			}

			// The gift animation and the avatar load into their Fresco views through FrescoUtil.
			FrescoUtil.loadGifUrl(gift.getWholeGifUrl(), giftBigImage);
			FrescoUtil.loadImageUrl(headUrl, userAvatar, false);

			namePrevView.setText(namePrev);
			fromNameView.setText(nickName);
			
			// Stop any scroll left from the previous message before the text is replaced.
			giftInfoView.stopScroll();
			giftInfoView.setloopAndText(true,buildColoredText(contentPrev,nickNameTo,contentLast));
			giftInfoView.setStep(2);
			giftInfoView.setScrollListener(new TextViewEx2.ScrollListener() {
						@Override
						public void onScrollStart() {
							
						}

						@Override
						public void onScrollEnd() {
							
						}
					});
			// The stop is posted duration + 2000 ms after the start, matching the 2000 passed to
			// startScroll. For example, a calculated duration of 3000 stops the scroll 5000 ms
			// from now. A duration of 0 or less means the text is not scrolled.
			final long duration = giftInfoView.calcScrollDuration();
			if (duration > 0) {
				giftInfoView.startScroll(2000);
				giftInfoView.postDelayed(new Runnable() {
					@Override
					public void run() {
						giftInfoView.stopScroll();
					}
				}, duration + 2000);
			}
			
			
			// 贵族图标
			Drawable badgeDrawable = GuizuUtil.getInstance(activity).getGuizuBadge(msg.getFidentity());

			// The badge depends on msg's identity value; if there is none, the view is hidden so
			// no earlier sender's badge stays on screen.
			if (badgeDrawable != null) {
				topRankView.setVisibility(View.VISIBLE);
				topRankView.setImageDrawable(badgeDrawable);
			} else {
				topRankView.setVisibility(View.GONE);
			}
			// Reached only when every step above succeeded.
			result = true;
		} catch (Exception e) {
			UtilLog.log("GiftNo1Util", e.toString());
		}
		
		return result;

	}

	/**
	 * Fades the banner out and disposes of the frame player. Called before any show, root is still
	 * null and the exception is caught and logged.
	 */
	public void hide() {
		try {
			bgView.clearAnimation();
			root.clearAnimation();
			
			// Already hidden: no fade is needed, only the tagged player is released.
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
			
			// Still visible: fade from 1 to 0 over 200 ms, and only when that ends set GONE and
			// tear down the player.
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
						// Pointing animPlay at the tagged player lets the field end up null along
						// with the teardown.
						animPlay = (AnimationDrawablePlay)tag;
						animPlay.clearFrames();
						animPlay.destroy();
						animPlay.release();
						animPlay = null;
					}
				}
			});

			root.setAnimation(anim);
			anim.start();
		} catch (Exception e) {
			UtilLog.log("GiftNo1Util", e.toString());
		}
	}
}
