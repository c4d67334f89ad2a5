/*
 * Request carrying a mic type, a source anchor id and an optional target anchor and room. Two
 * constructors cover the cases with and without a target. The stream urls, name, common id and
 * photo are never assigned in this class and are only read through getters here.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorConnectMicRQ extends CRSBase {
    public static final int CRS_MSG = 5656;
    int micType;
    long anchor;
    long destAnchor;

    /**
     * Boxed, so photo stays null after either constructor; getPhoto() then returns 0.
     */
    Integer photo;
    String pushUrl;
    String pullUrl;
    String name;
    String commonId;

    public int getMicType() {
        return micType;
    }

    public String getCommonId() {
        return commonId;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo == null ? 0 : photo;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    int destRoom;

    public long getDestAnchor() {
        return destAnchor;
    }

    public int getDestRoom() {
        return destRoom;
    }

    public long getAnchor() {
        return anchor;
    }

    /**
     * Full form: sets the caller's anchor and mic type together with the destination anchor and
     * room.
     */
    public CrsAnchorConnectMicRQ(long anchor, int micType, long destAnchor, int destRoom) {
        this.anchor = anchor;
        this.micType = micType;
        this.destAnchor = destAnchor;
        this.destRoom = destRoom;
    }

    /**
     * Short form: destAnchor and destRoom stay 0, so getDestAnchor and getDestRoom return 0 for
     * requests built this way.
     */
    public CrsAnchorConnectMicRQ(long anchor, int micType) {
        this.anchor = anchor;
        this.micType = micType;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
