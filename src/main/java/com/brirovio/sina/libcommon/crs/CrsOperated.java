/*
 * Describes an operation on a room user and converts it into a UserLiveInRoom via toUser. The data
 * is given in full to the constructor and can be edited through setters. The constructor stores
 * each argument as given, and the list getters and setters pass the list references through
 * without copying, so those lists stay shared with whoever supplied them. getMsg reports code
 * 5601.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.List;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserLiveInRoom;
import norvitec.info.UserManagerInfo;

public class CrsOperated extends CRSBase {
	public static final int CRS_MSG = 5601;
	private int mType;
	private long managerId;
	private String managerName;
	private long uid;
	private String describe;// 描述0用户昵称1-准靓号2-老用户3-普通会员4-普通贵族5-超级会员
	private String name;
	private int photo;
	private int pl1;
	private int pl2;
	private List<UserIdentityInfo> identity;
	private List<UserManagerInfo> manage;


	/**
	 * Takes mType first and the two lists last; no argument is checked, so null lists or names are
	 * stored as they are.
	 */
	public CrsOperated(int mType, long managerId, String managerName, long uid, String describe, String name, int photo,
					   int pl1, int pl2, List<UserIdentityInfo> identity, List<UserManagerInfo> manage){
		this.mType = mType;
		this.managerId = managerId;
		this.managerName = managerName;
		this.uid = uid;
		this.describe = describe;
		this.name = name;
		this.photo = photo;
		this.pl1 = pl1;
		this.pl2 = pl2;
		this.identity = identity;
		this.manage = manage;
	}

	@Override
	public int getMsg() {

		return CRS_MSG;
	}

	public String getDescribe() {
		return describe;
	}

	public List<UserIdentityInfo> getIdentity() {
		return identity;
	}

	public List<UserManagerInfo> getManage() {
		return manage;
	}

	public long getManagerId() {
		return managerId;
	}

	public String getManagerName() {
		return managerName;
	}

	public String getName() {
		return name;
	}

	public int getPhoto() {
		return photo;
	}

	public int getPl1() {
		return pl1;
	}

	public int getPl2() {
		return pl2;
	}

	public long getUid() {
		return uid;
	}

	public int getmType() {
		return mType;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setIdentity(List<UserIdentityInfo> identity) {
		this.identity = identity;
	}

	public void setManage(List<UserManagerInfo> manage) {
		this.manage = manage;
	}

	public void setManagerId(long managerId) {
		this.managerId = managerId;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(int photo) {
		this.photo = photo;
	}

	public void setPl1(int pl1) {
		this.pl1 = pl1;
	}

	public void setPl2(int pl2) {
		this.pl2 = pl2;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	/**
	 * Builds the user from uid, name and photo, then hands over the manage and identity references
	 * and maps pl1 to the base level and pl2 to the user level. The photo is narrowed to short, so
	 * values outside -32768..32767 wrap; for example, 70000 becomes 4464.
	 */
	public UserLiveInRoom toUser(){
		UserLiveInRoom user =new UserLiveInRoom(getUid(), getName(), (short)getPhoto());
		user.setManage(getManage());
		user.setIdentity(getIdentity());
		user.setUserBaseLevel(getPl1());
		user.setUserLevel(getPl2());
		return user;
	}
}
