package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of using an entrance effect: whether it worked, the effect and its expiry (seconds). */
public class UserEffectRet {
    private boolean result;
    private int effect_id;
    /**
     * Seconds, the same unit as GiftEffectBean's expire_ts, so the two can be compared directly.
     */
    private long expirt_ts;

    public boolean isResult() {
        return result;
    }

    public int getEffect_id() {
        return effect_id;
    }

    public long getExpirt_ts() {
        return expirt_ts;
    }
}
