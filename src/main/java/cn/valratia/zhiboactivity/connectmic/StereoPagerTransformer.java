/*
 * Turns ViewPager pages about their vertical centre line so that each page swings up to 90 degrees
 * as it moves one page away from the centre. The curve is gentle for most of the move and steep
 * near the end.
 */
package cn.valratia.zhiboactivity.connectmic;

import android.animation.TimeInterpolator;
import android.support.v4.view.ViewPager;
import android.view.View;

//侧位PagerTransformer
public class StereoPagerTransformer implements ViewPager.PageTransformer {

    private float pivotX;

    /**
     * Maps an offset of 0..1 to degrees. Below 0.7 it is linear, e.g. 0.5 gives 0.5·0.343·90 ≈
     * 15.4°. Above that it uses v^4, and the two pieces meet at 0.7 (0.24, about 21.6°) before
     * reaching 90° at 1.
     */
    private static final TimeInterpolator interpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float v) {
            double d = v;
            float value;
            if(d < V_LOW){
                value = v * (float) Math.pow(V_LOW, 3);
            }else{
                value = (float) Math.pow(d,4);
            }
            return value * 90;
        }
    };

    private static final double V_LOW = 0.7;

    @Override
    public void transformPage(View view, float position) {
        view.setPivotY(view.getHeight() / 2);
        // Pages more than one page away are turned fully edge-on.
        if (position < -1) {
            view.setPivotX(0);
            view.setRotationY(90);
        } else if (position <= 0) {
            view.setPivotX(pivotX);
            view.setRotationY(-interpolator.getInterpolation(-position));
        } else if (position <= 1) {
            view.setPivotX(0);
            view.setRotationY(interpolator.getInterpolation(position));
        } else {
            view.setPivotX(0);
            view.setRotationY(90);
        }
    }
}
