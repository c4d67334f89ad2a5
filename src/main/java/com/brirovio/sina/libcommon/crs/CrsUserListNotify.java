/*
 * Carries the UserLiveInRoom list for a room entry notice under message code 5664; the getter
 * returns the stored list itself, so changes made through it show in this object.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.List;

import norvitec.info.UserLiveInRoom;

/**
 * 进房间通知(5664)
 *
 */
public class CrsUserListNotify extends CRSBase {
    public static final int CRS_MSG = 5664;

    private List<UserLiveInRoom> ulist;

    public List<UserLiveInRoom> getUlist() {
        return ulist;
    }

    public void setUlist(List<UserLiveInRoom> ulist) {
        this.ulist = ulist;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
