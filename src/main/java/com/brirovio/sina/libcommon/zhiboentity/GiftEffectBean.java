/*
 * Holds one entrance effect the user owns, with the view flags a list of effects needs (checked,
 * animated, count). Its image URLs come from the gift looked up by effect id in GiftMananger. Its
 * remaining time comes from expire_ts, and its sort order puts the soonest expiry first.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;

/** An entrance effect in the backpack, and whether the user has it on. */
public class GiftEffectBean implements Comparable<GiftEffectBean> {
    private int effect_id;
    private String effect_name;
    private long expire_ts;
    private boolean using;
    /**
     * Starts at GiftCount._0 and changes only through setGiftCountEnum.
     */
    private GiftCount giftCountEnum = GiftCount._0;
    private boolean isChecked = false;
    private boolean isShowAnim = true;

    public int getEffect_id() {
        return effect_id;
    }

    public String getEffect_name() {
        return effect_name;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public String getWholeGifUrl() {
        // A miss in GiftMananger gives "" rather than null, so callers can use the result as a URL
        // string without a null check.
        ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getEffect_id());
        return giftInfo != null ? giftInfo.getWholeGifUrl() : "";
    }

    public String getWholePngUrl() {
        ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getEffect_id());
        return giftInfo != null ? giftInfo.getWholePngUrl() : "";
    }

    public GiftCount getGiftCountEnum() {
        return giftCountEnum;
    }

    public void setGiftCountEnum(GiftCount giftCountEnum) {
        this.giftCountEnum = giftCountEnum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isShowAnim() {
        return isShowAnim;
    }

    public void setShowAnim(boolean isShowAnim) {
        this.isShowAnim = isShowAnim;
    }

    public long getExpire_ts() {
        return expire_ts;
    }

    public long periodValidity() {
        // expire_ts is in seconds, so the clock is divided down to seconds; for example, expire_ts
        // 1000 at second 400 gives 600, and an expired effect gives a negative value.
        return getExpire_ts() - System.currentTimeMillis() / 1000;
    }

    /** Earlier expiry first. */
    @Override
    public int compareTo(GiftEffectBean other) {
        // With Collections.sort, an effect expiring at 500 comes before one expiring at 900.
        return Long.compare(getExpire_ts(), other.getExpire_ts());
    }
}
