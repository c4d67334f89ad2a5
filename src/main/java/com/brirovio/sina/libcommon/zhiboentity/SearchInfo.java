/*
 * Mirrors a user search response: a list of hits with id, photo number and nickname, plus
 * total_count and status fields.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;
import java.util.List;

public class SearchInfo implements Serializable {
	public class UserInfo implements Serializable {
		public String user_id;
		public String photo_num;
		public String nick_nm;
	}
	public int total_count;
	public String uid;
	public String ecode;
	public String debug_dt;
	public String msg;
	public String result;
	public String dt;
	public List<UserInfo> list;
}
