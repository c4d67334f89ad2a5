package com.brirovio.sina.libcommon.event;

/** A cocos animation event: type 0 = a gift animation of giftType ended, 1 = vibrate. */
public class EventCocos {
    private final int type;
    /**
     * Meaningful only when type is 0. For vibrate events it holds whatever was passed.
     */
    private final int giftType;

    public EventCocos(int type, int giftType) {
        this.type = type;
        this.giftType = giftType;
    }

    public int getType() {
        return type;
    }

    public int getGiftType() {
        return giftType;
    }
}
