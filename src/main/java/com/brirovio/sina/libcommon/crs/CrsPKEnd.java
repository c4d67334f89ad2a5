/*
 * Read-only PK result for message 5666, holding the anchor id, exp and destExp.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsPKEnd extends CRSBase {

	public static final int CRS_MSG = 5666;
	
	long anchor;
	long exp;
	long destExp;
	private int result;

	public long getAnchor() {
		return anchor;
	}

	public long getDestExp() {
		return destExp;
	}

	public long getExp() {
		return exp;
	}
	
	/**
	 * Only result 1 is a win; the default 0 or any other value is not.
	 */
	public boolean isWinner(){
		return result==1?true:false;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
