/*
 * Mutable request naming a user by uid, photo number and nickname. It has no constructor
 * arguments, so each field starts at 0 or null until its setter is called, and getMsg always
 * returns CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorUserConnectMicRQ extends CRSBase {
    public static final int CRS_MSG = 5463;
    private long uid;
    private int photo;
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public int getPhoto() {
        return photo;
    }

    public long getUid() {
        return uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
