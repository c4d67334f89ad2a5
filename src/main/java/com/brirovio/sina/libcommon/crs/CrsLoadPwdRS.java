/*
 * Room lock flag, password and uid for message CRS_MSG, read through getters only.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * 描述：加载房间密码
 */

public class CrsLoadPwdRS extends CRSBase {

    public static final int CRS_MSG = 5482;
    private int isLock;
    private String roomPwd;
    private long uid;

    public String getRoomPwd() {
        return roomPwd;
    }

    public long getUid() {
        return uid;
    }

    /**
     * True only when isLock is exactly 1; any other value, including the default 0, gives false.
     */
    public boolean isLock() {
        return isLock == 1;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
