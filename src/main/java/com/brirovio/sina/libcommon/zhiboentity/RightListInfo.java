package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The entries of the activity list on the right of the home page. */
public class RightListInfo {
    /**
     * code is kept as a String here, not an int.
     */
    public String code;
    public String msg;
    public List<DataResult> info;

    public static class DataResult {
        public String bar_name;
        public String show_url;
        public String link_url;
        /**
         * open_type is an int here but a String in ChildDataResult, so the two cannot be compared
         * directly.
         */
        public int open_type;
        public String client_type;
        /**
         * The entries grouped under this bar.
         */
        public List<ChildDataResult> data;

        public String getShow_url() {
            return show_url;
        }

        /** One entry of a group. */
        public static class ChildDataResult {
            public String bar_name;
            public String show_url;
            public String link_url;
            public String open_type;
            public String client_type;

            public String getShow_url() {
                return show_url;
            }
        }
    }
}
