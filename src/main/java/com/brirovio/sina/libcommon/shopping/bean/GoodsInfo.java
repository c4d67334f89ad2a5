/*
 * Holds the shop's goods answer: a code and a list of DataBean items, each an effect with its
 * names, pictures and price_list. With getters only, the fields can be filled only by reflection,
 * as a JSON parser does, and any field not filled stays null or 0.
 */
package com.brirovio.sina.libcommon.shopping.bean;

import java.util.List;

/** The shop's goods list as the server sends it. */
public class GoodsInfo {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String effect_id;
        private int type;
        private String g_pic;
        private String g_gif;
        private String effect_name;
        private String tc_name;
        private String en_name;
        /**
         * getPrice_list returns this list itself, so a change made through it shows in the item.
         */
        private List<JiageDetail> price_list;

        public String getEffect_id() {
            return effect_id;
        }

        public int getType() {
            return type;
        }

        public String getG_pic() {
            return g_pic;
        }

        public String getG_gif() {
            return g_gif;
        }

        public String getEffect_name() {
            return effect_name;
        }

        public String getTc_name() {
            return tc_name;
        }

        public String getEn_name() {
            return en_name;
        }

        public List<JiageDetail> getPrice_list() {
            return price_list;
        }
    }
}
