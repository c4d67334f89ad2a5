/*
 * Holds one system message, set once through the constructor and then read through getters only.
 * It tells the adapter library's multi-type list which row layout to use through getItemType,
 * which is taken from the message's type string.
 */
package com.brirovio.sina.libcommon.info;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A message of the system message list, as the message server sends it and the dao keeps it. */
public class SystemMessage implements MultiItemEntity {
    private String sys_msg_time;
    private String sys_msg_id;
    private String sys_msg_type;
    private boolean sys_msg_read;
    private String sys_msg_title;
    private String sys_msg_content;
    private String sys_msg_detail_url;
    private String sys_msg_img_url;

    /**
     * All eight fields are set only here and have no setters, so the read flag keeps the value
     * given; a changed flag needs a new object.
     */
    public SystemMessage(String sys_msg_time, String sys_msg_id, String sys_msg_type, boolean sys_msg_read,
                         String sys_msg_title, String sys_msg_content, String sys_msg_detail_url,
                         String sys_msg_img_url) {
        this.sys_msg_time = sys_msg_time;
        this.sys_msg_id = sys_msg_id;
        this.sys_msg_type = sys_msg_type;
        this.sys_msg_read = sys_msg_read;
        this.sys_msg_title = sys_msg_title;
        this.sys_msg_content = sys_msg_content;
        this.sys_msg_detail_url = sys_msg_detail_url;
        this.sys_msg_img_url = sys_msg_img_url;
    }

    public String getSys_msg_time() {
        return sys_msg_time;
    }

    public String getSys_msg_id() {
        return sys_msg_id;
    }

    public String getSys_msg_type() {
        return sys_msg_type;
    }

    public boolean isSys_msg_read() {
        return sys_msg_read;
    }

    public String getSys_msg_title() {
        return sys_msg_title;
    }

    public String getSys_msg_content() {
        return sys_msg_content;
    }

    public String getSys_msg_detail_url() {
        return sys_msg_detail_url;
    }

    public String getSys_msg_img_url() {
        return sys_msg_img_url;
    }

    /** The list row kind: 1 text, 2 link, 3 image. */
    @Override
    public int getItemType() {
        // Parses the stored string on each call and unboxes the Integer: "3" gives 3. A null or
        // non-numeric type throws NumberFormatException.
        return Integer.valueOf(sys_msg_type);
    }
}
