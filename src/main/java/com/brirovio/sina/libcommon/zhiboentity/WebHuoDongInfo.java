package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The web activities of a room. */
public class WebHuoDongInfo {
    public String code;
    public List<HuoDongInfo> info;

    public static class HuoDongInfo {
        public String url;
        /** Who sees it: 1 everybody, 2 the room object_id, 3 the user object_id. */
        public int active_range;
        public long object_id;
    }
}
