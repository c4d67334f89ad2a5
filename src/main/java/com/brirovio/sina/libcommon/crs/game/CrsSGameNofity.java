/*
 * Carries a game notification for an anchor's room, with the acting user's id, name, levels and
 * photo, a game id, a type and subtype, and the message text in several languages. getContent
 * picks the text that matches the app's current language.
 */
package com.brirovio.sina.libcommon.crs.game;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

public class CrsSGameNofity extends CRSBase{


    public static final int CRS_MSG = 0x1620; // 5664


    long anchorId;
    int gameId;
    int type;
    long userId;
    String uname;
    int ulevel;
    int ubaseLevel;
    int photo;
    private String content;
    private String content_en;
    private String content_in;
    private String content_zh;
    private String content_zh_TW;
    private String content_zh_HK;

    int subtype;
    public long getAnchorId() {
        return anchorId;
    }

    public String getContent() {
        String result = "";

        // Tags are checked in this order: an exact zh or zh-CN picks the Simplified text, then
        // English, then an exact zh-TW or zh-HK, then Indonesian, and any other language falls to
        // English.
        if (MultiLanguageUtil.getInstance().getFullLanguageTag().compareTo("zh") == 0 ||
                MultiLanguageUtil.getInstance().getFullLanguageTag().compareTo("zh-CN") == 0) {
            result = content_zh;
        } else if (MultiLanguageUtil.getInstance().isEnglish()) {
            result = content_en;
        } else if (MultiLanguageUtil.getInstance().getFullLanguageTag().compareTo("zh-TW") == 0) {
            result = content_zh_TW;
        } else if (MultiLanguageUtil.getInstance().getFullLanguageTag().compareTo("zh-HK") == 0) {
            result = content_zh_HK;
        } else if (MultiLanguageUtil.getInstance().isIndonesian()) {
            result = content_in;
        } else {
            result = content_en;
        }

        // TextUtils.isEmpty treats null as empty too, so a missing translation falls back. A zh-TW
        // tag with no content_zh_TW yields content_zh, and any tag not starting with zh yields
        // content_en. The result can still be null or empty if that fallback text is also missing.
        if (TextUtils.isEmpty(result)) {
            if (MultiLanguageUtil.getInstance().getFullLanguageTag().startsWith("zh")) {
                result = content_zh;
            } else {
                result = content_en;
            }
        }
        return result;
    }

    public int getGameId() {
        return gameId;
    }

    public int getPhoto() {
        return photo;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    public int getUbaseLevel() {
        return ubaseLevel;
    }

    public int getUlevel() {
        return ulevel;
    }

    public String getUname() {
        return uname;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
