/*
 * Notice that a user has taken a mic slot, either placed by the anchor or on their own according
 * to opType. It also gives the room number, the slot index and the push URL to publish to.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioUserOnMicNotify extends CRSBase {
	public final static int CRS_MSG = 6008;
	String commonId; //聊天室编号
	int micIndex;//麦索引
	int opType;//0-主播  1-自主上麦
	String pushUrl;//上行推流地址
	long uid;//上麦者id

	public String getCommonId() {
		return commonId;
	}

	public int getMicIndex() {
		return micIndex;
	}

	public int getOpType() {
		return opType;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
