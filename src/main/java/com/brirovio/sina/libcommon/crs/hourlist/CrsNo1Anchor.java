/*
 * Message type 0x1609 holding one user's id, nickname, photo number and hourly rank, each read
 * through a getter. The head image URL is not stored; it is derived from the id and photo number.
 */
package com.brirovio.sina.libcommon.crs.hourlist;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

public class CrsNo1Anchor extends CRSBase {
    public final static int CRS_MSG = 0x1609;

    long u_id;
    String nick_nm;
    int photo_num;
    int hourRank;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public String getHeadUrl() {

        // The URL is built on every call from the current u_id and photo_num through BitmapUtil,
        // so it follows any change to those two fields.
        return BitmapUtil.getSmallImageUrl(u_id, photo_num);
    }

    public int getHourRank() {
        return hourRank;
    }

    public String getNick_nm() {
        return nick_nm;
    }

    public int getPhoto_num() {
        return photo_num;
    }

    public long getU_id() {
        return u_id;
    }
}
