/*
 * Holds a chat broadcast for message 5670 and turns it into an InfoMsg. Setters store raw text.
 * The getters for name, destname and anchorname URL-decode on every call, while content, macMood
 * and macControl come back unchanged. toChatMsg reads through those getters, so the InfoMsg
 * receives decoded names.
 */
package com.brirovio.sina.libcommon.crs;

import com.brirovio.sina.libcommon.info.InfoMsg;

import java.io.Serializable;
import java.net.URLDecoder;

public class CrsPCHuTongMsgBroadcast extends CRSBase implements Serializable {

	public static final int CRS_MSG = 5670;

	private int mType;
	private long uid;
	private String name;
	private int photo;
	private long destuid;
	private String destname;
	private long anchorid;
	private String anchorname;
	private int slevel;
	private int sbase;
	private long sexp;
	private int dlevel;
	private int dbase;
	private long dexp;
	private String macControl;
	private String macMood;
	private String content;

	private int source;
	private int roomid;


	public long getAnchorid() {
		return anchorid;
	}

	public String getAnchorname() {
		// Uses the single-argument URLDecoder.decode, which relies on the platform default
		// charset. It turns '+' into a space and decodes %XX runs; for example, a stored "a%20b+c"
		// returns "a b c". A null value throws NullPointerException, and a malformed % sequence
		// throws IllegalArgumentException.
		return URLDecoder.decode(anchorname);
	}

	public String getContent() {
		return content;
	}

	public int getDbase() {
		return dbase;
	}

	public String getDestname() {
		return URLDecoder.decode(destname);
	}

	public long getDestuid() {
		return destuid;
	}

	public long getDexp() {
		return dexp;
	}

	public int getDlevel() {
		return dlevel;
	}

	public String getMacControl() {
		return macControl;
	}

	public String getMacMood() {
		return macMood;
	}

	public String getName() {
		return URLDecoder.decode(name);
	}

	public int getPhoto() {
		return photo;
	}


	public int getSbase() {
		return sbase;
	}

	public long getSexp() {
		return sexp;
	}

	public int getSlevel() {
		return slevel;
	}

	public int getType() {
		return mType;
	}

	public long getUid() {
		return uid;
	}

	public void setAnchorid(long anchorid) {
		this.anchorid = anchorid;
	}

	public void setAnchorname(String anchorname) {
		this.anchorname = anchorname;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDbase(int dbase) {
		this.dbase = dbase;
	}

	public void setDestname(String destname) {
		this.destname = destname;
	}

	public void setDestuid(long destuid) {
		this.destuid = destuid;
	}

	public void setDexp(long dexp) {
		this.dexp = dexp;
	}

	public void setDlevel(int dlevel) {
		this.dlevel = dlevel;
	}

	public void setMacControl(String macControl) {
		this.macControl = macControl;
	}

	public void setMacMood(String macMood) {
		this.macMood = macMood;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(int photo) {
		this.photo = photo;
	}

	public void setSbase(int sbase) {
		this.sbase = sbase;
	}

	public void setSexp(long sexp) {
		this.sexp = sexp;
	}

	public void setSlevel(int slevel) {
		this.slevel = slevel;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	/**
	 * Narrows type to byte and photo to short, so a type of 300 arrives as 44. It passes the
	 * decoded name and anchor name, fixed zeros in three slots, sbase and slevel, then copies
	 * source. destname and roomid are not carried over.
	 */
	public InfoMsg toChatMsg() {
		InfoMsg msg = new InfoMsg((byte) getType(), getUid(), getDestuid(), getMacMood(), getMacControl(),
				getContent(), (short) getPhoto(), getName(), getAnchorname(), 0, 0, getSbase(), getSlevel(),0);
		msg.setSource(getSource());
		return msg;
	}

	public CrsSuperDanmuBroadcast toSuperDanmuMsg() {
		CrsSuperDanmuBroadcast crs= new CrsSuperDanmuBroadcast();
		return crs;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

}
