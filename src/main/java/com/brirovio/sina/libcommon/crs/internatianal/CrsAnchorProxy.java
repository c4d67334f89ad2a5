/*
 * Anchor-side proxy login message, type 0x1528, assembled once through the nested Builder. Callers
 * chain setter calls on a Builder and finish with build(), which hands the builder to the private
 * constructor to copy its values. Almost every field is final, so after build() only languageId
 * and regionCode can still change, through their setters. The builder does no validation, so
 * missing or unusual values pass straight into the message. roomid is the only value with a public
 * getter here.
 */
package com.brirovio.sina.libcommon.crs.internatianal;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 主播端代理登录
 */

public class CrsAnchorProxy extends CRSBase {

    public final static int CRS_MSG = 0x1528;

    /**
     * 固定为：1
     */
    private final int connectMic;
    /**
     * Each final field below is copied once from the Builder field of the same name. None of them
     * has a setter, and only roomid has a getter.
     */
    private final String gameName;
    private final int realname;
    private final String position;
    private final String theme;
    private final int liveType;
    private final int gameid;
    private final int roomid;
    private final long uid;
    private final String nick;
    private final String ver;
    private final int pl1;
    private final int pl2;
    private final int hl1;
    private final int hl2;
    private final int pid;
    private final String roomPwd;
    private final String mac;
    private final String atoken;
    private final String cversion;
    private final int screenType;
    private final int isLock;
    private final String crsip;
    private final int crsport;

    /**
     * Returns the value given to Builder.roomid, or 0 if that call was skipped.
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
     * Non-final like languageId, so its value can drift from what the builder held.
     */
    private String regionCode;

    /**
     * Replaces the region code that was copied from Builder.regionCode at build time.
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * The only way to get an instance is Builder.build(). Fields never set on the builder keep the
     * Java defaults, 0 for numbers and null for strings. connectMic is always 1, whatever the
     * builder holds. languageId and regionCode are copied from the builder and can later be
     * changed with setLanguageId and setRegionCode on the built object.
     */
    private CrsAnchorProxy(Builder b) {
        this.connectMic = 1;
        this.roomid = b.roomid;
        this.uid = b.uid;
        this.nick = b.nick;
        this.atoken = b.atoken;
        this.theme = b.theme;
        this.ver = b.ver;
        this.pl1 = b.pl1;
        this.pl2 = b.pl2;
        this.hl1 = b.hl1;
        this.hl2 = b.hl2;
        this.pid = b.pid;
        this.mac = b.mac;
        this.cversion = b.cversion;
        this.realname = b.realname;
        this.liveType = b.liveType;
        this.gameName = b.gameName;
        this.position = b.position;
        this.screenType = b.screenType;
        this.gameid = b.gameid;
        this.isLock = b.isLock;
        this.roomPwd = b.roomPwd;
        this.crsip = b.crsip;
        this.crsport = b.crsport;
        this.languageId = b.languageId;
        this.regionCode = b.regionCode;
    }

    /**
     * Every instance returns the same type 0x1528 from CRS_MSG, whatever its field values are.
     */
    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Mutable collector for the message values, and has no field for connectMic. Each setter
     * stores its argument unchanged and returns this same Builder so calls can be chained. One
     * Builder can call build() several times; each call yields a new message holding the builder's
     * values at that moment. Later setter calls on the builder do not reach messages that were
     * already built.
     */
    public static final class Builder {
        /**
         * A field left unset stays at 0 or null and reaches the message unchanged, since no other
         * defaults are applied.
         */
        private String roomPwd;
        private int isLock;
        private int screenType;
        private int gameid;
        private String position;
        private String gameName;
        private int liveType;
        private String theme;
        private int realname;

        private int roomid;
        private long uid;
        private String nick;
        private String atoken;
        private String ver;
        private String cversion;
        private int pl1;
        private int pl2;
        private int hl1;
        private int hl2;
        private int pid;
        private String mac;
        private String crsip;
        private int crsport;
        private String languageId;

        private String regionCode;

        /**
         * Example: new Builder().roomid(5).uid(7L).build() gives a message whose getRoomid() is 5.
         * Every other field, such as crsport or nick, stays at 0 or null.
         */
        public CrsAnchorProxy build() {
            return new CrsAnchorProxy(this);
        }

        /**
         * Sets only the starting region code, which the built object can still replace with
         * setRegionCode.
         */
        public Builder regionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        /**
         * Sets only the starting language id, which the built object can still replace with
         * setLanguageId.
         */
        public Builder languageId(String languageId) {
            this.languageId = languageId;
            return this;
        }

        /**
         * crsip and crsport have separate setters and are not checked against each other, so
         * setting only the address leaves crsport at 0.
         */
        public Builder crsip(String val) {
            this.crsip = val;
            return this;
        }

        public Builder crsport(int val) {
            this.crsport = val;
            return this;
        }

        public Builder gameName(String val) {
            this.gameName = val;
            return this;
        }

        public Builder realname(int val) {
            this.realname = val;
            return this;
        }

        public Builder position(String val) {
            this.position = val;
            return this;
        }

        public Builder theme(String val) {
            this.theme = val;
            return this;
        }

        public Builder liveType(int val) {
            this.liveType = val;
            return this;
        }

        /**
         * Stored as given, so a null or empty password is kept as it is.
         */
        public Builder roomPwd(String val) {
            this.roomPwd = val;
            return this;
        }

        /**
         * Any int value is stored unchanged, with no range check.
         */
        public Builder isLock(int val) {
            this.isLock = val;
            return this;
        }

        public Builder gameid(int val) {
            this.gameid = val;
            return this;
        }

        public Builder screenType(int val) {
            this.screenType = val;
            return this;
        }

        public Builder hl1(int val) {
            this.hl1 = val;
            return this;
        }

        public Builder hl2(int val) {
            this.hl2 = val;
            return this;
        }

        public Builder pid(int val) {
            this.pid = val;
            return this;
        }

        public Builder mac(String val) {
            this.mac = val;
            return this;
        }

        public Builder pl1(int val) {
            this.pl1 = val;
            return this;
        }

        public Builder pl2(int val) {
            this.pl2 = val;
            return this;
        }

        public Builder nick(String val) {
            this.nick = val;
            return this;
        }

        public Builder atoken(String val) {
            this.atoken = val;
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

        /**
         * This value comes back later through getRoomid on the built message.
         */
        public Builder roomid(int val) {
            this.roomid = val;
            return this;
        }

        /**
         * Takes a long, unlike the other numeric setters such as roomid and gameid, which take
         * int.
         */
        public Builder uid(long val) {
            this.uid = val;
            return this;
        }

    }
}
