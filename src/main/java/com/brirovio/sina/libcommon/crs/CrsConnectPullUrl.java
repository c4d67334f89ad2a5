/*
 * Holds a url and the anchor, destination and num fields for message CRS_MSG, read through getters
 * only; isInvite turns the isActive code into a flag.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsConnectPullUrl extends CRSBase {

	public static final int CRS_MSG = 5663;
	String url;
	long anchor;
	private int photo;
	private String destName;
	private int num;
	private long destAnchor;
	private int isActive;

	/**
	 * True only when isActive is exactly 1; the default 0, or any other value, gives false.
	 */
	public boolean isInvite() {
		return (isActive == 1);
	}

	public long getAnchor() {
		return anchor;
	}

	public long getDestAnchor() {
		return destAnchor;
	}

	public String getDestName() {
		return destName;
	}

	public int getIsActive() {
		return isActive;
	}

	public int getNum() {
		return num;
	}

	public int getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
