/*
 * Reply when an anchor stops audio mic linking, giving the anchor uid and the upstream push URL
 * through read-only getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchroAudioStopConMicRS extends CRSBase {
	public final static int CRS_MSG = 6013;
	long anchor;		//主播uid
	String pushUrl; 	//上行推流地址
	public long getAnchor() {
		return anchor;
	}
	public String getPushUrl() {
		return pushUrl;
	}
	@Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
