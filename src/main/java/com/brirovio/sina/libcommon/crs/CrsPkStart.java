/*
 * Announces a PK start for message 5679 between anchor and destAnchor, together with a result
 * code.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsPkStart extends CRSBase {

	public static final int CRS_MSG = 5679;
	int res;
	long anchor;
	long destAnchor;
	int pkTime;
	
	/**
	 * Sets only anchor, destAnchor and res; pkTime keeps its default 0, and no method here changes
	 * it.
	 */
	public CrsPkStart(long anchor, long destAnchor , int res){
		this.anchor = anchor;
		this.destAnchor = destAnchor;
		this.res = res;
	}

	public long getAnchor() {
		return anchor;
	}

	public long getDestAnchor() {
		return destAnchor;
	}

	public int getPkTime() {
		return pkTime;
	}


	public int getRes() {
		return res;
	}
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
