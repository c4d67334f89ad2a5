/*
 * Exposes a user's balance and score figures under message code 5532 through getters over
 * package-private fields, with no setters in this class.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsUserPropNotify extends CRSBase {

	public final static int CRS_MSG = 5532;

	/** 余额 */
	long balance;
	/** 积分 */
	long score;
	/** 小数部分积分 */
	long score_div;
	/** 用户ID */
	long uid;
	/** 周积分 */
	long wdscore;
	/** 周积分小数部分 */
	long wdscore_div;

	public long getBalance() {
		return balance;
	}

	public long getScore() {
		return score;
	}

	public long getScore_div() {
		return score_div;
	}

	public long getUid() {
		return uid;
	}

	public long getWdscore() {
		return wdscore;
	}

	public long getWdscore_div() {
		return wdscore_div;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
