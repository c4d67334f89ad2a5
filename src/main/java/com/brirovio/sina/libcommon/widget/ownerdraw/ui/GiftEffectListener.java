/*
 * Callbacks for a gift banner's show, exit progress and end.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.ui;

public interface GiftEffectListener {
    void onGiftEffectEnding(float endingTime);
    void onGiftEffectEnd();
    void onGiftEffectShow();
}
