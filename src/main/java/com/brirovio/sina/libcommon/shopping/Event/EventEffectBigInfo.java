/*
 * Bundles a gift, a count and a description fixed at construction; only the gift and description
 * have getters.
 */
package com.brirovio.sina.libcommon.shopping.Event;

import com.brirovio.sina.libcommon.info.BigGift;

public class EventEffectBigInfo {
    BigGift gift;
    int count;
    String desc;

    public EventEffectBigInfo(BigGift gift, int count, String desc) {
        this.gift = gift;
        this.count = count;
        this.desc = desc;
    }

    public BigGift getGift() {
        return gift;
    }

    public String getDesc() {
        return desc;
    }
}
