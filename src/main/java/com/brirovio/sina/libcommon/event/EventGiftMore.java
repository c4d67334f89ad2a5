/*
 * Immutable event pairing a gift id with a type code; both are fixed at construction.
 */
package com.brirovio.sina.libcommon.event;

public class EventGiftMore {
    private final int giftId;
    private final int type;

    public EventGiftMore(int giftId, int type) {
        this.giftId = giftId;
        this.type = type;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getType() {
        return type;
    }
}
