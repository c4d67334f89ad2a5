/*
 * Read-only carrier for message 5612 holding an anchor id, an int exp and a float multiple, unlike
 * the String multiple of the luck-time messages.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsOthAnchorCoin extends CRSBase {

	public static final int CRS_MSG = 5612;
	
	long anchorid;
	float multiple;
	int exp;

	public long getAnchorid() {
		return anchorid;
	}

	public int getExp() {
		return exp;
	}

	public float getMultiple() {
		return multiple;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
