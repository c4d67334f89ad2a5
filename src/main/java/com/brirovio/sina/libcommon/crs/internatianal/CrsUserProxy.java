/*
 * User-side proxy login message, type 0x1529, built once through the nested Builder. Callers chain
 * setter calls and finish with build(), which copies each builder value into the new message
 * through the private constructor. Most fields are final, so after build() only languageId and
 * regionCode can change, through their setters. Nothing is validated or defaulted, so any value
 * the caller skips stays 0 or null. Unlike the anchor proxy, no field is forced to a fixed value,
 * and roomid is the only value with a public getter.
 */
package com.brirovio.sina.libcommon.crs.internatianal;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 用户端代理登录
 */

public class CrsUserProxy extends CRSBase {

    public final static int CRS_MSG = 0x1529;

    /**
     * Each final field below is copied once from the Builder field of the same name. None of them
     * has a setter, and only roomid has a getter.
     */
    private final long aid;
    private final int support_func;
    private final int subqid;
    private final int qid;
    private final int ubase;
    private final String upwd;
    private final int pid;
    private final int pnum;
    private final int state;
    private final int abase;
    private final int roomid;
    private final String crsip;
    private final long uid;
    private final int crsport;
    private final int ulevel;
    private final int alevel;
    private final String token;
    private final String roomPwd;
    private final String cversion;
    private final String ver;
    private final String nick;
    private final String mac;

    /**
     * Returns the value given to Builder.roomid, or 0 when that call was skipped.
     */
    public int getRoomid() {
        return roomid;
    }

    /**
     * Not final, unlike the other fields filled from the Builder, so it can still change after build().
     */
    private String languageId;

    /**
     * Replaces the value copied from Builder.languageId and may be called any number of times
     * after build().
     */
    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    /**
     * Non-final like languageId, so it can come to differ from what the builder held.
     */
    private String regionCode;

    /**
     * Replaces the region code that was copied from Builder.regionCode.
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * The only way to get an instance is Builder.build(). Unset builder values arrive as 0 or
     * null. languageId and regionCode are copied from the builder and can also be changed later
     * with setLanguageId and setRegionCode on the built object.
     */
    private CrsUserProxy(Builder b) {
        this.roomid = b.roomid;
        this.uid = b.uid;
        this.nick = b.nick;
        this.roomPwd = b.roomPwd;
        this.upwd = b.upwd;
        this.ver = b.ver;
        this.cversion = b.cversion;
        this.state = b.state;
        this.pid = b.pid;
        this.aid = b.aid;
        this.mac = b.mac;
        this.ubase = b.ubase;
        this.ulevel = b.ulevel;
        this.abase = b.abase;
        this.alevel = b.alevel;
        this.pnum = b.pnum;
        this.qid = b.qid;
        this.subqid = b.subqid;
        this.support_func = b.support_func;
        this.token = b.token;
        this.crsip = b.crsip;
        this.crsport = b.crsport;
        this.languageId = b.languageId;
        this.regionCode = b.regionCode;
    }

    /**
     * Every instance returns the same type 0x1529, whatever its field values are.
     */
    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Mutable holder for the message values; each setter stores its argument unchanged and returns
     * this Builder for chaining. A single Builder can build several messages, each a snapshot of
     * its values at that moment. Later setter calls do not reach messages that were already built.
     */
    public static final class Builder {
        /**
         * Fields that are never set stay at 0 or null and pass straight into the message.
         */
        private int roomid;
        private long uid;
        private String nick;
        private String roomPwd;
        private String upwd;
        private String ver;
        private String cversion;
        private int state;
        private int pid;
        private long aid;
        private String mac;
        private int ubase;
        private int ulevel;
        private int abase;
        private int alevel;
        private int pnum;
        private int qid;
        private int subqid;
        private int support_func;
        private String token;
        private String crsip;
        private int crsport;
        private String languageId;

        private String regionCode;

        /**
         * Example: new Builder().roomid(12).uid(34L).build() yields a message whose getRoomid() is
         * 12. Every field not set, such as token or crsport, is left at 0 or null.
         */
        public CrsUserProxy build() {
            return new CrsUserProxy(this);
        }

        /**
         * Sets only the starting value, which setRegionCode on the built object can replace.
         */
        public Builder regionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public Builder languageId(String languageId) {
            this.languageId = languageId;
            return this;
        }

        /**
         * crsip and crsport are separate setters and are not checked against each other, so
         * setting one leaves the other at its default.
         */
        public Builder crsip(String val) {
            this.crsip = val;
            return this;
        }

        public Builder crsport(int val) {
            this.crsport = val;
            return this;
        }

        /**
         * Stored as given, so a null or empty token is not rejected here.
         */
        public Builder token(String val) {
            this.token = val;
            return this;
        }

        public Builder support_func(int val) {
            this.support_func = val;
            return this;
        }

        public Builder subqid(int val) {
            this.subqid = val;
            return this;
        }

        public Builder qid(int val) {
            this.qid = val;
            return this;
        }

        public Builder pnum(int val) {
            this.pnum = val;
            return this;
        }

        public Builder alevel(int val) {
            this.alevel = val;
            return this;
        }

        public Builder abase(int val) {
            this.abase = val;
            return this;
        }

        public Builder ulevel(int val) {
            this.ulevel = val;
            return this;
        }

        public Builder ubase(int val) {
            this.ubase = val;
            return this;
        }

        public Builder mac(String val) {
            this.mac = val;
            return this;
        }

        /**
         * aid is a long like uid, while the other numeric fields are int.
         */
        public Builder aid(long val) {
            this.aid = val;
            return this;
        }

        public Builder pid(int val) {
            this.pid = val;
            return this;
        }

        public Builder state(int val) {
            this.state = val;
            return this;
        }

        /**
         * upwd and roomPwd are separate fields with their own setters, and each is stored as
         * given.
         */
        public Builder upwd(String val) {
            this.upwd = val;
            return this;
        }

        public Builder nick(String val) {
            this.nick = val;
            return this;
        }

        public Builder roomPwd(String val) {
            this.roomPwd = val;
            return this;
        }

        public Builder ver(String val) {
            this.ver = val;
            return this;
        }

        public Builder cversion(String val) {
            this.cversion = val;
            return this;
        }

        public Builder roomid(int val) {
            this.roomid = val;
            return this;
        }

        /**
         * Takes a long, so a user id above the int range needs no narrowing here.
         */
        public Builder uid(long val) {
            this.uid = val;
            return this;
        }

    }
}
