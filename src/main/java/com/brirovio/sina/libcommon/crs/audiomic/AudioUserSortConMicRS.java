/*
 * Reply to a user joining the mic queue, giving the queued uid and a return code.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioUserSortConMicRS extends CRSBase {
	public final static int CRS_MSG = 6004;
	long uid; //排麦人id
	int res;// returncode
	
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
