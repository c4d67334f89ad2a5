/*
 * Android View that plays gift animations in one to four stacked GiftEffect slots and draws a
 * BaseView tree whose root is sized to the view. showGift builds the slots lazily from the current
 * height and updates the combo count in GiftCountMgr. It then plays the gift in a slot already
 * showing the same combo or in an idle one, queuing it when none is free. While attached, a
 * Handler runs at the OwnerDraw frame interval: message 1 invalidates and message 2 retries the
 * head of the queue. Like events add hearts to a PeriscopeView, and touches post the tag of the
 * touched BaseView.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.event.EventLike;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.PeriscopeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftEffectViewEx extends View implements IGiftEffect {
    private BaseView root;
    private GiftEffect[] effects = null;
    /**
     * Cleared by releaseEffects, so the next showGift rebuilds the slots from the view's height at
     * that time.
     */
    private boolean initialized = false;
    private int slotCount;
    private boolean paused;
    private boolean attached;
    private Handler handler;
    private boolean chatView;
    /**
     * Gifts that found no free slot, oldest first; processQueue only ever tries the head.
     */
    private LinkedList<InfoGiftNotify> pendingNotifies;
    private PeriscopeView periscope;
    private boolean listenerNotified = false;
    private GiftEffectExListener listener;
    private ViewGroup winRoot;
    private GiftCountMgr countMgr;

    public GiftEffectViewEx(Context context) {
        super(context);
        init(context);
    }

    public GiftEffectViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftEffectViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setRaised(boolean raised) {
        // Raised shifts this view and the window root up by 60 dp; lowering puts both back to 0.
        int y = (raised ? -60 : 0);
        setTranslationY(ZhiboUIUtils.dp2px(getContext(), y));
        if (winRoot != null) {
            winRoot.setTranslationY(ZhiboUIUtils.dp2px(getContext(), y));
        }
    }

    @Override
    public void setGiftType(boolean isHeart) {

    }

    @Override
    public boolean offerGift(Context context, InfoGiftNotify giftNotify) {
        // A gift that finds no free slot waits in the queue and plays later: taken either way.
        showGift(context, giftNotify, true);
        return true;
    }

    /**
     * 暂停打赏礼物播放
     * @param pause
     */
    @Override
    public void setPaused(boolean pause) {
        paused = pause;
        if (paused) {
            // Pausing resets the slots and empties the combo counts; this runs before the null
            // check, so the counts are cleared even when no slot has been built yet.
            clearEffects(true);
        }
        if (effects == null) {
            return;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i].setSuspended(paused);
        }
    }

    /**
     * 展示礼物接口
     *
     * @param context
     * @param fromUserId
     * @param photoId
     * @param destUserId
     * @param fromUserName
     * @param destUserName
     * @param giftId
     * @param giftName
     * @param giftCount
     * @param multistate
     * @param isSpecial
     * @param accumulate false when a queued gift is tried again: its count is already recorded
     * @return true if no slot is available and the gift has to wait, false otherwise.
     */
    private boolean tryPlay(Context context,
                            long fromUserId,
                            int photoId,
                            long destUserId,
                            String fromUserName,
                            String destUserName,
                            int giftId,
                            String giftName,
                            int giftCount,
                            int multistate,
                            boolean isSpecial,
                            boolean accumulate
    ) {
        // The count is recorded before the pause check, so gifts arriving while paused still add
        // to the combo; a paused gift then returns false and is neither played nor queued.
        giftCount = countMgr.recordGift(giftId, fromUserId, destUserId, giftCount, accumulate);

        //如果暂停，不展示礼物
        if (paused) {
            return false;
        }
        // 找到是否有相同连击的槽
        for (int slot = slotCount - 1; slot > -1; slot--) {
            if (effects[slot].isBusy() && !effects[slot]
                    .isFinishing()) {
                if (effects[slot].isSameGift(fromUserId, giftId, destUserName)) {
                    playEffect(context, slot, fromUserId,
                            photoId, destUserId, giftId, fromUserName,
                            destUserName, multistate, giftCount, isSpecial);
                    return false;
                }
            }
        }

        // 找空闲槽
        for (int slot = slotCount - 1; slot >= 0; slot--) {
            if (effects[slot].isIdle()) {
                if (listener != null) {
                    listener.onPlayEffect(effects[slot]);
                }
                playEffect(context, slot, fromUserId,
                        photoId, destUserId, giftId, fromUserName,
                        destUserName, multistate, giftCount, isSpecial);
                return false;
            }
        }
        // Every slot is busy with another gift, so the caller must queue or drop this one.
        return true;
    }

    /**
     * Reads getHeight(), so at height 0 the slot count clamps to 1 and stays so until
     * releaseEffects clears initialized.
     */
    private boolean initEffects(Context context) {
        if (initialized) {
            return true;
        }
        initialized = true;
        bringToFront();

        int gap = (int) OwnerDraw.dpToPx(25);
        float availableHeight = getHeight() - gap;

        // Example: a height of 345 dp leaves 320 dp and gives 320 / 80 = 4 slots, which is also
        // the cap; less than 80 dp available gives the minimum of 1.
        slotCount = (int)(availableHeight / OwnerDraw.dpToPx(80));
        if (slotCount > 4) {
            slotCount = 4;
        } else if (slotCount < 1) {
            slotCount = 1;
        }

        effects = new GiftEffect[slotCount];
        int offset = 0;

        final int deltaY = 80;

        // Slots are built from the last index down with offset 0, 1, 2 and so on, each step
        // lowering the y argument by 80. With 320 dp available, slot 3 gets 320 − 0 − 25 = 295,
        // slot 2 gets 215, slot 1 gets 135 and slot 0 gets 55.
        for (int i = slotCount - 1; i >= 0; i--) {
            effects[i] = new GiftEffect(
                    context,
                    15,
                    (int)OwnerDraw.pxToDp(availableHeight) - offset * deltaY - (int) OwnerDraw.pxToDp(gap),
                    190.0f,
                    50.0f,
                    4
            );
            effects[i].attach(this);
            effects[i].setUseAvatarUrl(chatView);
            offset++;
        }
        return true;
    }

    private void releaseEffects() {
        if (effects == null) {
            return;
        }

        for (int i = 0; i <= slotCount - 1; i++) {
            effects[i].release();
        }
        effects = null;
        initialized = false;
    }

    private void playEffect(Context context, int slot, long fromUserId,
                            int photoId,
                            long destUserId, int giftId, String fromUserName,
                            String destUserName, int multistate, long giftCount, boolean isSpecial) {
        effects[slot].showGift(context, fromUserId, photoId, destUserId, giftId, fromUserName,
                destUserName, giftCount, multistate, isSpecial);
    }

    @Override
    public void reset() {
        // Releases the current effects; the next showGift builds new ones.
        releaseEffects();
    }

    /**
     * Tries only the queue head so order is kept. It stays queued while no slot is free; the
     * queue is tried again every frame interval.
     */
    private void processQueue() {
        // Re-offered with enqueue false, so the combo count is not added a second time and a head
        // that is still blocked is not queued again.
        if (pendingNotifies.size() > 0) {
            InfoGiftNotify giftNotify = pendingNotifies.get(0);
            if (showGift(getContext(), giftNotify, false)) {
                pendingNotifies.remove(giftNotify);
            }
        }

        // Message 2 reschedules itself here, keeping the queue loop alive until its messages are
        // removed on detach.
        handler.sendEmptyMessageDelayed(2, OwnerDraw.getFrameInterval());
    }

    public GiftEffect[] getmGiftEffect() {
        return effects;
    }

    public void addView(BaseView view) {
        root.addChild(view);
    }

    /**
     * Resets every slot; withCountMap also empties the combo counts, so the next gift starts from
     * its own count.
     */
    public void clearEffects(boolean withCountMap) {
        try {
            if (effects != null) {
                for (GiftEffect effect : effects) {
                    effect.reset();
                }
            }

            if (withCountMap) {
                if (countMgr != null) {
                    countMgr.clear();
                }
            }
            invalidate();
        } catch (Exception e) {
            // empty
        }
    }

    public void setChatView(boolean chatView) {
        this.chatView = chatView;
    }

    /**
     * Called from every constructor: it sets up OwnerDraw, the queue, the root and the count
     * manager, starts both handler loops and registers for EventBus events.
     */
    public void init(Context context) {
        OwnerDraw.init(context);
        pendingNotifies = new LinkedList<>();
        root = new BaseView(0, 0, 10, 10);

        countMgr = new GiftCountMgr();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1: {   // paint message.
                        // Message 1 does not reschedule itself; later frames come from
                        // postInvalidateDelayed in onDraw.
                        invalidate();
                        return false;
                    }
                    case 2: {   // launch pending queue
                        processQueue();
                        return false;
                    }
                }
                return false;
            }
        });

        handler.sendEmptyMessageDelayed(1, OwnerDraw.getFrameInterval());
        handler.sendEmptyMessageDelayed(2, OwnerDraw.getFrameInterval());
        OwnerDraw.registerHandler(handler);
        EventBus.getDefault().register(this);
    }

    /**
     * @param x
     * @param y
     * @return true if the touch is handled in operation, false if ignored.
     */
    public boolean handleTouch(final float x, final float y) {
        // The touch point is shifted by the view rect's left and top, so findViewAt receives
        // view-local coordinates.
        Rect vRect = UtilWindow.getViewRect(this);
        BaseView view = OwnerDraw.findViewAt(x - vRect.left, y - vRect.top);
        if (view != null) {
            Object data = view.getTag();
            if (data != null) {
                EventBus.getDefault().post(data);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // init has already registered, and EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Pending messages are removed before resending, so a detach and attach cycle does not
        // leave two copies of each loop.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(1, OwnerDraw.getFrameInterval());
        handler.sendEmptyMessageDelayed(2, OwnerDraw.getFrameInterval());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The paint and queue loops stop here and start again when the view is attached.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also skips postInvalidateDelayed, so the redraw chain stops while
        // detached.
        if (!attached)
            return;
        try {
            long startMillis = System.currentTimeMillis();
            root.draw(canvas);

            long costMillis = System.currentTimeMillis() - startMillis;

            OwnerDraw.resetFrameMeter();
            // Keeps a steady interval; example: a 33 ms interval and a 10 ms draw give a 23 ms
            // delay.
            postInvalidateDelayed(OwnerDraw.getFrameInterval() - costMillis);

            // Relax the frame rate if nothing is shown on screen.
            if (!root.hasShownChild()) {
                OwnerDraw.relaxFrameRate();
            }
        } catch (Exception e) {
            // Nothing to do.
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkSend(EventLike event) {
        OwnerDraw.updateFrameRate();
        runSafely(new Runnable() {
            @Override
            public void run() {
                // Created on the first like and kept. Its position uses unit 0 with pixel values,
                // 140 dp in from the right edge and 310 dp up from the bottom, taken from the
                // view's size at that moment.
                if (periscope == null) {
                    periscope = new PeriscopeView(0.0f, 0.0f, 130.0f, 250.0f);
                    periscope.setXWithUnit(getWidth() - OwnerDraw.dpToPx(140.0f), 0);
                    periscope.setYWithUnit(getHeight() - OwnerDraw.dpToPx(310.0f), 0);
                    addView(periscope);
                }

                periscope.addHeart();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unit 0 is passed because getWidth() and getHeight() are already in pixels.
        root.setWidthWithUnit(getWidth(), 0);
        root.setHeightWithUnit(getHeight(), 0);
    }

    public void runSafely(Runnable runnable) {
        // Runs the task directly on the calling thread; onLinkSend reaches it on the main thread
        // through ThreadMode.MAIN.
        runnable.run();
    }

    @Override
    public void release() {
        setPaused(true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseEffects();
    }

    /**
     * Returns true when the gift plays; when every slot is busy it returns false and, with enqueue
     * set, the notify is queued for processQueue.
     */
    public boolean showGift(Context context, InfoGiftNotify giftNotify, boolean enqueue) {
        initEffects(context);
        // enqueue doubles as the accumulate flag: a fresh offer adds its count, a queue retry does
        // not.
        boolean waiting = tryPlay(context,
                giftNotify.getAi64UserFrom(), giftNotify.getPhotoId(),
                giftNotify.getAi64UserTo(),
                giftNotify.getAszFromName(), giftNotify.getAszDestName(),
                giftNotify.getAiGiftID(), giftNotify.getApszGiftName(),
                giftNotify.getAiUseCount(), giftNotify.getState(),
                giftNotify.isSecret(), enqueue);
        // A retry (enqueue false) that still finds no slot is not added again, since processQueue
        // keeps it at the head.
        if (waiting && enqueue) {
            pendingNotifies.add(giftNotify);
        }
        if (!listenerNotified && !waiting) {
            if (listener != null) {
                listener.onInit();
            }
        }
        return !waiting;
    }

    public void setExListener(GiftEffectExListener listener) {
        this.listener = listener;
    }

    /**
     * 设置礼物控件root
     *
     * @param view
     */
    @Override
    public void setWinRoot(ViewGroup view) {
        this.winRoot = view;
    }
}
