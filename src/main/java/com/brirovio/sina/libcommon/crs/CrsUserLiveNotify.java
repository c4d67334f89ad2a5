/*
 * Exposes live status fields for a room under message code 5526 through getters only; the fields
 * are package-private, so code in the same package can assign them directly.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsUserLiveNotify extends CRSBase {

	public final static int CRS_MSG = 5526;

	/** 原因 */
	String reason;
	/** 直播状态 */
	int type;
	/** 房间号 */
	int roomid;
	/** 用户ID */
	long srcUid;
	/** 人数 */
	int count;

	public int getCount() {
		return count;
	}
	public String getReason() {
		return reason;
	}

	public int getRoomid() {
		return roomid;
	}

	public long getSrcUid() {
		return srcUid;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
