/*
 * Carries a room's participant list as CrsUserInfo records, together with a game state and game
 * type. Only the list has a getter, and getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.game;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsUserList extends CRSBase {

    public static final int CRS_MSG = 0x162a;


    private List<CrsUserInfo> ulist;

    private int gamestate;//0,正常；1，抱麦；2，齐镯达人,3,抬棺;4,贞操;5,名画;6,萌妹偶像
    private int gametype;//游戏类型；

    public List<CrsUserInfo> getUlist() {
        return ulist;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
