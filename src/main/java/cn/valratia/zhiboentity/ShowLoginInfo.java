/*
 * Mirrors the login response as nested public fields: a code and msg at the top, then a data
 * object carrying the user's profile, a token, an is_give value and a pwd_init flag. Every profile
 * value is kept as a String except the identity and manage lists, so callers parse numbers
 * themselves.
 */
package cn.valratia.zhiboentity;

import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;

import java.io.Serializable;
import java.util.List;

public class ShowLoginInfo implements Serializable {
	/**
	 * Result and its UserInfo are inner, not static, classes, so each instance belongs to an
	 * enclosing ShowLoginInfo.
	 */
	public class Result {
		public class UserInfo {
			public String user_id;
			public String photo_num;
			public String reg_date;
			public String user_nm;
			public String nick_nm;
			public String user_sex;
			public String user_birth;
			public String user_province;
			public String user_city;
			public String user_addr;
			public String user_email;
			public String phone_num;
			public String mobile;
			public String post_code;
			public String home_page;
			public String user_interest;
			public String user_occupation;
			public String user_degree;
			public String user_limit;
			public String blood_type;
			public String stature;
			public String weight;
			public String user_marriage;
			public String user_country;
			public String user_intro;
			public String use_selfdefine_photo;
			public String city_can_be_seen;
			public String state;
			public String familyid;
			public String phonenumber;
			public String country_code;
			public String language_code;
			public List<IdentityInfo> identity;
			public List<ManageInfo> manage;
		}

		public UserInfo info;
		public String token;
		public String is_give;
		public boolean pwd_init;
	}

	public String code;
	public String msg;
	public Result data;
}
