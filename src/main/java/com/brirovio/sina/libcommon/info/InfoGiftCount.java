package com.brirovio.sina.libcommon.info;

/** A run of the same gift from one user to another, counted while it keeps coming. */
public class InfoGiftCount {
    private final int giftId;
    private final long fromUser;
    private final long toUser;
    /**
     * Mutable, unlike the three key fields, so one instance follows a run as it grows.
     */
    private long giftTime;
    private long iGiftCount;

    public InfoGiftCount(int giftId, long fromUser, long toUser, long giftTime, long count) {
        this.giftId = giftId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.giftTime = giftTime;
        this.iGiftCount = count;
    }

    public long getGiftTime() {
        return giftTime;
    }

    public void setGiftTime(long giftTime) {
        this.giftTime = giftTime;
    }

    public long getiGiftCount() {
        return iGiftCount;
    }

    /**
     * Replaces the count rather than adding to it, so pass the new total.
     */
    public void setGiftCout(long count) {
        this.iGiftCount = count;
    }
}
