package com.brirovio.sina.libcommon.crs;

/** The anchor closes the connect-mic link of the room; sent and relayed as 5659. */
public class CrsRoomCloseMicStop extends CRSBase {
    /**
     * In CRSBase's received list, so this same class both sends and reads 5659.
     */
    public static final int CRS_MSG = 5659;

    private long uid;
    private long anchor;

    public CrsRoomCloseMicStop(long uid, long anchor) {
        this.uid = uid;
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
