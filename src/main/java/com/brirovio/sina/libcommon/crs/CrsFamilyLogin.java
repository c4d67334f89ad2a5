/*
 * Value holder for message CRS_MSG, filled in one step by the constructor, which takes all eleven
 * fields in declaration order. Setters can later replace any field, and getters read them back. No
 * no-argument constructor is declared, so every instance created in code must supply all values.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsFamilyLogin extends CRSBase {


	public static final int CRS_MSG = 5672;

	private long anchorid;
	private String anchorname;
	private long uid;
	private String name;
	private int roomid;
	private int gbase;
	private int glevel;
	/**
	 * gbase/glevel/gexp and rbase/rlevel/rexp form two parallel triples; in each, exp is long and
	 * the other two are int.
	 */
	private long gexp;
	private int rbase;
	private int rlevel;
	private long rexp;

	/**
	 * Arguments are positional and several share a type: gbase, glevel, rbase and rlevel are all
	 * int, while anchorid, uid, gexp and rexp are all long. Swapping two of these still compiles,
	 * so pass them in the order shown.
	 */
	public CrsFamilyLogin(long anchorid, String anchorname, long uid, String name, int roomid, int gbase, int glevel, long gexp, int rbase, int rlevel, long rexp) {
		this.anchorid = anchorid;
		this.anchorname = anchorname;
		this.uid = uid;
		this.name = name;
		this.roomid = roomid;
		this.gbase = gbase;
		this.glevel = glevel;
		this.gexp = gexp;
		this.rbase = rbase;
		this.rlevel = rlevel;
		this.rexp = rexp;
	}

	public long getAnchorid() {
		return anchorid;
	}

	public String getAnchorname() {
		return anchorname;
	}

	public int getGbase() {
		return gbase;
	}

	public long getGexp() {
		return gexp;
	}

	public int getGlevel() {
		return glevel;
	}

	public String getName() {
		return name;
	}

	public int getRbase() {
		return rbase;
	}

	public long getRexp() {
		return rexp;
	}

	public int getRlevel() {
		return rlevel;
	}

	public int getRoomid() {
		return roomid;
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

	public void setGbase(int gbase) {
		this.gbase = gbase;
	}

	public void setGexp(long gexp) {
		this.gexp = gexp;
	}

	public void setGlevel(int glevel) {
		this.glevel = glevel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRbase(int rbase) {
		this.rbase = rbase;
	}

	public void setRexp(long rexp) {
		this.rexp = rexp;
	}

	public void setRlevel(int rlevel) {
		this.rlevel = rlevel;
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
