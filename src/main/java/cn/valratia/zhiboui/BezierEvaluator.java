package cn.valratia.zhiboui;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point along a cubic Bezier curve from the start value to the end value, bending
 * through the two control points given to the constructor.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private final PointF pointF1;
    private final PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        // The weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 sum to 1. At t = 0.5 they are 0.125,
        // 0.375, 0.375 and 0.125.
        float timeLeft = 1.0f - time;
        // A new point on every call, so returned values are never shared between frames.
        PointF point = new PointF();
        point.x = timeLeft * timeLeft * timeLeft * startValue.x
                + 3 * timeLeft * timeLeft * time * pointF1.x
                + 3 * timeLeft * time * time * pointF2.x
                + time * time * time * endValue.x;
        point.y = timeLeft * timeLeft * timeLeft * startValue.y
                + 3 * timeLeft * timeLeft * time * pointF1.y
                + 3 * timeLeft * time * time * pointF2.y
                + time * time * time * endValue.y;
        return point;
    }
}
