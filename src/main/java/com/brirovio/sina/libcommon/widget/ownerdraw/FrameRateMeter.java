package com.brirovio.sina.libcommon.widget.ownerdraw;

/** Counts drawn frames and tells the rate since the last reset. */
public class FrameRateMeter {
    private long start = System.currentTimeMillis();
    private int frames;

    public synchronized void countFrame() {
        frames++;
    }

    /** Frames a second since the last reset. */
    public synchronized float getFps() {
        long elapsed = System.currentTimeMillis() - start;
        // For example, 120 frames in 2000 ms give 60. No elapsed time gives 0 rather than a
        // division by zero.
        return elapsed <= 0 ? 0 : frames * 1000f / elapsed;
    }

    public synchronized void reset() {
        start = System.currentTimeMillis();
        frames = 0;
    }
}
