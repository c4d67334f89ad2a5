package com.brirovio.sina.libcommon.info;

/** The answer to a points query: the user's points. */
public class UserPointRet {
    /**
     * Filled by Gson; keys missing from the answer leave 0.
     */
    public int code;
    public long point;
}
