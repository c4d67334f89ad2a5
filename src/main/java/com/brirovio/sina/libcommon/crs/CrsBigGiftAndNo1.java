/*
 * Carries one message of type CRS_MSG: sender, receiver, gift and count fields, plus identity and
 * manager lists for the src and dest sides. Most fields are package-private, so code in this
 * package can fill them directly. Others are set through setters, and readers use the getters.
 * getMsg and the static getCrsMsg both return CRS_MSG, so the id can be read with or without an
 * instance. toString renders the fields that have setters as text.
 */
package com.brirovio.sina.libcommon.crs;

import com.brirovio.sina.libcommon.info.IdentityInfo;

import java.util.List;

import norvitec.info.UserManagerInfo;

public class CrsBigGiftAndNo1 extends CRSBase {
    /**
     * Message id returned by both getMsg and getCrsMsg; editing only this constant keeps the two
     * in step.
     */
    public static final int CRS_MSG = 5589;
    long aid;
    String aname;
    int contentId; // 礼物内容id
    String contentName; // 礼物内容name
    int roomId; //房间ID
    /**
     * destIdentity, srcIdentity, fidentity and tidentity hold IdentityInfo lists, and destManage
     * and srcManage hold UserManagerInfo lists. None is initialised, so each stays null until
     * assigned, and callers should check before iterating.
     */
    List<IdentityInfo> destIdentity;
    /**
     * Private, with a getter and no setter in this class, unlike the package-private fields around
     * it; srcManage and srcUid follow the same pattern.
     */
    private List<UserManagerInfo> destManage;
    String destName;
    int destPhoto;
    /**
     * destPl1/destPl2, srcPl1/srcPl2 and fpl1/fpl2 come in pairs per side; they are plain ints
     * with no range check and default to 0.
     */
    int destPl1;
    int destPl2;
    long destUid;
    int distype;
    long fid;
    List<IdentityInfo> fidentity;
    String fname;
    int fpl1;
    int fpl2;
    int fpnum;
    String gcontent;
    int gcount;
    int gid;
    String gname;
    String mszGreetings;
    int scope;
    List<IdentityInfo> srcIdentity;
    private List<UserManagerInfo> srcManage;
    String srcName;
    int srcPhoto;
    int srcPl1;
    int srcPl2;
    private long srcUid;
    int thl1;
    int thl2;
    /**
     * tid, tname, tidentity and tpnum mirror fid, fname, fidentity and fpnum, and each of these
     * has both a getter and a setter.
     */
    long tid;
    List<IdentityInfo> tidentity;
    long timeStamp; // 发送时间戳
    String tname;
    int tpnum;
    int useCount; // 累计使用礼物数量

    public long getAid() {
        return aid;
    }

    public String getAname() {
        return aname;
    }

    /**
     * contentId, contentName and roomId have getters but no setters here, so code outside this
     * package can read them but not change them.
     */
    public int getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public List<IdentityInfo> getDestIdentity() {
        return destIdentity;
    }

    public List<UserManagerInfo> getDestManage() {
        return destManage;
    }

    public String getDestName() {
        return destName;
    }

    public int getDestPhoto() {
        return destPhoto;
    }

    public int getDestPl1() {
        return destPl1;
    }

    public int getDestPl2() {
        return destPl2;
    }

    public long getDestUid() {
        return destUid;
    }

    public int getDistype() {
        return distype;
    }

    public long getFid() {
        return fid;
    }

    public List<IdentityInfo> getFidentity() {
        return fidentity;
    }

    public String getFname() {
        return fname;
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

    public String getGcontent() {
        return gcontent;
    }

    public int getGcount() {
        return gcount;
    }

    public int getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getMszGreetings() {
        return mszGreetings;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getScope() {
        return scope;
    }

    public List<IdentityInfo> getSrcIdentity() {
        return srcIdentity;
    }

    public List<UserManagerInfo> getSrcManage() {
        return srcManage;
    }

    public String getSrcName() {
        return srcName;
    }

    public int getSrcPhoto() {
        return srcPhoto;
    }

    public int getSrcPl1() {
        return srcPl1;
    }

    public int getSrcPl2() {
        return srcPl2;
    }

    public long getSrcUid() {
        return srcUid;
    }

    public int getThl1() {
        return thl1;
    }

    public int getThl2() {
        return thl2;
    }

    public long getTid() {
        return tid;
    }

    public List<IdentityInfo> getTidentity() {
        return tidentity;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTname() {
        return tname;
    }

    public int getTpnum() {
        return tpnum;
    }

    public int getUseCount() {
        return useCount;
    }

    /**
     * Setters exist for exactly the twenty fields that toString prints, in the same order.
     */
    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setDistype(int distype) {
        this.distype = distype;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setFidentity(List<IdentityInfo> fidentity) {
        this.fidentity = fidentity;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFpl1(int fpl1) {
        this.fpl1 = fpl1;
    }

    public void setFpl2(int fpl2) {
        this.fpl2 = fpl2;
    }

    public void setFpnum(int fpnum) {
        this.fpnum = fpnum;
    }

    public void setGcontent(String gcontent) {
        this.gcontent = gcontent;
    }

    public void setGcount(int gcount) {
        this.gcount = gcount;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setThl1(int thl1) {
        this.thl1 = thl1;
    }

    public void setThl2(int thl2) {
        this.thl2 = thl2;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setTidentity(List<IdentityInfo> tidentity) {
        this.tidentity = tidentity;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setTpnum(int tpnum) {
        this.tpnum = tpnum;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation. String fields are wrapped in single quotes, so an
        // unset name prints as 'null'. List fields print through List.toString, or as null when
        // unset.
        return "CrsBigGiftAndNo1{" +
                "aid=" + aid +
                ", aname='" + aname + '\'' +
                ", distype=" + distype +
                ", fid=" + fid +
                ", fidentity=" + fidentity +
                ", fname='" + fname + '\'' +
                ", fpl1=" + fpl1 +
                ", fpl2=" + fpl2 +
                ", fpnum=" + fpnum +
                ", gcontent='" + gcontent + '\'' +
                ", gcount=" + gcount +
                ", gid=" + gid +
                ", gname='" + gname + '\'' +
                ", scope=" + scope +
                ", thl1=" + thl1 +
                ", thl2=" + thl2 +
                ", tid=" + tid +
                ", tidentity=" + tidentity +
                ", tname='" + tname + '\'' +
                ", tpnum=" + tpnum +
                '}';
    }

    @Override
    public int getMsg() {
        // Returns the same constant as getCrsMsg, so a caller holding a CRSBase reference gets
        // this subclass's id.
        return CRS_MSG;
    }

    /**
     * Static twin of getMsg for callers that have the class but no instance.
     */
    public static int getCrsMsg() {
        return CRS_MSG;
    }
}
