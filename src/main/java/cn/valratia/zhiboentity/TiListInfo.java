/*
 * Mirrors a response listing order items, each with order, user, money, status and two time fields
 * as Strings, plus a token.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;
import java.util.List;

public class TiListInfo implements Serializable {
	public class Result {
		public class Item{
			public String order_id;
			public String user_id;
			public String money;
			public String status;
			public String insert_time;
			public String time;
		}
		public List<Item> info;
		public String token;
	}

	public String code;
	public String msg;
	public Result data;
}
