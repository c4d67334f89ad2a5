/*
 * Notice that a user has left a mic, naming the anchor, the operator and its kind, and the user
 * taken off, all read through getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioUserOffMicNotify extends CRSBase {
	public final static int CRS_MSG = 6009;

	long anchor;// 主播uid
	int opType; // 0-主播
	long opUid; // 操作者id
	long uid; // 下麦用户id



	public long getAnchor() {
		return anchor;
	}

	public int getOpType() {
		return opType;
	}

	public long getOpUid() {
		return opUid;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
