/*
 * Enumerates render modes, each carrying a fixed integer code from 0 to 4 that getMode returns.
 */
package com.syvavan.stmobile.engine;

/**
 *  render mode
 */
public enum STRenderMode {
    PREVIEW(0),
    IMAGE(1),
    VIDEO(2),
    RTC(3),
    VIDEO_POST_PROCESS(4);
    private final int mode;

    STRenderMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }
}
