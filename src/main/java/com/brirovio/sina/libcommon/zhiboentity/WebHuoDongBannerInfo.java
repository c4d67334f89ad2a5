package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The activity banners of a room, where they stand (fractions of the screen). */
public class WebHuoDongBannerInfo {
    public String code;
    /**
     * This one size and position, given as text fractions, applies to every banner in info.
     */
    public String width;
    public String height;
    public String x_axis;
    public String y_axis;
    public List<HuoDongInfo> info;

    public static class HuoDongInfo {
        public String logourl;
        public String pageurl;
        public int client_type;
    }
}
