/*
 * Describes one tab of the home page: its name, order, link target and banner settings. It is
 * Serializable so it can be handed around whole, and tab_name is the only field with a setter.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One tab of the home page as the server configures it. */
public class PageTabEntityConfig implements Serializable {
    private String tab_name;
    private String jumpto;
    private String url;
    private int order_id;
    private int is_banner;
    /**
     * "default" is a Java keyword, so the JSON key is mapped onto defaultX.
     */
    @SerializedName("default")
    private String defaultX;
    private String tab_ui;
    private String key;
    private String ym_arg;
    private String banner_param;

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public String getJumpto() {
        return jumpto;
    }

    public String getUrl() {
        return url;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getIs_banner() {
        return is_banner;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public String getTab_ui() {
        return tab_ui;
    }

    public String getKey() {
        return key;
    }

    public String getYm_arg() {
        return ym_arg;
    }

    public String getBanner_param() {
        return banner_param;
    }
}
