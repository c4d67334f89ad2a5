/*
 * Notice that a new user has joined the mic queue, giving the uid, nickname and photo id through
 * read-only getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class SortMicNewUserNotify extends CRSBase {
    public final static int CRS_MSG = 6005;

    long uid; //用户id
    String nickName;//昵称
    int photo; //头像id

    public String getNickName() {
        return nickName;
    }

    public int getPhoto() {
        return photo;
    }
    public long getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }


}
