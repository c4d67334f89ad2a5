/*
 * Request for an anchor to set the room's nobility type, code 5490; getRes exposes the result
 * code, which is 0 on a new instance.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * <p>
 * 作用
 * 主播设置房间 的类型
 */

public class CrsAnchorSetNobilityRoom extends CRSBase {
    public static final int CRS_MSG = 5490;

    long uid;
    int res;
    int isNobility;

    public CrsAnchorSetNobilityRoom(long uid, int isNobility) {
        super();
        this.uid = uid;
        this.isNobility = isNobility;
    }

    public int getRes() {
        return res;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
