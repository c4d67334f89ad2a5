/*
 * Returns 1 − 4^(−10t)·sin((t − 0.1)·2π/0.4), which starts at 2 for t = 0 and settles toward 1.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.ui;

import android.animation.TimeInterpolator;

public class TestIneratator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (0-(Math.pow(4,-10*input)*Math.sin((input -0.1f)*Math.PI*2/0.4f)+1)+2);
    }
}
