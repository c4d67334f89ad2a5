package com.brirovio.sina.libcommon.zhiboentity;

/** Which sign-in ways are open: 1 = shown. */
public class SignedLoginInfo {
    /**
     * A key the answer leaves out stays 0, so that way is hidden.
     */
    public int MOBILE;
    public int DRAVONIA;
    public int WX;
    public int QQ;
    public int WEIBO;
}
