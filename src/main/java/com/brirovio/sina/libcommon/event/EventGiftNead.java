/*
 * Immutable event carrying one user id, fixed at construction.
 */
package com.brirovio.sina.libcommon.event;

public class EventGiftNead {
    private final long userId;

    public EventGiftNead(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
