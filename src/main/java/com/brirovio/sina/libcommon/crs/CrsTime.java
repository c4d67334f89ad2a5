/*
 * Carries an anchor id and a timestamp under message code 5692, which can be set through the
 * public fields, the setters or the two-argument constructor.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * 通知设备时间戳
 */
public class CrsTime extends CRSBase {
	public final static int CRS_MSG = 5692;

	public long anchorid;
	public long timestamp;

	public CrsTime() {

	}

	/**
	 * Takes anchorid first, then timestamp.
	 */
	public CrsTime(long anchorid, long timestamp) {
		this.timestamp = timestamp;
		this.anchorid = anchorid;
	}

	public long getAnchorid() {
		return anchorid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	public long getTimestamp() {
		return timestamp;

	}

	public void setAnchorid(long anchorid) {
		this.anchorid = anchorid;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
