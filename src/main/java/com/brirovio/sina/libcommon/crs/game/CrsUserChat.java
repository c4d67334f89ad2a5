/*
 * Carries one chat message in a game room: the room, sender uid, destination uid, message type,
 * game type, text, a mood string and a control string. The constructor fills every field at once,
 * setters can replace any field afterwards, and getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.game;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsUserChat extends CRSBase{

    public static final int CRS_MSG = 0x162b;

    private int roomid;
    private long uid;
    private long destuid;
    private int mtype;
    private int gtype;
    private String content;
    private String macMood;
    private String control;

    /**
     * Arguments are stored as given, with no null or range checks, so content, macMood and control
     * may be null and the ids may take any value.
     */
    public CrsUserChat(int roomid,long uid,long destuid,int mtype,int gtype,String content,String macMood,String control){
        this.roomid = roomid;
        this.uid    = uid;
        this.destuid = destuid;
        this.mtype = mtype;
        this.gtype = gtype;
        this.content = content;
        this.macMood = macMood;
        this.control = control;
    }

    public String getContent() {
        return content;
    }

    public String getControl() {
        return control;
    }

    public long getDestuid() {
        return destuid;
    }

    public int getGtype() {
        return gtype;
    }

    public String getMacMood() {
        return macMood;
    }

    public int getMtype() {
        return mtype;
    }

    public int getRoomid() {
        return roomid;
    }

    public long getUid() {
        return uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setDestuid(long destuid) {
        this.destuid = destuid;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public void setMacMood(String macMood) {
        this.macMood = macMood;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
