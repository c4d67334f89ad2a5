/*
 * Reply to an anchor starting audio mic linking, with a return code, room number, mic layout, push
 * URL and mic mode, all read through getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchroAudioConMicRS extends CRSBase {
	public final static int CRS_MSG = 6001;
	int res;		//0成功
	long anchor;	//主播uid
	String commonId; //聊天室编号
	/**
	 * micType is a layout code, not a slot count: 3 stands for four mics.
	 */
	int micType;	//麦类型//1：一麦，2：二麦，3：四麦
	String pushUrl; //上行推流地址
	int onMicMode;	//上麦模式 0竞麦 1抢麦
	
	public long getAnchor() {
		return anchor;
	}
	public String getCommonId() {
		return commonId;
	}
	public int getMicType() {
		return micType;
	}
	public int getOnMicMode() {
		return onMicMode;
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
