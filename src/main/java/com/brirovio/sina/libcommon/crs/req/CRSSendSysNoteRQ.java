/*
 * Describes a system note to send under message code 5693: the content text, a target mode, a note
 * type, an array of recipient ids and a uid. The public constants name the target values and the
 * type values. The object is filled by the five-argument constructor or by the setters.
 */
package com.brirovio.sina.libcommon.crs.req;

public class CRSSendSysNoteRQ {
    /**
     * ALL_IN_ROOM, ONLY_ANCHOR and SOMEONE_OR_MORE go in target, while the TYPE_ constants go in
     * type. Both sets use 0, so only the field tells them apart.
     */
    public static final int ALL_IN_ROOM = 0;
    public static int CRS_MSG = 5693;
    public static final int ONLY_ANCHOR = 7;
    public static final int SOMEONE_OR_MORE = 8;
    public static final int TYPE_GUIDING = 0;
    public static final int TYPE_GUIDING_UBB = 1;
    public static final int TYPE_PIAO = 2;
    public static final int TYPE_PIAO_UBB = 3;
    private String content;
    private long[] recipients;
    private int target;
    private int type;
    private long uid;

    public CRSSendSysNoteRQ() {
    }

    /**
     * Reads the non-final static at call time, so it reflects any reassignment of CRS_MSG.
     */
    public static int getCrsMsg() {
        return CRS_MSG;
    }

    public String getContent() {
        return this.content;
    }

    public long[] getRecipients() {
        return this.recipients;
    }

    public int getTarget() {
        return this.target;
    }

    public int getType() {
        return this.type;
    }

    public long getUid() {
        return this.uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in this request.
     * The constructor does the same.
     */
    public void setRecipients(long[] recipients) {
        this.recipients = recipients;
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

    /**
     * Target and type are both ints and come first, so swapping them compiles without error.
     */
    public CRSSendSysNoteRQ(int target, int type, String content, long[] recipients, long uid) {
        this.target = target;
        this.type = type;
        this.content = content;
        this.recipients = recipients;
        this.uid = uid;
    }
}
