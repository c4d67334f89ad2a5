package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.info.InfoGiftNotify;

/**
 * Host interface for gift effect views.
 */
public interface IGiftEffect {
    void reset();

    void setRaised(boolean raised);

    void setGiftType(boolean isSpecial);

    /**
     * Returns true when the gift is taken: it plays now or waits for a free slot (the caller then
     * shows its chat line).
     */
    boolean offerGift(Context context, InfoGiftNotify giftNotify);

    void setPaused(boolean pause);

    void release();

    void setWinRoot(ViewGroup view);
}
