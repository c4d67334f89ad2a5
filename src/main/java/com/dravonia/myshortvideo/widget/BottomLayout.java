/*
 * Frame container that slides itself in from below and out downward, reporting the end of each
 * slide to an optional listener. The two animations depend on the view's height, so they are built
 * in onSizeChanged and rebuilt on every resize. While the view has no size yet, show and hide fall
 * back to a plain visibility change, and then no listener callback fires.
 */
package com.dravonia.myshortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class BottomLayout extends FrameLayout {

    private TranslateAnimation hide;
    private TranslateAnimation show;

    private OnStateChangeListener stateChangeListener;

    public BottomLayout(Context context) {
        this(context,null);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(){
        if (getWidth() == 0 && getHeight() == 0){
            setVisibility(VISIBLE);
        }else {
            startAnimation(show);
        }
    }

    public void hide(){
        if (getWidth() == 0 && getHeight() == 0){
            setVisibility(INVISIBLE);
        }else {
            startAnimation(hide);
        }
    }




    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0){
            float yV = h;
            // Starts offset down by the full height, e.g. 300 px for a 300 px tall view, and ends
            // at its laid-out position, over 500 ms.
            show = new TranslateAnimation(0,0,yV,0);
            show.setDuration(500);
            show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing drops the finished animation from the view before the listener is
                    // told.
                    clearAnimation();
                    if (stateChangeListener != null){
                        stateChangeListener.onShown();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Moves from the laid-out position down by the full height, with a fixed 1 px
            // horizontal offset.
            hide = new TranslateAnimation(1,1,0,yV);
            hide.setDuration(500);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    // INVISIBLE keeps the view's space in the layout after it slides out.
                    setVisibility(INVISIBLE);
                    if (stateChangeListener != null){
                        stateChangeListener.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public interface OnStateChangeListener{
        void onShown();
        void onHidden();
    }

    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}
