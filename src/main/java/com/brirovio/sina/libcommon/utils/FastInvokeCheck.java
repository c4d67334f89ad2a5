/*
 * Per-instance rate limiter: isTooFrequent returns false and restarts the window once at least
 * interval ms have passed since the last accepted call, otherwise true.
 */
package com.brirovio.sina.libcommon.utils;

public class FastInvokeCheck {
    private long interval;

    private long lastTime;

    public FastInvokeCheck(long interval) {
        this.interval = interval;
    }

    public boolean isTooFrequent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime >= interval) {
            lastTime = currentTime;
            return false;
        }
        return true;
    }
}
