/*
 * Fades a view's alpha in and out in a breathing pattern. One ObjectAnimator drives alpha from 0
 * to 1 over 2 s, BreatheInterpolator reshapes each cycle so it rises and then falls, and two
 * repeats give three cycles in all. When the animator ends, by finishing or through stop(), the
 * listener sets alpha back to 1 so the view is left fully visible.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class BreathAnimation {
    private final ObjectAnimator objectAnimator;
    View target;
    public BreathAnimation(View object){
        target = object;
        objectAnimator= ObjectAnimator.ofFloat(object, "alpha",0f,1f).setDuration(2000);
        objectAnimator.setInterpolator(new BreatheInterpolator());
        objectAnimator.setRepeatCount(2);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                target.setAlpha(1f);
            }
        });
    }
    public  void start(){
        // start() is ignored while the animator is running, so repeated calls do not restart the
        // cycle.
        if (objectAnimator.isRunning()){
            return;
        }
        objectAnimator.start();
    }
    public void stop(){
        objectAnimator.end();
    }



    static class BreatheInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            // 前三分之一按正弦曲线渐亮，其余部分按正弦平方曲线渐暗
            final float T=6;
            final float D=0.33333334f;
            final float E=0.6666666f;
            final float B=2;
            // With T = 6, the first branch covers input below 1/3. At 0 the sine argument is -π/2,
            // giving 0, and at 1/3 it is π/2, giving 1. The second branch runs from 1/3, where the
            // argument is -3π/2 and the result is 1, towards 1, where it nears -π/2 and the
            // squared result nears 0.
            if (input * T >= 0 && input * T < T * (1 - E)) {
                return (float) (Math.sin(3.1416f / (T * D) * (input * T - T * D / 2 - 0)) * 0.5 + 0.5);
            }
            if (input * T >= T * (1 - E)  && input * T < T) {
                return (float) (Math.pow(Math.sin(3.1416f / (E * T) * (input * T - 2.6666667f * T / 2 - 0)) * 0.5 + 0.5, B));
            }
            // Input 1.0 falls outside both ranges and returns 0.
            return 0;
        }
    }

}
