/*
 * Notification for a prop sent from the backpack, code 5662. It carries the sender's and
 * receiver's ids and nicknames, prop and bag-prop data, blood and hit values, identity and manager
 * lists for both sides, and balance and prize fields. Most fields have plain getters and setters.
 * equals and hashCode share seven fields, so two notifications that differ only in counts or blood
 * values compare equal. The bag-prop name is URL-decoded on read, while toString shows the stored
 * form.
 */
package com.brirovio.sina.libcommon.crs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Objects;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserManagerInfo;

/**
 * <p>
 * 作用
 * 背包送礼
 */

public class CrsAwardPropNotify extends CRSBase {
    public static final int CRS_MSG = 5662;
    private long srcuid;

    private String nickname;

    private long destuid;

    private String destnickname;

    private int propid;

    private String propname;

    private int arms_id;

    private int freak_id;

    private int times;
    private int total_blood; // 单体 道具 总血量

    private int remain_blood; // 单体 道具 剩余血量

    private int hit; //本次攻击的血量

    private int gameover;

    private int remain_prop;

    private int new_freak_id;
    /**
     * 充值的时候返回的字段，totalBalance
     */
    private String totalBalance;

    private int before_blood;

    private int fpl1;

    private int fpl2;

    private int thl1;

    private int thl2;

    private int tpl1;

    private int tpl2;

    private int fhl1;

    private int fhl2;

    private int bagpropid;

    private int bagpropnum;

    private int closewinbag; // 是否关闭弹出框

    private int tpnum; // 特殊补领个数

    private int plamid; // 飞板道具中奖id

    private int fpnum; // 免费背包

    private int combvalue;

    private String prizeval;

    private int datekey;

    private int drop_prop_id;

    /**
     * These lists are returned as the stored references without copying, and they are null on a
     * new instance.
     */
    private List<UserIdentityInfo> fidentity;

    private List<UserIdentityInfo> tidentity;

    private List<UserManagerInfo> fmanage;

    private List<UserManagerInfo> tmanage;

    private String bagpropname; // 背包道具名字

    /**
     * isHideProp has no setter, so a new instance reports false.
     */
    private boolean isHideProp;

    public CrsAwardPropNotify() {
    }

    /**
     * Uses the same seven fields as hashCode, which keeps the two consistent for hash-based
     * collections. Counts such as bagpropnum, times or remain_prop are ignored. For example, two
     * notes from user 1 to user 2 for prop 7 that differ only in bagpropnum 3 versus 5 still
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Null and any other class, subclasses included, are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        CrsAwardPropNotify that = (CrsAwardPropNotify) o;

        // Primitive ids are compared first with ==, then the strings with Objects.equals.
        // Objects.equals treats two nulls as equal but null and an empty string as different, and
        // bagpropname is compared raw, not decoded.
        return that.srcuid == srcuid
                && that.destuid == destuid
                && that.propid == propid
                && that.bagpropid == bagpropid
                && Objects.equals(nickname, that.nickname)
                && Objects.equals(destnickname, that.destnickname)
                && Objects.equals(bagpropname, that.bagpropname);
    }

    public int getArms_id() {
        return arms_id;
    }

    public int getBagpropid() {
        return bagpropid;
    }

    /**
     * A null field is first replaced by an empty string, which also changes what equals sees from
     * then on. The value is URL-decoded as UTF-8, so "a%20b+c" becomes "a b c".
     * UnsupportedEncodingException falls back to the raw field. A malformed escape such as a lone
     * trailing '%' throws IllegalArgumentException, which is not caught here.
     */
    public String getBagpropname() {
        if (bagpropname == null) {
            bagpropname = "";
        }

        String name = null;
        try {
            name = URLDecoder.decode(bagpropname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return bagpropname;
        }
        return name;
    }

    public int getBagpropnum() {
        return bagpropnum;
    }

    public int getBefore_blood() {
        return before_blood;
    }

    public int getClosewinbag() {
        return closewinbag;
    }

    public int getCombvalue() {
        return combvalue;
    }

    public int getDatekey() {
        return datekey;
    }

    public String getDestnickname() {
        return destnickname;
    }

    public long getDestuid() {
        return destuid;
    }

    public int getDrop_prop_id() {
        return drop_prop_id;
    }

    public int getFhl1() {
        return fhl1;
    }

    public int getFhl2() {
        return fhl2;
    }

    public List<UserIdentityInfo> getFidentity() {
        return fidentity;
    }

    public List<UserManagerInfo> getFmanage() {
        return fmanage;
    }

    public int getFpl1() {
        return fpl1;
    }

    public int getFpl2() {
        return fpl2;
    }

    public int getFpnum() {
        return fpnum;
    }

    public int getFreak_id() {
        return freak_id;
    }

    public int getGameover() {
        return gameover;
    }

    public int getHit() {
        return hit;
    }

    public int getNew_freak_id() {
        return new_freak_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlamid() {
        return plamid;
    }

    public String getPrizeval() {
        return prizeval;
    }

    public int getPropid() {
        return propid;
    }

    /**
     * Unlike getBagpropname, the prop name is returned exactly as stored, with no decoding.
     */
    public String getPropname() {
        return propname;
    }

    public int getRemain_blood() {
        return remain_blood;
    }

    public int getRemain_prop() {
        return remain_prop;
    }

    public void setRemain_prop(int remain_prop) {
        this.remain_prop = remain_prop;
    }

    public long getSrcuid() {
        return srcuid;
    }

    public int getThl1() {
        return thl1;
    }

    public int getThl2() {
        return thl2;
    }

    public List<UserIdentityInfo> getTidentity() {
        return tidentity;
    }

    public int getTimes() {
        return times;
    }

    public List<UserManagerInfo> getTmanage() {
        return tmanage;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public int getTotal_blood() {
        return total_blood;
    }

    public int getTpl1() {
        return tpl1;
    }

    public int getTpl2() {
        return tpl2;
    }

    public int getTpnum() {
        return tpnum;
    }

    @Override
    public int hashCode() {
        // Must keep the same field list as equals; adding a field to one without the other breaks
        // hash-based lookup.
        return Objects.hash(srcuid, nickname, destuid, destnickname, propid, bagpropid, bagpropname);
    }

    public boolean isHideProp() {
        return isHideProp;
    }

    public void setArms_id(int arms_id) {
        this.arms_id = arms_id;
    }

    public void setBagpropid(int bagpropid) {
        this.bagpropid = bagpropid;
    }

    public void setBagpropname(String bagpropname) {
        this.bagpropname = bagpropname;
    }

    public void setBagpropnum(int bagpropnum) {
        this.bagpropnum = bagpropnum;
    }

    public void setBefore_blood(int before_blood) {
        this.before_blood = before_blood;
    }

    public void setClosewinbag(int closewinbag) {
        this.closewinbag = closewinbag;
    }

    public void setCombvalue(int combvalue) {
        this.combvalue = combvalue;
    }

    public void setDatekey(int datekey) {
        this.datekey = datekey;
    }

    public void setDestnickname(String destnickname) {
        this.destnickname = destnickname;
    }

    public void setDestuid(long destuid) {
        this.destuid = destuid;
    }

    public void setDrop_prop_id(int drop_prop_id) {
        this.drop_prop_id = drop_prop_id;
    }

    public void setFreak_id(int freak_id) {
        this.freak_id = freak_id;
    }

    public void setGameover(int gameover) {
        this.gameover = gameover;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setNew_freak_id(int new_freak_id) {
        this.new_freak_id = new_freak_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlamid(int plamid) {
        this.plamid = plamid;
    }

    public void setPrizeval(String prizeval) {
        this.prizeval = prizeval;
    }

    public void setPropid(int propid) {
        this.propid = propid;
    }

    public void setPropname(String propname) {
        this.propname = propname;
    }

    public void setRemain_blood(int remain_blood) {
        this.remain_blood = remain_blood;
    }

    public void setSrcuid(long srcuid) {
        this.srcuid = srcuid;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setTotal_blood(int total_blood) {
        this.total_blood = total_blood;
    }

    @Override
    public String toString() {
        // Only the four bag fields appear, with bagpropname raw rather than decoded; the sender,
        // receiver and prop ids are left out of the text.
        return "CrsAwardPropNotify{" +
                "bagpropid=" + bagpropid +
                ", bagpropname='" + bagpropname + '\'' +
                ", bagpropnum=" + bagpropnum +
                ", closewinbag=" + closewinbag +
                '}';
    }

    @Override
    public int getMsg() {
        // Returns the fixed code 5662 whatever the field values are.
        return CRS_MSG;
    }
}
