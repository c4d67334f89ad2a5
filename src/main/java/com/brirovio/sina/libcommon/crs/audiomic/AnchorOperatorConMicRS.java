/*
 * Carries the outcome of an anchor's mic operation: the affected user's uid, nickname and photo
 * id, the slot, the operation type, the operator and the return code. Fields are package-private
 * and have getters only, with no setters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchorOperatorConMicRS extends CRSBase {
	public final static int CRS_MSG = 6007;
	long uid;			//被操作的用户
	long anchor;		//主播的uid
	int photo;			//头像id
	String nickName;	//昵称
	int micIndex;		//下标
	int opType;			//操作类型
	long opUid;			//谁操作的onlyid
	int res;			//returncode

	public long getAnchor() {
		return anchor;
	}

	public int getMicIndex() {
		return micIndex;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOpType() {
		return opType;
	}

	public long getOpUid() {
		return opUid;
	}

	public int getPhoto() {
		return photo;
	}

	public int getRes() {
		return res;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
