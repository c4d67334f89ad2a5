/*
 * Scrolls a digit upward through a ScrollView using two ImageViews that leapfrog each other. A
 * 0-to-1 ValueAnimator drives the scroll over pageCount view-heights. Each time the scroll crosses
 * a full height, the image that went off the top moves two heights down and gets the next digit.
 * Touches are intercepted and not handled, so the user cannot scroll it by hand.
 */
package cn.valratia.zhiboanim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.talnevia.live.R;

class NumberView extends ScrollView {
    /**
     * Drawable ids indexed by digit value 0–9.
     */
    private final int[] digitResIds;

    private int page;
    private int currentDigit;
    private int pageCount;
    private boolean scrolling;
    private ImageView[] digitViews;
    private int offsetFirst, offsetSecond;

    private ValueAnimator scrollAnimator;

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.digitResIds = new int[]{
                R.mipmap.number_0,R.mipmap.number_1,R.mipmap.number_2,R.mipmap.number_3,R.mipmap.number_4,R.mipmap.number_5,R.mipmap.number_6,
                R.mipmap.number_7,R.mipmap.number_8,R.mipmap.number_9
        };
        this.init();
    }

    private void setupAnimator() {
        // It runs 800 ms after a 100 ms delay. Each frame goes to onScrollUpdate, and the start
        // listener resets the page and places the second image one height below the first.
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onScrollUpdate(animation);
            }
        });

        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                page = 0;
                offsetFirst = 0;
                offsetSecond = getHeight();

                Log.i("gift", "id " + getTag() + " onAnimationStart ");
            }

            @Override
            public  synchronized void onAnimationEnd(Animator animation) {
                Log.i("gift", "id " + getTag() + " ScrollNumberonAnimationEnd ");

                // This adds one without wrapping at 10. It is taken mod 10 when a page changes in
                // onScrollUpdate.
                currentDigit = (currentDigit + 1);
                scrolling = false;
                Log.i("gift", "id " + getTag() + " ScrollNumberonAnimationEnd 1");


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.setStartDelay(100);
        scrollAnimator.setDuration(800);
    }

    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setupAnimator();
    }

    private void onScrollUpdate(ValueAnimator animation) {
        // With height 100, pageCount 3 and fraction 0.5, scrollY is -150 and mPage is (150-1)/100
        // = 1. The -1 keeps an exact multiple on the earlier page, e.g. 300 gives page 2 rather
        // than 3.
        float scrollY = -((Float) animation.getAnimatedValue()) * pageCount * getHeight();
        int val = (int) Math.abs(scrollY);
        int mPage = (val - 1) / getHeight();
        if (mPage >= pageCount){
            return;

        }
        if (this.page != mPage) {
            this.page = mPage;
            Log.e("scroll_y", "id: " + getTag() + "mPage = " + page + " res="+(currentDigit + 2)%10);

            // The two digit images take turns being moved below the other one
            int which = (mPage - 1) % 2;
            if (which == 0) {
                offsetFirst += getHeight()*2;
            } else {
                offsetSecond += getHeight()*2;
            }
            digitViews[which].setImageResource(digitResIds[(this.currentDigit + 2)%10]) ;
            currentDigit = (this.currentDigit + 1)%10;
        }
        // Both images move with the scroll offset on top of their own leapfrog offset, so they
        // look like one continuous strip.
        digitViews[0].setTranslationY(offsetFirst + scrollY);
        digitViews[1].setTranslationY(offsetSecond + scrollY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Capturing every touch here and refusing it in onTouchEvent keeps the child images from
        // getting touches and the view from being scrolled by hand.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
