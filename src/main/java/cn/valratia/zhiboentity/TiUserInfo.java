/*
 * Mirrors a response carrying a user's name, mobile, ID card number, payment account and insert
 * time, all as Strings, plus a token.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

public class TiUserInfo implements Serializable {
	public class Result {
		public class UserInfo {
			public String user_id;// 用户主播号
			public String user_name;
			public String user_mobile;
			public String idcard;
			public String alipay_num;
			public String insert_time;
		}

		public UserInfo info;
		public String token;
	}

	public String code;
	public String msg;
	public Result data;
}
