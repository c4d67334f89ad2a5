/*
 * Abstract base for one backpack tab. The constructor looks up the shared send-panel views in
 * rootView, creates the countdown handler and then calls the subclass's createContentView, so
 * subclasses can use those views there. updateValidity shows a remaining-seconds value in
 * validityText and re-posts itself through CountDownHandler once per second until the value
 * reaches zero. setTipText slides giftDesText open or shut by animating its height between 0 and
 * 30dp. Subclasses supply the title, type, data loading, content view and lifecycle hooks. The
 * handler also forwards a few other message codes to BeibaoGift.
 */
package com.brirovio.sina.libcommon.beibao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;

public abstract class Beibao {
    /**
     * Items per inner page. Subclasses slice their lists by this value and lay each page out as a
     * 4-column grid, so 8 gives two rows.
     */
    public int pageSize = 8;


    /**
     * 当前活动子背包的上下文对象
     */
    public Context context;

    /**
     * 当前子背包的父View
     */
    public View rootView;
    /**
     * 当前子背包的View
     */
    public View contentView;

    /**
     * 当前子背包的有效期
     */
    public TextView validityText;
    public TextView sendToText;
    public TextView giftReceiverText;
    public TextView sendButton;
    public TextView giftDesText;
    /**
     * 发送礼物的布局
     */
    public FrameLayout sendGiftLayout;
    /**
     * Drives the one-second validity countdown. Subclasses remove pending MSG_TYPE messages in
     * onPause so the ticks stop.
     */
    protected CountDownHandler countDownHandler;

    /**
     * Both animators are kept so that starting a show can cancel a running hide, and the reverse.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Views are looked up before createContentView runs, because subclass createContentView code
     * uses sendButton and the text views. Subclass fields without initializers keep what
     * createContentView assigns to them; fields with initializers would be reset after this
     * constructor returns.
     */
    public Beibao(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        validityText = rootView.findViewById(R.id.tv_beibao_validity);
        validityText.setText(context.getString(R.string.beibao_validity, "--:--:--"));
        sendToText = rootView.findViewById(R.id.tv_send_to);
        giftReceiverText = rootView.findViewById(R.id.tv_gift_receiver);
        sendButton = rootView.findViewById(R.id.tv_gift_send_btn);
        giftDesText = rootView.findViewById(R.id.tv_gift_des);
        sendGiftLayout = rootView.findViewById(R.id.fly_send_gift);
        // The pivot matches the 30dp full height that setTipText animates to.
        giftDesText.setPivotY(ZhiboUIUtils.dp2px(context, 30));
        // Handler's no-arg constructor binds to the calling thread's Looper, so a tab must be
        // built on a thread that has one, normally the main thread.
        countDownHandler = new CountDownHandler(this);
        contentView = createContentView();
    }

    /**
     * 返回当前子背包的View 只在第一次拿到
     */
    public View getContentView() {
        return contentView;
    }


    /**
     * 刷新背包的有效期
     */
    public void updateValidity(long periodValidity) {
        // Drops any pending tick first, so calls from a selection change and from the handler
        // itself never leave two countdowns running.
        countDownHandler.removeMessages(CountDownHandler.MSG_TYPE);
        if (periodValidity > 0) {
            // periodValidity counts seconds. For 3725, mis is 1 and mm is 125, shown as 1:2:5 with
            // no zero padding. For 90061, day is 1 and hours is 1, so the day-and-hour string is
            // used instead.
            long howlong = periodValidity * 1;
            long day = howlong / 86400;
            long hours = (howlong % 86400) / 3600;
            long mis = howlong / 3600;
            long mm = howlong % 3600;

            String date = mis + ":" + mm / 60 + ":" + mm % 60;
            if (day > 0) {
                date = context.getString(R.string.beibao_validity_count_down, day, hours);
            }
            validityText.setText(context.getString(R.string.beibao_validity, date));
            // Schedules the next tick with one second less. The handler calls back into this
            // method, and at zero the else branch shows placeholders and posts nothing more.
            Message msg = countDownHandler.obtainMessage(CountDownHandler.MSG_TYPE);
            msg.obj = periodValidity - 1;
            countDownHandler.sendMessageDelayed(msg, 1000);


        } else {
            validityText.setText(context.getString(R.string.beibao_validity, "--:--:--"));

        }
    }

    /**
     * 显示或隐藏提示文字
     */
    public void setTipText(String str) {
        // A non-empty string shows the tip; null or empty hides it.
        if (!TextUtils.isEmpty(str)) {
            giftDesText.setText(str);
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            // After the text is updated, no new show starts if one is already running or the tip
            // is already visible.
            if (!(showAnimator != null && showAnimator.isRunning())) {
                if (giftDesText.getVisibility() == View.VISIBLE) {
                    return;
                }
                showAnimator = ValueAnimator.ofInt(0, ZhiboUIUtils.dp2px(context, 30));
                showAnimator.setDuration(150);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = giftDesText.getLayoutParams();
                        layoutParams.height = (int) (Integer) animation.getAnimatedValue();
                        giftDesText.setLayoutParams(layoutParams);
                    }
                });

                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view becomes visible as the animation starts, so the growing height
                        // can be seen.
                        giftDesText.setVisibility(View.VISIBLE);

                    }
                });
                showAnimator.start();
            }
        } else {
            // Hiding cancels a show in progress. The view is already VISIBLE at that point, so the
            // hide below still runs.
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            if (!(hideAnimator != null && hideAnimator.isRunning())) {
                if (giftDesText.getVisibility() != View.VISIBLE) {
                    return;
                }
                hideAnimator = ValueAnimator.ofInt(ZhiboUIUtils.dp2px(context, 30), 0);
                hideAnimator.setDuration(150);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view is removed from layout only after its height reaches 0.
                        giftDesText.setVisibility(View.GONE);
                    }
                });
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = giftDesText.getLayoutParams();
                        layoutParams.height = (int) (Integer) animation.getAnimatedValue();
                        giftDesText.setLayoutParams(layoutParams);
                    }
                });

                hideAnimator.start();
            }


        }

    }


    public abstract String getTitle();

    public abstract int getType();

    /**
     * BeibaoCard and BeibaoEffect rebuild their pages here, reset the selection and restart the
     * countdown for the newly selected item.
     */
    public abstract void refreshData();

    public abstract View createContentView();

    public abstract void onUseClick();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * Static, holding only a weak reference, so queued messages do not keep a discarded tab alive.
     * Once the tab is collected, its messages are dropped.
     */
    public static class CountDownHandler extends Handler {
        private final WeakReference<Beibao> beibaoRef;
        static final int MSG_TYPE = 10;

        public CountDownHandler(Beibao beibao) {
            beibaoRef = new WeakReference<Beibao>(beibao);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Beibao beibao = beibaoRef.get();
                if (beibao == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_TYPE:
                        // MSG_TYPE messages carry the remaining seconds as a Long.
                        beibao.updateValidity((Long) msg.obj);
                        break;
                    // Codes 100 to 102 are acted on only when the tab is a BeibaoGift. Code 102
                    // passes null, while 100 and 101 pass msg.obj.
                    case 102:
                        if (beibao instanceof BeibaoGift) {
                            ((BeibaoGift) beibao).onFreepropTimeUpdate(null);
                        }
                        break;

                    case 100:
                        if (beibao instanceof BeibaoGift) {
                            ((BeibaoGift) beibao).onFreepropTimeUpdate(msg.obj);
                        }
                        break;
                    case 101:
                        if (beibao instanceof BeibaoGift) {
                            ((BeibaoGift) beibao).onFreepropAddResult(msg.obj);
                        }
                        break;
                }
            } catch (Exception ignored) {
            }

        }
    }
}
