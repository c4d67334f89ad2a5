/*
 * Holds one effect entry with an id, a type, image paths, a URL and names in three languages, all
 * filled through setters. getName picks the name that matches the current app language, and
 * getUrlMD5 turns the URL into a hash key with a prefix.
 */
package com.brirovio.sina.libcommon.shopping.bean;

import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

public class EffectDetail {
    private int effect_id;
    private String effect_name;
    private String en_name;
    private String g_gif;
    private String g_pic;
    private String tc_name;
    private int type;
    private String url;

    public int getEffect_id() {
        return effect_id;
    }

    public String getEffect_name() {
        return effect_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getG_gif() {
        return g_gif;
    }

    public String getG_pic() {
        return g_pic;
    }

    /**
     * English, and any language that is neither English nor Chinese, gets en_name. Chinese gets
     * effect_name in the mainland region and tc_name elsewhere, so a name never set for the chosen
     * case comes back as null.
     */
    public String getName() {
        if (MultiLanguageUtil.getInstance().isEnglish()) {
            return en_name;
        } else if (MultiLanguageUtil.getInstance().isChinese()) {
            if (MultiLanguageUtil.getInstance().isChinaMainland()) {
                return effect_name;
            } else {
                return tc_name;
            }
        } else {
            return en_name;
        }
    }

    public String getTc_name() {
        return tc_name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The URL must be set first, because getBytes is called on it directly. Its bytes use the
     * platform default charset before hashing, and the result is the hash text with ef in front.
     */
    public String getUrlMD5() {
        return "ef" + MD5.md5OfBytes(getUrl().getBytes());
    }

    public void setEffect_id(int effect_id) {
        this.effect_id = effect_id;
    }

    public void setEffect_name(String effect_name) {
        this.effect_name = effect_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setG_gif(String g_gif) {
        this.g_gif = g_gif;
    }

    public void setG_pic(String g_pic) {
        this.g_pic = g_pic;
    }

    public void setTc_name(String tc_name) {
        this.tc_name = tc_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
