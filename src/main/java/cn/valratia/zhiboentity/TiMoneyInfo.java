/*
 * Mirrors a balance response: real earnings, income and withdrawn amounts alongside virtual coin
 * balance, income and spending, all as Strings, plus a token.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

public class TiMoneyInfo implements Serializable {
	public class Result {
		public class UserInfo {
			public String myMoney;// 实收益（元）
			public String myMoneyIn;// 实收入
			public String myMoneyOut;// 已提现
			public String myVirtualMoney;// 虚拟币
			public String myVirtualIn;// 虚拟币收入
			public String myVirtualOut;// 虚拟币消费
			public String state;
		}

		public UserInfo info;
		public String token;
	}

	public String code;
	public String msg;
	public Result data;
}
