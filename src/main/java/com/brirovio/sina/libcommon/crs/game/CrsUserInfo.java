/*
 * Describes one participant in a game room: uid, name, power, identity badges, readiness and game
 * state, highlight and mic flags for two avatars, player count and game type. Every field is read
 * and written through a plain getter and setter, the identity list is mapped from the JSON key
 * identity, and CrsUserList holds a list of these records.
 */
package com.brirovio.sina.libcommon.crs.game;

import com.google.gson.annotations.SerializedName;
import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsUserInfo extends CRSBase{

    public static final int CRS_MSG = 0x1629;

    private long uid=0;
    private String name;
    private int power;
    /**
     * SerializedName binds this list to the JSON key identity. If that key is absent, the list
     * stays null, and getIdentity returns the stored reference itself, so changes made through it
     * affect this record.
     */
    @SerializedName("identity")
    private List<IdentityBean> identity;
    private int state;//状态 0：未准备，1：准备(房主无准备状态) 2：排麦
    /**
     * Unlike the other flags, manage is kept as a String, so callers must compare text rather than
     * numbers.
     */
    private String manage;// 1 设置；0.取消
    private int lgsource;//0新浪 1微信 2 QQ
    private int gamestate;//0,正常；1，抱麦；2，齐镯达人,3,抬棺;4,贞操;5,名画;6,萌妹偶像,都是当状态为1或2时，目标ID


    private int hl1;//第一个头像高亮0：不高亮1高亮  其他：不变
    private int hl2;//第二个头像高亮
    private int pl1;//0:下麦 1：上麦 2排麦， 0:正常状态
    private int pl2;//2,
    private int pnum;//人数
    private int gametype;//游戏类型
    public String getName() {
        return name;
    }

    public int getPower() {
        return power;
    }

    public int getState() {
        return state;
    }

    public long getUid() {
        return uid;
    }

    public List<IdentityBean> getIdentity() {
        return identity;
    }

    public int getGamestate() {
        return gamestate;
    }

    public int getGametype() {
        return gametype;
    }

    public int getHl1() {
        return hl1;
    }

    public int getHl2() {
        return hl2;
    }

    public int getLgsource() {
        return lgsource;
    }

    public int getPl1() {
        return pl1;
    }

    public int getPl2() {
        return pl2;
    }

    public int getPnum() {
        return pnum;
    }

    public String getManage() {
        return manage;
    }

    public void setGamestate(int gamestate) {
        this.gamestate = gamestate;
    }

    public void setGametype(int gametype) {
        this.gametype = gametype;
    }

    public void setHl1(int hl1) {
        this.hl1 = hl1;
    }

    public void setHl2(int hl2) {
        this.hl2 = hl2;
    }

    public void setIdentity(List<IdentityBean> identity) {
        this.identity = identity;
    }

    public void setLgsource(int lgsource) {
        this.lgsource = lgsource;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPl1(int pl1) {
        this.pl1 = pl1;
    }

    public void setPl2(int pl2) {
        this.pl2 = pl2;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }


    /**
     * Nested record for one identity badge of the user, holding a display type, a type, a level
     * and a privilege value. Each is an int that defaults to 0 and is exposed through a getter and
     * setter.
     */
    public static class IdentityBean {
        /**
         * mvType : 0
         * miType : 0
         * miLevel : 0
         * miPrivilege : 0
         *
         * //1普通观众 2VIP用户 3主播主 4娃娃主播
         */

        private int mvType;
        private int miType;
        private int miLevel;
        private int miPrivilege;

        public int getMiLevel() {
            return miLevel;
        }

        public int getMiPrivilege() {
            return miPrivilege;
        }

        public int getMiType() {
            return miType;
        }

        public int getMvType() {
            return mvType;
        }

        public void setMiLevel(int miLevel) {
            this.miLevel = miLevel;
        }

        public void setMiPrivilege(int miPrivilege) {
            this.miPrivilege = miPrivilege;
        }

        public void setMiType(int miType) {
            this.miType = miType;
        }

        public void setMvType(int mvType) {
            this.mvType = mvType;
        }
    }
}
