/*
 * Read-only carrier for message 5688, holding two anchor ids and a multiple kept as text; no
 * setter or constructor here assigns them.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsLucktimeMicEnd extends CRSBase {

	public static final int CRS_MSG = 5688;
	
	private long anchor;
	private long destAnchor;
	private String multiple;
	
	public long getAnchor() {
		return anchor;
	}
	
	public long getDestAnchor() {
		return destAnchor;
	}
	
	public String getMultiple() {
		return multiple;
	}
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
