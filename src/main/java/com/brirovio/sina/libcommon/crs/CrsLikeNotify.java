/*
 * Holds one user's uid, name, pnum, pl1/pl2, hl1/hl2 and identity and manage lists for message
 * CRS_MSG, read through getters only.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.List;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserManagerInfo;

/**
 * 点赞通知
 */

public class CrsLikeNotify extends CRSBase {
	public static final int CRS_MSG = 5645;
	private int hl1;
	private int hl2;

	private List<UserIdentityInfo> identity;

	private List<UserManagerInfo> manage;
	private String name;

	private int pl1;
	private int pl2;
	private int pnum;
	/**
	 * uid is int here, while other messages in this package use long for user ids.
	 */
	private int uid;

	public int getHl1() {
		return hl1;
	}

	public int getHl2() {
		return hl2;
	}

	/**
	 * Returns Object, so a cast is needed before using list methods; getManage is the same.
	 */
	public Object getIdentity() {
		return identity;
	}

	public Object getManage() {
		return manage;
	}

	public String getName() {
		return name;
	}

	public int getPl1() {
		return pl1;
	}

	public int getPl2() {
		return pl2;
	}

	public int getPnum() {
		return pnum;
	}

	public int getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
