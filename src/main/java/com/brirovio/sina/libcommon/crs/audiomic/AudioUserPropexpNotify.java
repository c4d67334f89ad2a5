/*
 * Notice of a user's new experience value, pairing the uid with exp through read-only getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioUserPropexpNotify extends CRSBase {
	public final static int CRS_MSG = 6016;
	long uid; //用户的id
	long exp; //经验值
	
	public long getExp() {
		return exp;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
