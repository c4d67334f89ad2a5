package com.brirovio.sina.libcommon.zhiboentity;

import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;

/** A card in the backpack (an experience card of a gift, a ride, ...). */
public class GiftCardBean implements Comparable<GiftCardBean> {
    /** card_type of a ride card, which is used on the user's own id (the shop's goods type 1). */
    private static final int TYPE_RIDE = 1;
    /** card_type of a VIP card (the shop's goods type 2). */
    private static final int TYPE_VIP = 2;

    private int card_id;
    private String card_name;
    private int card_type;
    private int gift_num;
    private int expire_ts;
    /** The VIP level a VIP card gives, or the effect id of a ride card. */
    private int target_data;
    /** Hours of validity the card adds once used. */
    private int invalid_time;
    /**
     * A new card starts with the count at _0.
     */
    private GiftCount giftCountEnum = GiftCount._0;
    private boolean isChecked = false;
    private boolean isShowAnim = true;

    public int getCard_id() {
        return card_id;
    }

    public String getCard_name() {
        return card_name;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public boolean isRide() {
        return card_type == TYPE_RIDE;
    }

    public boolean isVip() {
        return card_type == TYPE_VIP;
    }

    public int getTarget_data() {
        return target_data;
    }

    public int getInvalid_time() {
        return invalid_time;
    }

    public String getWholeGifUrl() {
        // card_id doubles as the gift id. An unknown gift gives an empty address, not null.
        ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getCard_id());
        return giftInfo != null ? giftInfo.getWholeGifUrl() : "";
    }

    public String getWholePngUrl() {
        ZhiboGift giftInfo = GiftMananger.getInstance().getGift(getCard_id());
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

    public int getExpire_ts() {
        return expire_ts;
    }

    /**
     * Seconds left before expiry. This is negative once expired, since expire_ts is in seconds.
     */
    public long periodValidity() {
        // For example, expire_ts 1000 s after now gives 1000, and an expired card gives less than
        // 0.
        return getExpire_ts() - System.currentTimeMillis() / 1000;
    }

    /** Earlier expiry first. */
    @Override
    public int compareTo(GiftCardBean other) {
        // Long.compare avoids the overflow that subtracting two far-apart ints can cause.
        return Long.compare(getExpire_ts(), other.getExpire_ts());
    }
}
