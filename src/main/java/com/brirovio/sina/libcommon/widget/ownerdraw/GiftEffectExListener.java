/*
 * Callbacks from GiftEffectViewEx: onPlayEffect before a gift takes an idle slot, onInit after a
 * gift starts playing.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffect;

public interface GiftEffectExListener {
    void onInit();
    void onPlayEffect(GiftEffect gifts);
}
