/*
 * Wraps one SharedPreferences file, "USERAUDO" by default or a named file, with typed getters and
 * setters for app flags and values. Each getter supplies its own default for an absent key, and
 * several setters are aliases for one key. Most writes use commit, which writes synchronously on
 * the calling thread. putString uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilSharedP {

    private SharedPreferences prefs;
    private static final String tag = UtilSharedP.class.getSimpleName();
    private Context context;
    private static final Object lock = new Object();

    public UtilSharedP(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("USERAUDO",
                Context.MODE_PRIVATE);
    }

    public UtilSharedP(Context context, String file_name) {
        this.context = context;
        prefs = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
    }


    /**
     * The Boolean is unboxed by putBoolean, so a null argument throws NullPointerException;
     * setLong behaves the same way with a null Long.
     */
    public void setBoolean(String key, Boolean bln) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, bln);
        editor.commit();
    }

    public void setLong(String key, Long l) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, l);
        editor.commit();
    }

    /** An absent key reads as null. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    //push
    public boolean isPushAnchorEnabled() {
        // An absent key reads as true, so anchor push counts as enabled until false is stored.
        return prefs.getBoolean("PUSH_ANCHOR_FLAG", true);
    }


    public boolean getBoolean(String key) {
        // Absent keys read as true here, so flags that must default to false use their own
        // getters, such as isNoReadMsgWarn.
        return prefs.getBoolean(key, true);
    }

    public long getLong(String key) {
        // Absent keys read as 0.
        return prefs.getLong(key, 0);
    }

    //game
    public boolean isGameNewFlag() {
        return prefs.getBoolean("GAME_NEW_FLAG", true);
    }

    //gift
    public boolean isGiftGifEnabled() {
        // The key is spelled GIGT_GIF_FLAG, and any writer must use the same spelling.
        return prefs.getBoolean("GIGT_GIF_FLAG", true);

    }

    public boolean isNoReadMsgWarn() {
        return prefs.getBoolean("no_read_msg_warn", false);
    }

    public boolean is3gVoiceEnabled() {
        return prefs.getBoolean("3g_voice", true);
    }

    public boolean is3gMsgEnabled() {
        return prefs.getBoolean("3g_msg", true);
    }

    public boolean is3gVideoEnabled() {
        // Unlike voice and messages, video defaults to off.
        return prefs.getBoolean("3g_video", false);
    }

    /**
     * putBoolean and putValue both delegate to setBoolean, so they also commit synchronously.
     */
    public void putBoolean(String key, boolean bln) {
        setBoolean(key, bln);
    }

    public void putValue(String key, Boolean bln) {
        setBoolean(key, bln);
    }

    private void setString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    private void setInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    // deep-link "r" parameter: the watchword that the main screen looks up
    public void saveLaunchParam(String param) {
        // Stored under WATCHWORD, the same key that getWatchword reads.
        setWatchword(param);
    }

    public void setWatchword(String watchword) {
        setString("WATCHWORD", watchword);
    }

    public String getWatchword() {
        // An unset watchword reads as an empty string, not as null the way getString returns.
        return prefs.getString("WATCHWORD", "");
    }

    public void setProtocolAgreed(boolean agreed) {
        // All three protocol setters write AGREE_PROTOCOL; reading that key through getBoolean
        // gives true while it is unset.
        setBoolean("AGREE_PROTOCOL", agreed);
    }

    public void setProtocolChecked(boolean agreed) {
        setProtocolAgreed(agreed);
    }

    public void setAgreeProtocol(boolean agreed) {
        setProtocolAgreed(agreed);
    }

    // real-name authentication state: 1 none, 3 checking, 4 passed, 5 refused
    public void saveAuthStatus(int status) {
        setInt("AUTH_STATUS", status);
    }

    public void setAuthStatus(int status) {
        saveAuthStatus(status);
    }

    public int readAuthStatus() {
        // Unset reads as 1.
        return prefs.getInt("AUTH_STATUS", 1);
    }

    public void saveProductIds(String json) {
        // Stored under SKU_LIST_JSON, which getSkuListJson reads back as "" when unset.
        setString("SKU_LIST_JSON", json);
    }

    public String getSkuListJson() {
        return prefs.getString("SKU_LIST_JSON", "");
    }

    public boolean isShowGestureGuide() {
        // True until setGestureGuideShown writes false.
        return prefs.getBoolean("GESTURE_GUIDE", true);
    }

    public void setGestureGuideShown() {
        setBoolean("GESTURE_GUIDE", false);
    }

    public String getRegionAbbreviation() {
        return prefs.getString("REGION_ABBR", "");
    }

    public void setRegionAbbreviation(String abbr) {
        setString("REGION_ABBR", abbr);
    }

    // one of MultiLanguageUtil.LOCALE_*, 0 (LOCALE_DEFAULT) until chosen
    public int getLanguageId() {
        return prefs.getInt("LANGUAGE_ID", 0);
    }

    public int getLocaleType() {
        return getLanguageId();
    }

    public void setLanguageId(int languageId) {
        setInt("LANGUAGE_ID", languageId);
    }
}
