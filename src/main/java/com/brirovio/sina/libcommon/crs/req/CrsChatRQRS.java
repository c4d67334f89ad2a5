/*
 * Carries one chat message between two users under message code 5555, which getMsg reports to
 * CRSBase. It holds the sender's id, name, photo and two pl values, plus the destination, mood,
 * control, text, type, identity list and lnobility. toInfoMsg maps the sender and message fields
 * into an InfoMsg; the identity list and lnobility are not carried over.
 */
package com.brirovio.sina.libcommon.crs.req;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.InfoMsg;

import java.util.List;

import norvitec.info.UserManagerInfo;

public class CrsChatRQRS extends CRSBase {
    public static final int CRS_MSG = 5555;
    private String chatmsg;
    private String control;
    private long destUid;
    /**
     * Kept by reference from the constructor or the setter; the list is not copied.
     */
    private List<IdentityInfo> identity;
    private int lnobility;
    private String mood;
    private List<UserManagerInfo> fmanage;
    private String srcName;
    private int srcPhoto;
    private int srcPl1;
    private int srcPl2;
    private long srcUid;
    private int type;

    /**
     * Takes twelve positional arguments with several ints and longs next to each other, so a swap
     * compiles silently. srcPl1 comes before srcPl2 here but after it in the InfoMsg call.
     */
    public CrsChatRQRS(long srcUid, int srcPhoto, String srcName, int srcPl1, int srcPl2, List<IdentityInfo> identity, long destUid, String mood, String control, String chatmsg, int type, int lnobility) {
        this.srcUid = srcUid;
        this.srcPhoto = srcPhoto;
        this.srcName = srcName;
        this.srcPl1 = srcPl1;
        this.srcPl2 = srcPl2;
        this.identity = identity;
        this.destUid = destUid;
        this.mood = mood;
        this.control = control;
        this.chatmsg = chatmsg;
        this.type = type;
        this.lnobility = lnobility;
    }

    public CrsChatRQRS() {
    }

    @Override // com.brirovio.sina.libcommon.crs.CRSBase
    public int getMsg() {
        return CRS_MSG;
    }

    public String getChatmsg() {
        return this.chatmsg;
    }

    public String getControl() {
        return this.control;
    }

    public long getDestUid() {
        return this.destUid;
    }

    public List<IdentityInfo> getIdentity() {
        return this.identity;
    }

    public int getLnobility() {
        return this.lnobility;
    }

    public String getMood() {
        return this.mood;
    }

    public String getSrcName() {
        return this.srcName;
    }

    public int getSrcPhoto() {
        return this.srcPhoto;
    }

    public int getSrcPl1() {
        return this.srcPl1;
    }

    public int getSrcPl2() {
        return this.srcPl2;
    }

    public long getSrcUid() {
        return this.srcUid;
    }

    public int getType() {
        return this.type;
    }

    public void setChatmsg(String chatmsg) {
        this.chatmsg = chatmsg;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setDestUid(long destUid) {
        this.destUid = destUid;
    }

    public void setIdentity(List<IdentityInfo> identity) {
        this.identity = identity;
    }

    public void setLnobility(int lnobility) {
        this.lnobility = lnobility;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSrcPhoto(int srcPhoto) {
        this.srcPhoto = srcPhoto;
    }

    public void setSrcPl1(int srcPl1) {
        this.srcPl1 = srcPl1;
    }

    public void setSrcPl2(int srcPl2) {
        this.srcPl2 = srcPl2;
    }

    public void setSrcUid(long srcUid) {
        this.srcUid = srcUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Narrows type to byte and srcPhoto to short, keeping only the low bits: type 300 becomes 44
     * and srcPhoto 70000 becomes 4464. The empty string and zeros fill the InfoMsg arguments this
     * class holds no data for, and srcPl2 is passed before srcPl1.
     */
    public InfoMsg toInfoMsg() {
        return new InfoMsg((byte) this.type, this.srcUid, this.destUid, this.mood, this.control, this.chatmsg, (short) this.srcPhoto, this.srcName, "", 0, 0, this.srcPl2, 0, this.srcPl1);
    }
}
