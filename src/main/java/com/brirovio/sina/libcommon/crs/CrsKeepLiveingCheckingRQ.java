/*
 * Carries anchor, liveCycle and period for message CRS_MSG; the fields are package-private and
 * have getters only.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsKeepLiveingCheckingRQ extends CRSBase {
	public static final int CRS_MSG = 5425;
	long anchor;
	int liveCycle;
	int period;

	public long getAnchor() {
		return anchor;
	}

	public int getLiveCycle() {
		return liveCycle;
	}

	public int getPeriod() {
		return period;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
