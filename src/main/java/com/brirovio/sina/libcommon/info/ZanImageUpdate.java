package com.brirovio.sina.libcommon.info;

import java.io.Serializable;
import java.util.List;

/** The images of the like animation and the time they are shown in. */
public class ZanImageUpdate implements Serializable {
    public int code;
    /**
     * Kept as sent; nothing here parses the showing window.
     */
    public String dt_start;
    public String dt_end;
    public List<ImageInfo> imgUrl;

    public static class ImageInfo implements Serializable {
        public int id;
        public String url;
    }
}
