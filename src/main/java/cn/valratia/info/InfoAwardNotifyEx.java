/*
 * Carries one gift award: sender and receiver numbers and names, gift id and name, the multiplier
 * won, and balance and prize values kept as text. All fields are set once in the constructor and
 * are only read afterwards, since there are no setters.
 */
package cn.valratia.info;

public class InfoAwardNotifyEx {
	/**
	 * 送礼人的号码
	 */
	private long i64FromID;
	private String szFromUserName;
	private long i64ToID;
	private String szToUserName;
	/**
	 * 礼物的号码
	 */
	private int iGiftID;
	/**
	 * 礼物的名字
	 */
	private String szGiftName;
	/**
	 * 中奖的倍数
	 */
	private int iTimes;

	private String pszUserBalance;
	private String pszPrizeval;

	public InfoAwardNotifyEx(long i64FromID, String szFromUserName,
			long i64ToID, String szToUserName, int iGiftID, String szGiftName,
			int iTimes, String pszUserBalance, String pszPrizeval) {
		super();
		this.i64FromID = i64FromID;
		this.szFromUserName = szFromUserName;
		this.i64ToID = i64ToID;
		this.szToUserName = szToUserName;
		this.iGiftID = iGiftID;
		this.szGiftName = szGiftName;
		this.iTimes = iTimes;
		this.pszUserBalance = pszUserBalance;
		this.pszPrizeval = pszPrizeval;
	}

	public long getI64FromID() {
		return i64FromID;
	}

	public long getI64ToID() {
		return i64ToID;
	}

	public String getPszPrizeval() {
		return pszPrizeval;
	}

	public String getPszUserBalance() {
		return pszUserBalance;
	}

	public String getSzFromUserName() {
		return szFromUserName;
	}

	public String getSzGiftName() {
		return szGiftName;
	}

	public String getSzToUserName() {
		return szToUserName;
	}

	public int getiGiftID() {
		return iGiftID;
	}

	public int getiTimes() {
		return iTimes;
	}

	@Override
	public String toString() {
		// Builds a Chinese congratulation line from the sender, the gift and the multiplier; for
		// example, sender A, gift B and times 10 give 恭喜A送出 B 后中了10倍. The receiver and the two
		// text values are left out.
		return "恭喜" + szFromUserName + "送出 "
    + szGiftName + " 后中了" + iTimes+"倍";
	}

}
