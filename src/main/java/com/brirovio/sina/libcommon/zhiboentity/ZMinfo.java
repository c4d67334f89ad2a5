package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of the real-name certification. */
public class ZMinfo {
    /**
     * code is a String here. error_message is carried apart from msg.
     */
    public String code;
    public String msg;
    public String biz_no;
    public String error_message;
}
