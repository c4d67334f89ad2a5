/*
 * Read-only carrier for message 5687 with the same three fields as the end message: anchor,
 * destAnchor and a String multiple, none of them assigned here.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsLucktimeMicStart extends CRSBase {

	public static final int CRS_MSG = 5687;
	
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
