/*
 * Exposes one shared SafeCheck instance and three state constants; getSafeState reports STATE_SAFE
 * on every call, without reading the state or checked fields.
 */
package com.brirovio.sina.libcommon.utils;

public class SafeCheck {

    public static final int STATE_UNKNOWN=0;
    public static final int STATE_UNSAFE=1;
    public static final int STATE_SAFE=10;
    private static final SafeCheck INSTANCE=new SafeCheck();
    public static SafeCheck getInstance() {
        return INSTANCE;
    }
    int state=-1;
    boolean checked=false;
    private SafeCheck()
    {

    }
    public void  verify()
    {

    }
    public int getSafeState()
    {
        return STATE_SAFE;
    }


}
