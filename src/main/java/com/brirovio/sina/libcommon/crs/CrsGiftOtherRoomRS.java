/*
 * Four ids and follow_state for message CRS_MSG, each with a getter and a setter; field and
 * accessor names keep their underscores.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsGiftOtherRoomRS extends CRSBase {


	public static final int CRS_MSG = 5533;

	private long anchor_id;

	private int family_id;

	private int follow_state;

	private int prop_id;

	private long user_id;

	public long getAnchor_id() {
		return anchor_id;
	}

	public int getFamily_id() {
		return family_id;
	}

	public int getFollow_state() {
		return follow_state;
	}

	public int getProp_id() {
		return prop_id;
	}

	public long getUser_id() {
		return user_id;
	}

	/**
	 * The parameter is int and is widened to the long field, so only ids within the int range can
	 * be passed here; getAnchor_id still returns long.
	 */
	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public void setFamily_id(int family_id) {
		this.family_id = family_id;
	}

	public void setFollow_state(int follow_state) {
		this.follow_state = follow_state;
	}

	public void setProp_id(int prop_id) {
		this.prop_id = prop_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}


	@Override
	public int getMsg() {
		return CRS_MSG;
	}


}
