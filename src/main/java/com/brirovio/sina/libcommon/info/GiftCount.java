package com.brirovio.sina.libcommon.info;

/** The preset amounts a gift is sent in. */
public enum GiftCount {
    /**
     * Declaration order sets ordinal(); reordering changes values() and ordinal().
     */
    _0(0), _1(1), _11(11), _66(66), _188(188), _520(520), _1314(1314), _9999(9999);

    private final int giftCount;

    GiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
