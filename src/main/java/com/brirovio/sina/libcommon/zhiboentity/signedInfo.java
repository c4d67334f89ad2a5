package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of a sign-in: what the user won. */
public class signedInfo {
    /**
     * Plain public fields with no checks; strings may be null.
     */
    public int ret;
    public String msg;
    public int gift_type;
    public String gift_name;
    public int gift_num;
    public String gift_pic;
    public int times;
}
