package com.seltevel.audiodemo.tester;

/**
 * An audio test that can be started and stopped.
 */
public abstract class Tester {
    public abstract boolean startTesting();

    public abstract boolean stopTesting();
}
