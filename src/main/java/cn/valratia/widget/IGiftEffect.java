package cn.valratia.widget;

import android.content.Context;

import com.brirovio.sina.libcommon.info.InfoGiftNotify;

/**
 * The landscape room's small gift banners (ZhiboGiftEffect): a gift notice goes in, the banners
 * can be paused, and the game style can be switched on.
 */
public interface IGiftEffect {
    void pause();

    void setPaused(boolean pause);

    /** @return true when no banner slot is left for further gifts */
    boolean onGiftNotify(Context context, InfoGiftNotify info);

    void setGiftType(boolean gameStyle);
}
