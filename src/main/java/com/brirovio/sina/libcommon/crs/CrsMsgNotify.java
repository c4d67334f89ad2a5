/*
 * Carries a reason and a numeric type for message 5689.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsMsgNotify  extends CRSBase {

	public static final int CRS_MSG = 5689;
	String reason;
	int type;

	public String getReason() {
		return reason;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	/**
	 * Only type 101 counts; any other value, including the default 0, gives false.
	 */
	public boolean isChatMsg() {
		return type == 101;
	}

}
