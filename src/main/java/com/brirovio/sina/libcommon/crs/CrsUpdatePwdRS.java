package com.brirovio.sina.libcommon.crs;

/** The anchor locks the room with a password, or unlocks it; the fields match CrsLoadPwdRS. */
public class CrsUpdatePwdRS extends CRSBase {
    public static final int CRS_MSG = 5480;

    private long uid;
    private int isLock;
    private String roomPwd;

    public CrsUpdatePwdRS(long uid, boolean lock, String roomPwd) {
        this.uid = uid;
        // Sent as the number 1 or 0, not as a JSON boolean.
        this.isLock = lock ? 1 : 0;
        this.roomPwd = roomPwd;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
