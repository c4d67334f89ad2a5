package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;
import java.util.List;

/** A page of short videos (dynamics) as the server lists them. */
public class DynamicInfo implements Serializable {
    public String code;
    public String msg;
    public List<Dynamic> info;

    public static class Dynamic implements Serializable {
        public long v_id;
        public long uid;
        public String video_url;
        public String thumbnails_burl;
        public String video_lable;
        public String music_info;
        public String add_time;
        public String is_likely;
        public int laud_num;
        public int comment_num;
        public int play_num;
        public int duration;
        public int audit_status;

        /** Takes over the state of a newer copy of the same video. */
        public void setDynamic(Dynamic data) {
            // Every field but v_id is copied, so this item keeps its identity. data must not be
            // null.
            uid = data.uid;
            video_url = data.video_url;
            thumbnails_burl = data.thumbnails_burl;
            video_lable = data.video_lable;
            music_info = data.music_info;
            add_time = data.add_time;
            is_likely = data.is_likely;
            laud_num = data.laud_num;
            comment_num = data.comment_num;
            play_num = data.play_num;
            duration = data.duration;
            audit_status = data.audit_status;
        }
    }

    /** Whether the user likes a video: ret 1 = yes, 2 = no. */
    public static class GetLikelyRet {
        public int ret;
        public String msg;
    }
}
