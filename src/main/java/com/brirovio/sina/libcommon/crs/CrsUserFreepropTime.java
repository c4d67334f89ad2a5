/*
 * Carries a uid and the free prop countdown state under message code 5446.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * 获取免费道具倒计时
 * 
 * */
public class CrsUserFreepropTime extends CRSBase {

	public final static int CRS_MSG = 5446;

	private long uid;
	private boolean propFull;
	private int coutDownTime;

	/**
	 * Only uid is set here; propFull stays false and coutDownTime stays 0 until their setters run.
	 */
	public CrsUserFreepropTime(long uid) {
		this.uid = uid;
	}

	public int getCoutDownTime() {
		return coutDownTime;
	}

	public long getUid() {
		return uid;
	}

	public boolean isPropFull() {
		return propFull;
	}

	public void setCoutDownTime(int coutDownTime) {
		this.coutDownTime = coutDownTime;
	}

	public void setPropFull(boolean propFull) {
		this.propFull = propFull;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
