/*
 * Shows floating "+N" counters by rotating through a fixed set of TextViews. accumulate adds each
 * value to one shared pending total and schedules a delayed handler message, unless one of that
 * kind is already queued. When the message arrives, a short or long rise-and-fade animation shows
 * the total so far and clears it. Calls made within the delay therefore merge into a single
 * counter. Both kinds share the total, so whichever fires first shows everything gathered.
 */
package cn.valratia.zhiboanim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class FengCaiAni {

    private final Context context;
    private final TextView[] views;
    private int index = 0;

    public FengCaiAni(Context context, TextView[] views) {
        this.context = context;
        this.views = views;
    }

    /**
     * Round-robin over the views, e.g. with three views it returns 0, 1, 2, 0… It needs at least
     * one view, or indexing fails.
     */
    public TextView nextView() {
        TextView view = views[index];
        index = (index + 1) % views.length;
        return view;
    }

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one. Message 1 plays the long animation and message 2 the short one.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    playLargeAnimation();
                    break;
                case 2:
                    playSmallAnimation();
                    break;

            }

            return false;
        }
    });

    public void playLargeAnimation() {
        final TextView view = nextView();
        // The shown number is the sum of all accumulate calls since the last play, and it is reset
        // so the next animation starts from zero.
        view.setText("+" + pendingValue);
        pendingValue = 0;

        // The long version fades over 1.5 s while rising 200 px over 1.2 s. The view is visible
        // only while the animation runs and goes GONE when it ends.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1500);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -200);
        translateAnimation.setDuration(1200);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        view.setAnimation(animationSet);

        animationSet.start();

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    public void playSmallAnimation() {
        final TextView view = nextView();
        view.setText("+" + pendingValue);
        pendingValue = 0;

        AnimationSet animationSet = new AnimationSet(true);
        // The short version fades and rises 100 px, both in 0.6 s.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(600);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -100);
        translateAnimation.setDuration(600);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        view.setAnimation(animationSet);

        animationSet.start();

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    long pendingValue = 0;

    /**
     * For example, accumulate(5, true) then accumulate(3, true) within 200 ms queue one message,
     * which shows "+8". A false flag uses a 600 ms delay and the long animation.
     */
    public void accumulate(long value, boolean isshort) {
        pendingValue += value;
        if (isshort) {

            if (handler.hasMessages(2))
                return;

            handler.sendEmptyMessageDelayed(2, 200);
        } else {

            if (handler.hasMessages(1))
                return;

            handler.sendEmptyMessageDelayed(1, 600);
        }
    }

}
