/*
 * Shows incoming gift notifications in three stacked slots and merges repeated gifts into one
 * running counter. The slots are inflated from a ViewStub on the first notification. onGiftNotify
 * calls initViews once and then addGift. addGift either folds the count into the matching busy
 * slot or claims a free slot and calls showGift. showGift fills in the names, badge, avatar, gift
 * image and first count, slides the slot in, then posts a Handler message whose what is the slot
 * index. advanceAnimation then moves each slot through TRANS, SCALE and ALPAH, consuming queued
 * counts from its alCount list, until a long idle run fades the slot out and re-initialises it.
 * Pausing resets every slot and stops the step chain; reservedSlot keeps slot index 0 out of use.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.valratia.widget.IGiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftCountMgr;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.MarqueeTexttureView;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectInfo;
import cn.valratia.zhiboentity.UserInfo;

import java.util.HashMap;
import java.util.Map;

import norvitec.info.UserLiveInRoom;

public class ZhiboGiftEffect implements IGiftEffect {
    private final String tag = "ZhiboGiftEffectFragment";
    private final int maxCount = 5;
    /**
     * Length of the count's scale animation, and also the delay after the TRANS step before the
     * next step.
     */
    private final int animDuration = 320;
    /**
     * Delay between showGift and the first advanceAnimation step.
     */
    private final int displayDuration = 500;
    private Context context;
    private ViewStub viewStub;
    private boolean inited;
    private View rootView;
    /**
     * When true, slot index 0 is never claimed and both searches in addGift stop at index 1.
     */
    private boolean reservedSlot;//是否保留一个gift
    boolean gameStyle;
    /**
     * Index order here fixes which layout belongs to effectInfos[i]; the three ids match the three
     * slot infos.
     */
    private int[] slotIds = new int[]{R.id.gitme1, R.id.gitme2, R.id.gitme3};
    private FrameLayout[] layouts;
    /**
     * Each message carries a slot index in what and advances that slot by one step. Every step
     * posts its own follow-up, so the chain for a slot keeps running until it fades out or pause
     * stops it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            {
                int slot = msg.what;
                advanceAnimation(slot);
            }
            return false;
        }
    });
    private GiftCountMgr countMgr;
    private GiftEffectInfo[] effectInfos;//三个f坑当前的信息
    /**
     * Maps a sender uid to the head view awaiting its avatar. Load callbacks write only while the
     * entry is present and then remove it. A later gift from the same uid overwrites the entry
     * with the newer view.
     */
    private Map<Long, RoundImageView> avatarViews;
    private boolean paused;

    /**
     * Nothing is inflated here: effectInfos, layouts and countMgr stay null until initViews, which
     * addGift relies on and onGiftNotify calls first.
     */
    public ZhiboGiftEffect(Context context, ViewStub viewStub) {
        this.context = context;
        this.viewStub = viewStub;
        inited = false;
        rootView = viewStub;
    }

    /**
     * @param context
     * @param viewStub
     * @param reservedSlot 是否保留一个gift
     */
    public ZhiboGiftEffect(Context context, ViewStub viewStub, boolean reservedSlot) {
        this(context, viewStub);
        this.reservedSlot = reservedSlot;
    }

    /**
     * The queue was just cleared, so the size test passes for every slot: each one is
     * re-initialised and made transparent. If initViews has not run, the null arrays throw and the
     * catch makes the reset a no-op. Only destroy also clears the totals kept in countMgr.
     */
    public void reset(boolean destroy) {
        try {
            for (int i = 0; i <= 2; i++) {
                GiftEffectInfo info = effectInfos[i];
                info.alCount.clear();
                if (info.alCount.size() <= 0) {
                    info.Init();
                    layouts[i].setAlpha(0);
                }
            }
            if (destroy && countMgr != null) {
                countMgr.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * One step of a slot's state machine. TRANS takes the first queued count as the starting
     * total. SCALE adds each further queued count, one every 370 ms, and switches to ALPAH when
     * the queue is empty. ALPAH ticks every 10 ms and returns to SCALE as soon as a count arrives.
     * TRANS needs alCount to hold at least one entry, which the claim in addGift guarantees.
     */
    private void advanceAnimation(final int slot) {
        FrameLayout layout = layouts[slot];
        GiftEffectInfo info = effectInfos[slot];
        if (paused) {
            return;
        }
        if (info.type == GiftEffectInfo.TYPE.TRANS) {
            info.type = GiftEffectInfo.TYPE.SCALE;
            info.icount = info.alCount.get(0);
            scaleCount(layout, info.icount, info.icount);
            info.alCount.remove(0);
            handler.sendEmptyMessageDelayed(slot, animDuration);
        } else if (info.type == GiftEffectInfo.TYPE.SCALE) {
            if (info.alCount.size() == 0) {
                info.type = GiftEffectInfo.TYPE.ALPAH;
                handler.sendEmptyMessageDelayed(slot, 10);
            } else {
                // Example: with a total of 1 and a queue of [1, 3], two SCALE steps show 2 and
                // then 5.
                info.type = GiftEffectInfo.TYPE.SCALE;
                int addCount = info.alCount.get(0);
                info.icount += addCount;
                scaleCount(layout, info.icount, addCount == 0 ? -1 : addCount);
                info.alCount.remove(0);
                handler.sendEmptyMessageDelayed(slot, 370);
            }
        } else if (info.type == GiftEffectInfo.TYPE.ALPAH) {
            if (info.alCount.size() == 0) {
                // The counter grows only during consecutive idle ticks and is reset when a count
                // arrives. The slot therefore fades only after 71 idle ticks, about 710 ms plus
                // Handler latency.
                ++info.ictrl;
                if (info.ictrl > 70) {
                    fadeOutAndReset(layout, slot);
                } else {
                    handler.sendEmptyMessageDelayed(slot, 10);
                }
            } else {
                info.ictrl = 0;
                info.type = GiftEffectInfo.TYPE.SCALE;
                handler.sendEmptyMessageDelayed(slot, 0);
            }
        }
    }

    /**
     * Redraws the digits at once without animation. addGift uses it for a slot already in SCALE,
     * so the next SCALE step adds to this updated total.
     */
    private void updateSlotCount(int i, int addCount, int curCount) {
        UtilLog.log("test", "" + i);
        FrameLayout layout = layouts[i];
        LinearLayout linearGiftCount = (LinearLayout) layout.findViewById(R.id.linear_gift_count);

        renderCount(curCount, linearGiftCount);
    }

    /**
     * A 5 ms fade to transparent; fillAfter holds it at 0 until the end callback hides the slot,
     * clears its digit views and re-initialises its info. showGift later restores visibility and
     * alpha.
     */
    private void fadeOutAndReset(final FrameLayout layout, final int i) {

        AlphaAnimation alphaAnimation = null;
        if (alphaAnimation == null) {
            alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout.setVisibility(View.INVISIBLE);
                    LinearLayout linearGiftCount = (LinearLayout) layouts[i].findViewById(R.id.linear_gift_count);
                    linearGiftCount.removeAllViews();
                    effectInfos[i].Init();
                }
            });
        }
        alphaAnimation.setDuration(5);
        alphaAnimation.setFillAfter(true);
        layout.startAnimation(alphaAnimation);
    }

    /**
     * Builds one ListView per decimal digit, each 18 by 25 dp, and selects the row equal to that
     * digit. For example, 125 gives three lists selected at rows 1, 2 and 5.
     */
    public void renderCount(int curCount, LinearLayout linearGiftCount) {
        String szCount = String.valueOf(curCount);
        linearGiftCount.removeAllViews();
        for (int i = 0; i < szCount.length(); i++) {
            ListView view = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null).findViewById(R.id.lv_list);
            LiwuAdapter adpater = new LiwuAdapter(context);
            view.setAdapter(adpater);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ZhiboUIUtils.dp2px(context, 18), ZhiboUIUtils.dp2px(context, 25));
            params.leftMargin = view.getWidth() * i;
            linearGiftCount.addView(view, params);

            // The listener returns true for every event, so touches are consumed and the user
            // cannot scroll the digit lists away from their selected rows.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                        case MotionEvent.ACTION_MOVE:

                        case MotionEvent.ACTION_UP:
                            return true;
                    }
                    return true;
                }
            });
            int count = Integer.valueOf(szCount.substring(i, i + 1));
            view.setSelection(count);
        }
    }

    /**
     * Redraws the total, then shrinks the count container from 1.6x to 1x about its centre with
     * deceleration. fillAfter keeps it at normal size afterwards.
     */
    private void scaleCount(final FrameLayout layout, int count, int addCount) {

        LinearLayout frameLayout = (LinearLayout) layout.findViewById(R.id.lv_gift_count);
        LinearLayout linearGiftCount = (LinearLayout) layout.findViewById(R.id.linear_gift_count);
        renderCount(count, linearGiftCount);

        //scale
        ScaleAnimation countAni = null;
        if (countAni == null) {
            countAni = new ScaleAnimation(1.6f, 1.0f,
                    1.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }
        countAni.setDuration(animDuration);
        countAni.setInterpolator(new DecelerateInterpolator());
        countAni.setFillAfter(true);
        countAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });

        frameLayout.startAnimation(countAni);
    }


    /**
     * Slides the slot in from one parent width to the left over 500 ms. showGift passes
     * layouts[slot], so the argument and the looked-up layout are the same view.
     */
    private void slideIn(final FrameLayout frameLayout, final int slot) {
        TranslateAnimation trAni = null;
        if (trAni == null) {
            trAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
            trAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }

        trAni.setDuration(500);
        FrameLayout layout = layouts[slot];
        layout.startAnimation(trAni);
    }

    @Override
    public void pause() {
        setPaused(true);
    }

    @Override
    public void setPaused(boolean pause) {
        paused = pause;
        if (pause) {
            reset(false);
        }
    }

    /**
     * Records the gift in countMgr before the paused check, so totals still grow while paused.
     * Returns false when the count was merged into a slot or the view is paused. Returns true when
     * no usable slot is free. Otherwise it returns whether every usable slot is busy after this
     * claim.
     */
    public boolean addGift(Context context, long fromuid, long touid, String szFrom, String szTo, int gid, String szGiftName, int addCount) {
        countMgr.recordGift(gid, fromuid, touid, addCount, true);
        if (paused) {
            return false;
        }
        GiftEffectInfo info = null;
        int i = 2, slot = -1;
        boolean found = false;
        int minSlot = reservedSlot ? 1 : 0;

        {
            // Searches from slot 2 down for a busy slot with the same sender, gift id and
            // recipient name. A slot in SCALE gets the count added at once; a slot in any other
            // state queues it for advanceAnimation.
            while (i >= minSlot) {
                info = effectInfos[i];
                if (info.type != GiftEffectInfo.TYPE.NO && info.luid == fromuid && info.igid == gid
                        && info.destName.equals(szTo)
                        ) {
                    found = true;
                    if (info.type == GiftEffectInfo.TYPE.SCALE) {
                        info.icount += addCount;
                        updateSlotCount(i, addCount, info.icount);
                    } else {
                        info.alCount.add(addCount);
                    }
                    break;
                }
                --i;
            }
        }

        if (found) {
            return false;
        }
        // With slot 0 reserved and slots 1 and 2 both busy, the gift is reported as full without
        // claiming anything.
        if (reservedSlot && (
                effectInfos[2].type != GiftEffectInfo.TYPE.NO &&
                        effectInfos[1].type != GiftEffectInfo.TYPE.NO
                        )) {
            return true;
        }

        // With no reserved slot and all three slots busy, no free slot is found. The loop then
        // leaves slot at -1, and the gift is dropped and reported as full.
        i = 2;
        while (i >= minSlot) {
            info = effectInfos[i];
            if (info.type == GiftEffectInfo.TYPE.NO) {
                int icount = 0;
                // A freshly freed slot starts from the value countMgr returns for this sender,
                // recipient and gift. If entries are already queued, the raw addCount is used
                // instead.
                if (info.alCount.size() == 0) {
                    icount = countMgr.recordGift(gid, fromuid, touid, addCount, false);
                } else {
                    icount = addCount;
                }
                info.alCount.add(icount);
                slot = i;
                break;
            }
            --i;
        }
        if (slot == -1) {
            return true;
        }
        info.luid = fromuid;
        info.igid = gid;
        info.destName = szTo;


        // A reserved slot 0 counts as occupied. For example, with no reservation, slots 0 and 2
        // busy and slot 1 just claimed, this returns true.
        boolean full = (reservedSlot || effectInfos[0].type != GiftEffectInfo.TYPE.NO) &&
                effectInfos[1].type != GiftEffectInfo.TYPE.NO &&
                effectInfos[2].type != GiftEffectInfo.TYPE.NO;

        // The claimed slot was found free and nothing has changed its type since, so showGift
        // starts it here.
        if (info.type == GiftEffectInfo.TYPE.NO) {
            showGift(context, slot, fromuid, touid, gid, szFrom, szTo, szGiftName, addCount);
        }
        return full;
    }

    @Override
    public boolean onGiftNotify(Context context, InfoGiftNotify info) {
        initViews();
        return addGift(context, info.getAi64UserFrom(), info.getAi64UserTo(), info.getAszFromName(), info.getAszDestName(), info.getAiGiftID(), info.getApszGiftName(), info.getAiUseCount());
    }

    /**
     * The flag matters because a ViewStub can only be inflated once. Every slot starts fully
     * transparent until showGift sets its alpha.
     */
    public void initViews() {
        if (inited) {
            return;
        }
        inited = true;
        rootView = viewStub.inflate();

        {
            rootView.setDrawingCacheEnabled(false);

            effectInfos = new GiftEffectInfo[3];
            {
                for (int i = 0; i < 3; i++) {
                    effectInfos[i] = new GiftEffectInfo();
                }
            }
            avatarViews = new HashMap<Long, RoundImageView>();

            layouts = new FrameLayout[3];
            for (int i = 0; i < 3; i++) {
                layouts[i] = (FrameLayout) rootView.findViewById(slotIds[i]);
                layouts[i].setAlpha(0.0f);
            }
            countMgr = new GiftCountMgr();
        }
    }

    /**
     * Setting TRANS first marks the slot busy, so later matching gifts queue onto it. When paused,
     * the method returns before this, and the claimed slot keeps its queued count but stays free.
     */
    public void showGift(Context context, int slot, long fromUid, long touid, int gid, String szFrom, String szTo, String szGiftName, long addCount) {
        if (paused) {
            return;
        }
        effectInfos[slot].type = GiftEffectInfo.TYPE.TRANS;
        FrameLayout layout = layouts[slot];
        UtilLog.log("SetGiftInfo", "" + slot);
        layout.setVisibility(View.VISIBLE);

        MarqueeTexttureView destName = (MarqueeTexttureView) layout.findViewById(R.id.tv_receive_name);
        final MarqueeTexttureView fromName = (MarqueeTexttureView) layout.findViewById(R.id.tv_user_name);
        RelativeLayout relaGiftCount = (RelativeLayout) layout.findViewById(R.id.rela_gift_count);
        FrameLayout.LayoutParams flparams = (FrameLayout.LayoutParams) relaGiftCount.getLayoutParams();
        flparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        flparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        flparams.leftMargin = (int) (0.5361111f * ZhiboUIUtils.getScreenWidth(null));
        flparams.topMargin = ZhiboUIUtils.dp2px(this.context, 15);
        relaGiftCount.setLayoutParams(flparams);

        LinearLayout relaUserInfo = (LinearLayout) layout.findViewById(R.id.rl_gift_info);

        FrameLayout.LayoutParams flparams1 = (FrameLayout.LayoutParams) relaUserInfo.getLayoutParams();
        flparams1.width = (int) (0.54444444f * ZhiboUIUtils.getScreenWidth(null));
        flparams1.height = ZhiboUIUtils.dp2px(this.context, 50);
        flparams1.leftMargin = ZhiboUIUtils.dp2px(this.context, 5);
        flparams1.topMargin = ZhiboUIUtils.dp2px(this.context, 15);
        relaUserInfo.setLayoutParams(flparams1);

        // A gift to the current user gets its own background and the localized "you" text in place
        // of the recipient's name.
        if (touid == AppKernelManager.currentUser.getAiUserId()) {
            relaUserInfo.setBackgroundResource(R.drawable.zhibo_gift_bg_user);
            destName.setText(context.getString(R.string.you));
        } else {
            int resid = gameStyle ? R.drawable.zhibo_round_gift_effect_game : R.drawable.zhibo_round_gift_effect;
            relaUserInfo.setBackgroundResource(resid);
            destName.setText(szTo);
        }


        ImageView giftImage = (ImageView) layout.findViewById(R.id.iv_gift_img);
        final RoundImageView userHead = (RoundImageView) layout.findViewById(R.id.riv_user_head);
        fromName.setText(szFrom);
        final ImageView fromTop = (ImageView) layout.findViewById(R.id.iv_user_top_rank);

        // The badge view is shown only when a room badge drawable exists for the sender; otherwise
        // it is removed from the layout.
        Drawable background = GuizuUtil.getInstance(this.context).getRoomBadge(fromUid);
        if(background != null) {
            fromTop.setVisibility(View.VISIBLE);
            fromTop.setBackground(background);
        } else {
            fromTop.setVisibility(View.GONE);
        }


        // The head view is registered before any load starts, so a completion callback can find it
        // by uid.
        avatarViews.put(fromUid, userHead);
        layout.setAlpha(1.0f);
        // Uses the room's live-user map when the sender is in it; otherwise the profile is fetched
        // asynchronously and the avatar is set in the callback.
        UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(fromUid);
        if (userInfo == null) {
            UserSet.instatnce().loadUserInfo(context, fromUid, new UserSet.IUserlisnter() {

                @Override
                public void onSuc(UserInfo userInfo) {

                    final long userId = Long.valueOf(userInfo.data.user_id);
                    final int num = Integer.valueOf(userInfo.data.photo_num);
                    final String userHeadUrl = BitmapUtil.getHeadUrl(userId, num);
                    ImageLoader.getInstance().displayImage(userHeadUrl, userHead, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            // A photo number of 1 shows the avatar_lose1 image both while loading
                            // and after completion, ignoring the downloaded bitmap.
                            if (num == 1) {
                                userHead.setImageResource(R.drawable.avatar_lose1);
                            } else {
                                userHead.setImageResource(R.drawable.zhibo_default);
                            }

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            // If the entry is gone, another load for this uid has already filled a
                            // view, so this bitmap is dropped.
                            RoundImageView imageview = avatarViews.get(userId);
                            if (imageview != null) {
                                if (num == 1) {
                                    imageview.setImageResource(R.drawable.avatar_lose1);
                                } else {
                                    imageview.setImageBitmap(arg2);
                                }
                                avatarViews.remove(userId);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            userHead.setImageResource(R.drawable.zhibo_default);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            userHead.setImageResource(R.drawable.zhibo_default);
                        }
                    });

                }

                @Override
                public void onStateError(String arg0) {

                }
            });
        } else {
            if (userInfo.getPhotoNum() == 0) {
                // With no photo count in the profile, the current user's own head is built from
                // the local photo number and everyone else gets the default avatar.
                if (fromUid == AppKernelManager.currentUser.getAiUserId()) {
                    ImageLoader.getInstance().displayImage(BitmapUtil.getHeadUrl(fromUid, AppKernelManager.currentUser.getAusPhotoNumber()), userHead);
                } else {
                    userHead.setImageResource(R.drawable.zhibo_default);
                }
            } else {
                final long userId = fromUid;
                final String userHeadUrl = BitmapUtil.getHeadUrl(userId, userInfo.getPhotoNum());
                ImageLoader.getInstance().displayImage(userHeadUrl, userHead, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        userHead.setImageResource(R.drawable.zhibo_default);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        RoundImageView imageview = avatarViews.get(userId);
                        if (imageview != null) {
                            imageview.setImageBitmap(arg2);
                            avatarViews.remove(userId);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        userHead.setImageResource(R.drawable.zhibo_default);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        userHead.setImageResource(R.drawable.zhibo_default);
                    }
                });
            }
        }
        Bitmap bmp = GifUtil.loadGiftBitmap(gid);
        giftImage.setImageBitmap(bmp);
        slideIn(layout, slot);

        // The first count shown is the head of alCount, placed there by addGift; the first step,
        // due after displayDuration, consumes it in TRANS.
        LinearLayout linearGiftCount = (LinearLayout) layouts[slot].findViewById(R.id.linear_gift_count);
        int addiCount = effectInfos[slot].alCount.get(0);
        renderCount(addiCount, linearGiftCount);
        handler.sendEmptyMessageDelayed(slot, displayDuration);
    }

    @Override
    public void setGiftType(boolean gameStyle) {
        this.gameStyle = gameStyle;
    }
}
