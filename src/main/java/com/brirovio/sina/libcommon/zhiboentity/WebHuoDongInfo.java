package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The web activities of a room. */
public class WebHuoDongInfo {
    public String code;
    public List<HuoDongInfo> info;

    public static class HuoDongInfo {
        /** The icon and the page it opens. */
        public String logourl;
        public String pageurl;
        /** Size and place of the icon as fractions of the screen ("0.2"). */
        public String width;
        /**
         * Parse before use. For example, x_axis "0.25" on a screen 1080 px wide puts the icon at
         * 270 px.
         */
        public String height;
        public String x_axis;
        public String y_axis;
        /** Who sees it: 1 everybody, 2 the room object_id, 3 the user object_id. */
        public int active_range;
        /**
         * Matters only when active_range is 2 or 3.
         */
        public long object_id;
    }
}
