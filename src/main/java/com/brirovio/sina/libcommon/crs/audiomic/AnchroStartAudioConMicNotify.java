/*
 * Notice that an anchor has started audio mic linking. It carries the same anchor, room number,
 * mic layout code, push URL and return code as the start reply, but no mic mode.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchroStartAudioConMicNotify extends CRSBase {
	public final static int CRS_MSG = 6002;
	
	long anchor;		//主播id
	String commonId; 	//聊天室编号
	int micType;		//麦类型//1：一麦，2：二麦，3：四麦
	String pushUrl;		//推流地址
	int res;			// 返回码
	
	public long getAnchor() {
		return anchor;
	}
	public String getCommonId() {
		return commonId;
	}
	public int getMicType() {
		return micType;
	}
	public String getPushUrl() {
		return pushUrl;
	}
	public int getRes() {
		return res;
	}
	@Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
