/*
 * Describes a game state pushed for an anchor: the anchor id, a screen type, a game id and a state
 * word whose bits flag which game modes are on. Callers set the fields and then query the flags,
 * and getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.game;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsGameState extends CRSBase{

    public static final int CRS_MSG = 0x162d;

    //状态关键词
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    private long anchorid;
    private int  state;
    private int screenType;

    private int gtype;

    public long getAnchorid() {
        return anchorid;
    }

    public int getGameId(){
        return gtype;
    }
    public int getScreenType() {
        return screenType;
    }

    public int getState() {
        return state;
    }

    //<editor-fold desc="关键位设置">
    private boolean checkPos(int i){
        // Tests bit i by masking state with 1 << i. For state 24 (binary 11000), bits 3 and 4 are
        // set, so isTwoMorrison and isDrawGuess return true and isOpenFish returns false.
        return (state & (1 << i)) == (1 << i);
    }

    /**钓鱼 开关*/
    public boolean isOpenFish(){
        // Checks bit 0 directly, the same as checkPos(0): a state equal to STATE_OPEN (1) sets it,
        // and STATE_CLOSE (0) clears it.
        return (state & 1) == 1;
    }

    /**妙手达治 双摩斯*/
    public boolean isTwoMorrison(){
        return checkPos(3);
    }

    /**你画我猜*/
    public boolean isDrawGuess(){
        return checkPos(4);
    }

    /**萌抓计划*/
    public boolean isCatchWatch(){
        return checkPos(5);
    }

    /**单手游戏*/
    public boolean isSingleMobileGameLive(){
        return checkPos(8);
    }

    /**双手游戏*/
    public boolean isDoubleMobileGameLive(){
        return checkPos(9);
    }

    //</editor-fold>

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public void setAnchorid(long anchorid) {
        this.anchorid = anchorid;
    }


    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setState(int state) {
        this.state = state;
    }
}
