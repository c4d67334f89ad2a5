package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.view.animation.LinearInterpolator;

/**
 * Animates one float property of a BaseView from a start value to an end value over a duration.
 * start or startDelayed posts the object on its handler, and when it runs, it attaches itself to
 * the target with addAnimation. Each tick then computes the elapsed fraction, passes it through
 * the interpolator and evaluator, reports the value to the listener and writes it into the
 * target's PropertyEx.
 */
public class PropertyAnimationEx implements Runnable {

    private final FloatEvaluator evaluator = new FloatEvaluator();
    private BaseView target;
    private long duration;
    private float from;
    private float to;
    int property;
    private IAnimationExListener listener;
    private TimeInterpolator interpolator;
    private boolean running;
    private long startTime;
    long beginTime;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that calls
     * create, and that thread must have one; run and addAnimation happen on that thread.
     */
    private final Handler handler = new Handler();
    long nextTickTime;
    private boolean cancelled;
    private long startDelay;

    private PropertyAnimationEx() {
    }

    public static PropertyAnimationEx create(BaseView target, int property, float from, float to, long duration) {
        PropertyAnimationEx result = new PropertyAnimationEx();
        result.target = target;
        result.duration = duration;
        result.from = from;
        result.to = to;
        result.property = property;

        return result;
    }

    /**
     * Linear by default. FloatEvaluator gives from + f*(to - from), so from 0 to -75 at 0.4 gives
     * -30.
     */
    private float interpolate(float fraction) {
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }

        fraction = interpolator.getInterpolation(fraction);
        return evaluator.evaluate(fraction, from, to);
    }

    /**
     * Unlike stop, this also marks the animation cancelled, so notifyEnd skips the listener.
     */
    public void cancel() {
        running = false;
        cancelled = true;
    }

    void notifyEnd() {
        if (cancelled)
            return;

        if (listener != null) {
            listener.onAnimationStart(this);
        }
    }

    void tick() {
        if (!running) return;

        long now = System.currentTimeMillis();
        // Ticks do nothing until the delay set by startDelayed has passed.
        if (now < nextTickTime)
            return;

        // set only on the first tick
        boolean done = false;
        if (beginTime == 0) {
            beginTime = System.currentTimeMillis() + startTime;
            done = true;
        }
        float fraction = 1f;
        // Past the duration the animation stops and the fraction stays 1, so the last value is
        // exactly to. With a duration of 500 and 200 ms elapsed, the fraction is 0.4.
        if (now - beginTime > duration) {
            stop();
        } else {
            fraction = (now - beginTime) * 1.f / this.getDuration();
        }

        float value = interpolate(fraction);

        if (listener != null) {
            listener.onAnimationUpdate(value);
        }
        // The listener sees each value before it is written to the target's properties.
        target.getProperties().setProperty(property, value);

        if (done && listener != null) {
            listener.onAnimationEnd(this);
        }
    }


    public BaseView getTarget() {
        return target;
    }

    public long getDuration() {
        return duration;
    }

    public IAnimationExListener getListener() {
        return listener;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Besides stopping, this removes the animation from the target and drops the listener.
     */
    public void detach() {
        stop();
        target.removeAnimation(this);
        listener = null;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(IAnimationExListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(TimeInterpolator value) {
        interpolator = value;
    }

    public void start() {
        startDelayed(0);
    }

    /** The next start waits at least this long (a gift effect kept on screen longer); used once. */
    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void startDelayed(long delay) {
        // A delay stored by setStartDelay applies to this start only and is then reset.
        delay = Math.max(delay, startDelay);
        startDelay = 0;

        // Removes a pending post from an earlier start, so the animation is attached only once.
        handler.removeCallbacksAndMessages(null);

        startTime = 0;
        beginTime = 0;
        nextTickTime = System.currentTimeMillis() + delay;
        running = true;
        cancelled = false;

        // Attachment is posted rather than done now, so a listener set right after start still
        // takes effect.
        handler.postDelayed(this, delay);
    }

    public void stop() {
        if (!running) return;
        running = false;
    }

    @Override
    public void run() {
        this.target.addAnimation(this);
    }
}
