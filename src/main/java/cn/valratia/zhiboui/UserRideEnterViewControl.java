/*
 * Queues users entering a live room with a ride and shows each in turn as a banner that slides in,
 * scrolls its text and slides out, while a full-screen VideoGiftPlayView plays ride videos
 * requested over EventBus. enqueue adds items and starts the cycle when idle; TopHandler drives it
 * by message code: 0 takes the queue head, 1 binds and slides in the banner, 3 starts text
 * scrolling, 2 slides it out. The slide-out animator calls onAnimationEnd, which hides the banner
 * and either schedules the next code 0 after one second or sets idle. release undoes the
 * constructor's EventBus registration.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.widget.VideoGiftPlayView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.EffectDataWrap;
import com.brirovio.sina.libcommon.shopping.Event.EventEffectBigInfo;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.TextViewEx;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserLiveInRoom;

public class UserRideEnterViewControl implements VideoGiftPlayView.IPlayCompleton, Animator.AnimatorListener {
    /**
     * Built with the default Handler constructor, so it uses the looper of the thread that creates
     * this control, normally the main thread. It holds the control only through a WeakReference,
     * so pending delayed messages do not keep the control reachable.
     */
    private final Handler handler = new TopHandler(new WeakReference<>(this));
    private final FrameLayout container;
    private final ViewStub viewStub;
    private final Context appContext;
    /**
     * Inflated from viewStub on the first bindRideView and reused afterwards; its tag carries the
     * AnimationDrawablePlay of the current banner, which onAnimationEnd destroys.
     */
    private View enterView;
    private TextViewEx messageView;
    /**
     * Pending entries: enqueue puts the current user's entry at the head and others at the tail,
     * and handler code 0 removes from the head.
     */
    private final LinkedList<UserLiveInRoom> queue = new LinkedList<>();
    /**
     * Left x at which a banner 290 dp wide sits centred; e.g. a screen 1080 wide with dp2px(290) =
     * 870 gives 540 - 435 = 105.
     */
    private final int centerX;
    /**
     * False until the first enqueue that finds the control idle, so only that first start posts
     * code 0 with no delay; every later start from idle waits one second. reset does not clear it.
     */
    boolean delayApplied;
    /**
     * True while nothing is shown or scheduled; enqueue posts code 0 only while it is true, so a
     * new item joins the running cycle instead of starting a second one.
     */
    private boolean idle = true;
    private VideoGiftPlayView giftPlayView;
    private boolean paused;

    /**
     * view is cast to FrameLayout and hosts both the inflated banner and the play view; the
     * EventBus registration made here lets onGetEffectInfo receive events until release.
     */
    public UserRideEnterViewControl(ViewStub viewStub, View view, Context context) {
        container = (FrameLayout)view;
        this.viewStub = viewStub;
        appContext = context.getApplicationContext();
        EventBus.getDefault().register(this);
        centerX = ZhiboUIUtils.getScreenWidth(null) / 2 - ZhiboUIUtils.dp2px(appContext, 290.0F) / 2;
    }

    /**
     * Adds one full-size play view to the container on the first accepted enqueue; later calls
     * return early, and its playback completion is reported to onEnd.
     */
    private void initPlayView() {
        if (this.giftPlayView != null) {
            return;
        }
        this.giftPlayView = new VideoGiftPlayView(this.appContext);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.addView(this.giftPlayView, layoutParams);
        this.giftPlayView.setOnCompletionListener(this);
    }

    /**
     * Moves the banner from centerX to beyond the left edge over 500 ms after a 200 ms pause.
     * slideIn adds no listener, so only this animation's end reaches onAnimationEnd and advances
     * the queue.
     */
    private void slideOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(enterView, "x", centerX, -ZhiboUIUtils.getScreenWidth(null));
        animator.setDuration(500);
        animator.setStartDelay(200);
        animator.start();
        animator.addListener(this);
    }

    private void onShowStart() {

    }

    /**
     * Moves the banner from beyond the right edge to centerX over 500 ms; its end triggers
     * nothing.
     */
    private void slideIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(enterView, "x", ZhiboUIUtils.getScreenWidth(null), centerX);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    /**
     * Called by the slide-out animator, and with null from updateVisibility(GONE). It returns at
     * once if no banner was ever bound, since messageView is still null. Otherwise it clears the
     * scroll listener and text, stops scrolling, hides the container and frees the frame
     * animation. It then schedules the next code 0 after one second if entries wait, or sets idle.
     */
    @Override
    public void onAnimationEnd(Animator animator) {

        try {
            if(messageView == null) {
                return;
            }
            messageView.setScrollListener(null);
            messageView.setText("", 0);
            messageView.stopAnimation();
            container.setVisibility(View.GONE);
            final AnimationDrawablePlay animationDrawablePlay = (AnimationDrawablePlay)enterView.getTag();
            animationDrawablePlay.destroy();
            if (queue.size() > 0) {
                // idle stays false while the next item is scheduled, so an enqueue in that second
                // does not post a second code 0.
                idle = false;
                if (queue.size() > 0) {
                    final Message obtain2 = handler.obtainMessage();
                    obtain2.what = 0;
                    handler.sendMessageDelayed(obtain2, 1000L);//延迟1秒
                }
            }
            else {
                idle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the ride_enter_room_tip template with nickname and ride title and colours both in the
     * same yellow. If either is empty it returns and leaves the previous text in place.
     */
    private void showEnterText(UserLiveInRoom item, String title) {
        if(TextUtils.isEmpty(item.getUserNickName())||TextUtils.isEmpty(title)) {
            return;
        }
        final Resources resources = appContext.getResources();
        final String s = resources.getString(R.string.ride_enter_room_tip, item.getUserNickName(), title);
        // indexOf takes the first occurrence of each part; were the formatted text "Amy X Lion",
        // toname = 0 and srt = 6, colouring ranges 0..3 and 6..10.
        final int toname = s.indexOf(item.getUserNickName());
        final int srt = s.indexOf(title);
        final ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F6DE28"));
        final ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#F6DE28"));
        final SpannableStringBuilder builder = new SpannableStringBuilder(s);
        // 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a span is
        // not coloured.
        builder.setSpan(span, toname, item.getUserNickName().length() + toname, 33);
        builder.setSpan(span1, srt, title.length() + srt, 33);
        messageView.setText(builder, 0);
        // Text is set without scrolling; handler code 3 starts scrolling 1.5 s after the banner
        // slides in.
        messageView.stopAnimation();
    }

    /**
     * Fills the banner with avatar, rank badge, level icon and text, nickname and ride animation,
     * then the enter text, using msg as the ride title.
     */
    private void bindRideView(UserLiveInRoom item, String msg) {
        if (enterView == null) {
            enterView = viewStub.inflate();
            messageView = (TextViewEx) enterView.findViewById(R.id.tv_contect);
        }
        SimpleDraweeView imageView = (SimpleDraweeView) enterView.findViewById(R.id.user_head_image);
        String img = BitmapUtil.getSmallImageUrl(item.getUserId(), item.getPhotoNum());
        FrescoUtil.loadImage(img, imageView);
        setRankImage((ImageView) enterView.findViewById(R.id.iv_user_top_rank), item);

        ImageView userLevelImg = (ImageView) enterView.findViewById(R.id.user_level_image);
        userLevelImg.setImageResource(UtilUserLevel.cycloIcon(item.getUserBaseLevel()));

        TextView userLevelText = (TextView) enterView.findViewById(R.id.user_level_text);
        // Appending "" turns the level into a String, so setText takes it as text rather than as a
        // string resource id.
        userLevelText.setText(item.getUserLevel() + "");

        TextView userNickname = (TextView) enterView.findViewById(R.id.tv_user_nick);
        userNickname.setText(item.getUserNickName());

        ImageView rideImage = enterView.findViewById(R.id.iv_danmu_all_room);
        // Each bind starts a new frame player over frameIds; the tag keeps it so onAnimationEnd
        // can destroy it when the banner leaves.
        AnimationDrawablePlay animationDrawablePlay = AnimationDrawablePlay.create()
                .bindImageView(rideImage)
                .setFrames(frameIds, 60, true)
                .start();
        enterView.setTag(animationDrawablePlay);

        showEnterText(item, msg);
    }

    /**
     * The badge is hidden before the lookup, so it stays hidden when GuizuUtil returns null or
     * throws.
     */
    private void setRankImage(ImageView view, UserLiveInRoom rideInfo) {
        try {
            view.setVisibility(View.GONE);
            Drawable drawable = GuizuUtil.getInstance(appContext).getRoomBigBadge(rideInfo.getUserId());
            if (drawable != null) {
                view.setVisibility(View.VISIBLE);
                view.setImageDrawable(drawable);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * VISIBLE shows container and banner and slides in, which needs enterView already inflated by
     * bindRideView. Any other value hides both and runs the onAnimationEnd cleanup directly.
     */
    private void updateVisibility(int visible) {
        if (visible == View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            enterView.setVisibility(visible);
            slideIn();
            onShowStart();
        } else {
            container.setVisibility(View.GONE);
            if (enterView != null) {
                enterView.setVisibility(View.GONE);
            }
            onAnimationEnd(null);
        }
    }

    /**
     * Queue and pending messages are cleared before updateVisibility(GONE), so the cleanup in
     * onAnimationEnd finds an empty queue and leaves idle true instead of scheduling another item.
     */
    public void reset() {
        queue.clear();
        idle = true;
        handler.removeCallbacksAndMessages(null);
        if (giftPlayView != null) {
            giftPlayView.stopPlay();
        }
        updateVisibility(View.GONE);
    }

    /**
     * Forwards the pause to the play view when one exists.
     */
    public void pause() {
        paused = true;
        if (giftPlayView != null) {
            giftPlayView.onPause();
        }
    }

    public void resume() {
        paused = false;
        if (giftPlayView != null) {
            giftPlayView.onResume();
        }
    }

    /**
     * After reset, the play view is released and set to null, so a later enqueue would build a new
     * one through initPlayView; unregistering stops onGetEffectInfo.
     */
    public void release() {
        reset();
        if (giftPlayView != null) {
            giftPlayView.release();
            giftPlayView = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Static nested class, so it holds no implicit reference to the control; it reaches the owner
     * only through ownerRef.
     */
    private static class TopHandler extends Handler {
        WeakReference<UserRideEnterViewControl> ownerRef;

        public TopHandler(WeakReference<UserRideEnterViewControl> enterView) {
            ownerRef = enterView;
        }

        public UserRideEnterViewControl getOwner() {
            return ownerRef.get();
        }

        /**
         * Each message code runs one step of the show cycle on the handler's thread; any exception
         * in a step is printed and that message dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0://出来
                        final UserRideEnterViewControl owner = getOwner();
                        // Code 0: takes the head entry and, when it has ride info, posts code 1
                        // with the entry and its effect id one second later.
                        owner.idle = false;
                        final UserLiveInRoom item = getOwner().queue.removeFirst();
                        UserIdentityInfo rideInfo = item.getRideInfo();
                        if (rideInfo != null) {
                            int effcetId = rideInfo.getMiExData();
                            EffectDataWrap.getInstance().isEffectReady(effcetId);

                            final Message message = getOwner().handler.obtainMessage(1, (Object) item);
                            message.arg1 = effcetId;

                            getOwner().handler.sendMessageDelayed(message, 1000L);
                        }

                        final Message obtain = getOwner().handler.obtainMessage();
                        obtain.what = 2;//消失
                        obtain.arg2 = 1;
                        // The exit (code 2) is always scheduled 10 s after code 0; onEnd may fire
                        // it earlier when the ride video finishes.
                        getOwner().handler.sendMessageDelayed(obtain, 10000L);
                        break;
                    case 1:
                        final UserLiveInRoom item1 = (UserLiveInRoom) msg.obj;
                        // Code 1: the effect name becomes the title, the banner slides in, and
                        // text scrolling (code 3) starts 1.5 s later.
                        getOwner().bindRideView(item1, EffectDataWrap.getInstance().getEffectName(msg.arg1));
                        getOwner().updateVisibility(View.VISIBLE);
                        getOwner().handler.sendEmptyMessageDelayed(3, 1500L);
                        break;
                    case 3:
                        getOwner().messageView.startScrolling();
                        break;//开始文字流动
                    case 2:
                        // Code 2: while the text is still scrolling with a positive duration,
                        // slide-out waits for onScrollEnd; otherwise the banner slides out at
                        // once.
                        if (getOwner().messageView != null && getOwner().messageView.getScrollDuration(3) > 0 && getOwner().messageView.isAnimating()) {
                            getOwner().messageView.setScrollListener(new TextViewEx.ScrollListener() {
                                @Override
                                public void onScrollEnd() {
                                    getOwner().slideOut();
                                }

                                @Override
                                public void onScrollStart() {

                                }
                            });
                        } else {
                            getOwner().slideOut();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The 50 frame resources played by each banner's AnimationDrawablePlay in bindRideView.
     */
    int[] frameIds = {
            R.drawable.dump_00000,
            R.drawable.dump_00001,
            R.drawable.dump_00002,
            R.drawable.dump_00003,
            R.drawable.dump_00004,
            R.drawable.dump_00005,
            R.drawable.dump_00006,
            R.drawable.dump_00007,
            R.drawable.dump_00008,
            R.drawable.dump_00009,
            R.drawable.dump_00010,
            R.drawable.dump_00011,
            R.drawable.dump_00012,
            R.drawable.dump_00013,
            R.drawable.dump_00014,
            R.drawable.dump_00015,
            R.drawable.dump_00016,
            R.drawable.dump_00017,
            R.drawable.dump_00018,
            R.drawable.dump_00019,
            R.drawable.dump_00020,
            R.drawable.dump_00021,
            R.drawable.dump_00022,
            R.drawable.dump_00023,
            R.drawable.dump_00024,
            R.drawable.dump_00025,
            R.drawable.dump_00026,
            R.drawable.dump_00027,
            R.drawable.dump_00028,
            R.drawable.dump_00029,
            R.drawable.dump_00030,
            R.drawable.dump_00031,
            R.drawable.dump_00032,
            R.drawable.dump_00033,
            R.drawable.dump_00034,
            R.drawable.dump_00035,
            R.drawable.dump_00036,
            R.drawable.dump_00037,
            R.drawable.dump_00038,
            R.drawable.dump_00039,
            R.drawable.dump_00040,
            R.drawable.dump_00041,
            R.drawable.dump_00042,
            R.drawable.dump_00043,
            R.drawable.dump_00044,
            R.drawable.dump_00045,
            R.drawable.dump_00046,
            R.drawable.dump_00047,
            R.drawable.dump_00048,
            R.drawable.dump_00049,};


    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * When the video finishes while the banner is visible and an exit is still pending, the
     * pending code 2 is replaced by an immediate one, so the banner leaves with the video. With no
     * code 2 pending it does nothing.
     */
    @Override
    public void onEnd(int id) {
        if (enterView != null && container.getVisibility() == View.VISIBLE && handler.hasMessages(2)) {
            if(handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            handler.sendEmptyMessage(2);
        }
    }

    //显示接口
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEffectInfo(EventEffectBigInfo info) {
        // Delivered on the main thread; events are ignored until initPlayView has created the play
        // view, and the mask side is set before the path and startPlay.
        if (this.giftPlayView == null) {
            return;
        }
        this.giftPlayView.setVideoMaskIsLeft(info.getGift().isLeftMask());
        this.giftPlayView.setVideoPath(info.getDesc()).startPlay();
    }

    /**
     * Returns false without queuing when the entry has no ride info or its effect is unavailable;
     * otherwise queues it and returns true. synchronized guards queue, idle and delayApplied
     * against concurrent callers.
     */
    public synchronized boolean enqueue(UserLiveInRoom item) {
        UserIdentityInfo rideInfo = item.getRideInfo();
        if (rideInfo == null) {
            return false;
        }
        int effectId = rideInfo.getMiExData();
        if (!EffectDataWrap.getInstance().isEffectAvailable(effectId)) {
            return false;
        }
        initPlayView();

        //自己座驾最优先优先
        if(item.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
            // The current user's own ride goes to the head, so it is shown next, ahead of earlier
            // entries, without cutting off the banner on screen.
            queue.add(0, item);
        }else {
            this.queue.add(item);
        }

        if (this.idle) {
            this.idle = false;
            final Message obtain = new Message();
            obtain.what = 0;
            // The first start is immediate; every later start from idle waits one second.
            this.handler.sendMessageDelayed(obtain, this.delayApplied ? 1000L : 0L);//延迟1秒
            this.delayApplied = true;
        }
        return true;
    }
}
