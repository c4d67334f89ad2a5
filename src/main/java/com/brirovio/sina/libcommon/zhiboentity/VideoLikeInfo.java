package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of liking a video. */
public class VideoLikeInfo {
    /**
     * code is an int here, where several other answers keep it as a String.
     */
    public int code;
    public String msg;
}
