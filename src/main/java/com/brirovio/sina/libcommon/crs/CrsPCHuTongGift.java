/*
 * Mutable holder for a gift event of message 5671. It pairs a user (uid, name, photo) and a
 * destination user (destuid, destname, destphoto) with anchor ids and prop and pack counters.
 * Every getter returns the stored field untouched, and every setter overwrites it without checks.
 * Unlike the name getters of CrsPCHuTongMsgBroadcast, names come back exactly as set, and any
 * decoding is left to the caller.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsPCHuTongGift extends CRSBase {

	public static final int CRS_MSG = 5671;
	
	private long uid;
	private String name;
	private int photo;
	private long destuid;
	private String destname;
	private int destphoto;
	/**
	 * Two anchor ids are kept apart: anchorid comes with its anchorname, while destAnchor has no
	 * name field of its own.
	 */
	private long anchorid;
	private String anchorname;
	private long destAnchor;
	/**
	 * Kept as a String rather than a number, so any arithmetic on it needs parsing first.
	 */
	private String dest_exp;
	/**
	 * A single byte; setSecret stores any of its 256 values, and no getter here turns it into a
	 * flag.
	 */
	private byte secret;
	private int ucount;
	private int rcount;
	private int propid;
	private String propname;
	/**
	 * The three pack fields are independent ints, and nothing here relates packUseNum to
	 * packBeginNum or limits either one.
	 */
	private int packBeginNum;
	private int packUseNum;
	private int packmark;
	private String greeting;
	/**
	 * source and roomid sit alongside the gift data, but no method here combines them with it.
	 */
	private int source;
	private int roomid;
	
	
	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public long getDestAnchor() {
		return destAnchor;
	}

	public void setDestAnchor(long destAnchor) {
		this.destAnchor = destAnchor;
	}
	
	public int getPackBeginNum() {
		return packBeginNum;
	}

	public void setPackBeginNum(int packBeginNum) {
		this.packBeginNum = packBeginNum;
	}

	public int getPackUseNum() {
		return packUseNum;
	}

	public void setPackUseNum(int packUseNum) {
		this.packUseNum = packUseNum;
	}

	public int getPackmark() {
		return packmark;
	}

	public void setPackmark(int packmark) {
		this.packmark = packmark;
	}

	public String getGreeting() {
		return greeting;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public long getUid() {
		return uid;
	}
	
	public void setUid(long uid) {
		this.uid = uid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getPhoto() {
		return photo;
	}
	
	public void setPhoto(int photo) {
		this.photo = photo;
	}
	
	public long getDestuid() {
		return destuid;
	}
	
	public void setDestuid(long destuid) {
		this.destuid = destuid;
	}
	
	public String getDestname() {
		return destname;
	}
	
	public void setDestname(String destname) {
		this.destname = destname;
	}
	
	public int getDestphoto() {
		return destphoto;
	}
	
	public void setDestphoto(int destphoto) {
		this.destphoto = destphoto;
	}
	
	public long getAnchorid() {
		return anchorid;
	}
	
	public void setAnchorid(long anchorid) {
		this.anchorid = anchorid;
	}
	
	public String getAnchorname() {
		return anchorname;
	}
	
	public void setAnchorname(String anchorname) {
		this.anchorname = anchorname;
	}



	public String getDest_exp() {
		return dest_exp;
	}

	public void setDest_exp(String dest_exp) {
		this.dest_exp = dest_exp;
	}

	public byte getSecret() {
		return secret;
	}

	public void setSecret(byte secret) {
		this.secret = secret;
	}

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}

	public int getRcount() {
		return rcount;
	}

	public void setRcount(int rcount) {
		this.rcount = rcount;
	}

	public int getPropid() {
		return propid;
	}

	public void setPropid(int propid) {
		this.propid = propid;
	}

	public String getPropname() {
		return propname;
	}

	public void setPropname(String propname) {
		this.propname = propname;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
