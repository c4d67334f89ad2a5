/*
 * Message type 0x1547 with a source user id, a room id and a type. The constructor sets all three,
 * and setters can change each of them afterwards.
 */
package com.brirovio.sina.libcommon.crs.internatianal;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 退出房间
 */

public class CrsExitRoom extends CRSBase {

    public final static int CRS_MSG = 0x1547;

    int roomid;
    long srcUid;
    int type;

    /**
     * Takes srcUid first and roomid second, which is not the field declaration order. None of the
     * values is checked.
     */
    public CrsExitRoom(long srcUid, int roomid, int type) {
        super();
        this.srcUid = srcUid;
        this.roomid = roomid;
        this.type = type;
    }

    public int getRoomid() {
        return roomid;
    }

    public long getSrcUid() {
        return srcUid;
    }

    public int getType() {
        return type;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setSrcUid(long srcUid) {
        this.srcUid = srcUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
