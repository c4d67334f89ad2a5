/*
 * Level data for one user under message CRS_MSG. toUser carries uid, name, pnum, level, base,
 * identity and manage into a new UserLiveInRoom.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.List;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserLiveInRoom;
import norvitec.info.UserManagerInfo;

/**
 * 描述：等级升级
 */

public class CrsLevelChangeNotify extends CRSBase {
	public static final int CRS_MSG = 5655;

	private int base;
	private int effect;

	private long exp;

	private List<UserIdentityInfo> identity;

	private int level;

	private List<UserManagerInfo> manage;
	private String name;

	private int pnum;

	private int type;

	private long uid;

	public int getBase() {
		return base;
	}

	public int getEffect() {
		return effect;
	}

	public long getExp() {
		return exp;
	}

	/**
	 * Declared return type is Object, so callers need a cast to List to use the identity list;
	 * getManage works the same way.
	 */
	public Object getIdentity() {
		return identity;
	}

	public int getLevel() {
		return level;
	}

	public Object getManage() {
		return manage;
	}

	public String getName() {
		return name;
	}

	public int getPnum() {
		return pnum;
	}

	public int getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}


	public UserLiveInRoom toUser() {

		// pnum is narrowed to short, so values above 32767 wrap: 40000 becomes -25536. effect, exp
		// and type are not passed on, and each call builds a new user.
		UserLiveInRoom user = new UserLiveInRoom(uid, name, (short) pnum);
		user.setUserLevel(level);
		user.setUserBaseLevel(base);
		user.setIdentity(identity);
		user.setManage(manage);

		return user;
	}

}
