/*
 * Holds the result of a login through a proxy: the outcome code res, the user's uid, name and
 * timestamp, assorted level and status numbers, the room number and a list of management entries.
 * It is a plain bean whose private fields are read and written through matching accessors. The
 * exceptions are inAbroadWL, which has only a getter, and manage, which stores and returns the
 * caller's list as is.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class UserLoginProxyRS extends CRSBase {

    public final static int CRS_MSG = 5423;

    /**
     * Stored by reference: setManage keeps the caller's list and getManage hands the same list
     * back, so later edits on either side are shared; the field is null until set.
     */
    private List<ManageBean> manage;

    private String commonId;
    /**
     * Test for 1 to detect success rather than treating any nonzero value as success, since 2 is
     * also nonzero and means failure.
     */
    private int res; //0 未登陆 1登陆成功 2登陆失败
    private long uid;
    private String name;
    private long timestamp;
    private int power;
    private int showState;
    /**
     * Declared as Object, so the accessors accept and return any value, and readers must check its
     * runtime type before casting.
     */
    private Object identity;
    /**
     * A long, unlike showState and the other int flags, so don't narrow it when copying.
     */
    private long state;
    private int hl1;
    private int hl2;
    private int pl1;
    private int pl2;
    private int lnobility;
    private int lgsource;
    /**
     * No setter exists, so callers can read this value but not change it through this class's
     * methods.
     */
    private int inAbroadWL;
    private int coinLevel;

    //    消费等级
    private int consumerank;
    private int pnum;

    public int getCoinLevel() {
        return coinLevel;
    }

    public void setCoinLevel(int coinLevel) {
        this.coinLevel = coinLevel;
    }

    /**
     * 出国看的白名单
     */
    public int getInAbroadWL() {
        return inAbroadWL;
    }

    public int getLgsource() {
        return lgsource;
    }

    public void setLgsource(int lgsource) {
        this.lgsource = lgsource;
    }

    public int getLnobility() {
        return lnobility;
    }

    public void setLnobility(int lnobility) {
        this.lnobility = lnobility;
    }

    public int getPl1() {
        return pl1;
    }

    public void setPl1(int pl1) {
        this.pl1 = pl1;
    }

    public int getPl2() {
        return pl2;
    }

    public void setPl2(int pl2) {
        this.pl2 = pl2;
    }

    public int getHl1() {
        return hl1;
    }

    public void setHl1(int hl1) {
        this.hl1 = hl1;
    }

    public int getHl2() {
        return hl2;
    }

    public void setHl2(int hl2) {
        this.hl2 = hl2;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getPnum() {
        return pnum;
    }

    public Object getIdentity() {
        return identity;
    }

    public void setIdentity(Object identity) {
        this.identity = identity;
    }

    /**
     * One entry of the manage list: four int values with plain getters and setters, no checks, and
     * defaults of 0.
     */
    public static class ManageBean {

        private int miLevel;
        private int miObjId;
        private int miPrivilege;
        private int miType;

        public int getMiLevel() {
            return miLevel;
        }

        public void setMiLevel(int miLevel) {
            this.miLevel = miLevel;
        }

        public int getMiObjId() {
            return miObjId;
        }

        public void setMiObjId(int miObjId) {
            this.miObjId = miObjId;
        }

        public int getMiPrivilege() {
            return miPrivilege;
        }

        public void setMiPrivilege(int miPrivilege) {
            this.miPrivilege = miPrivilege;
        }

        public int getMiType() {
            return miType;
        }

        public void setMiType(int miType) {
            this.miType = miType;
        }
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }
    public void setManage(List<ManageBean> manage) {
        this.manage = manage;
    }

    public int getConsumerank() {
        return consumerank;
    }

    public void setConsumerank(int consumerank) {
        this.consumerank = consumerank;
    }

    public List<ManageBean> getManage() {
        return manage;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
