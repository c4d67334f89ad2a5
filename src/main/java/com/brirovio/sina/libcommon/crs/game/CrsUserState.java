/*
 * Carries a game-state change for a user: uid, a gameState value, text content, a protocl value, a
 * type, a target and a game id. All are set and read through plain accessors, and getMsg reports
 * CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.game;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsUserState extends CRSBase {

    public static final int CRS_MSG = 0x162c;

    /**
     * GAME_CLOSE and GAME_CREATE are 0 and 1, but nothing here limits gameState to them, since
     * setGameState stores any int unchanged.
     */
    public static final int GAME_CLOSE = 0;
    public static final int GAME_CREATE= 1;

    private long uid;
    private int  gameState;
    private String content;
    private int protocl;

    private int type;
    private int target;
    private int gameId;
    public String getContent() {
        return content;
    }



    public int getGameId() {
        return gameId;
    }

    public int getGameState() {
        return gameState;
    }



    public int getProtocl() {
        return protocl;
    }

    public int getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }


    public void setProtocl(int protocl) {
        this.protocl = protocl;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
