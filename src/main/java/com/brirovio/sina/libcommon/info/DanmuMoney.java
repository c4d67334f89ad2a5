package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/** One paid danmu kind: its type code, gift, name and price. */
public class DanmuMoney implements Serializable {
    public String c_type;
    public String g_id;
    public String gift_name;
    /**
     * A string, not a number; convert it before comparing or adding prices.
     */
    public String price;

    public String getC_type() {
        return c_type;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getPrice() {
        return price;
    }
}
