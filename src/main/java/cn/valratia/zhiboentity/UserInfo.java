package cn.valratia.zhiboentity;

import java.io.Serializable;
import java.util.List;

/**
 * Shared wrapper for both profile (data) and search (list) responses; the fields used depend on
 * the request.
 */
public class UserInfo {
	
	public class Result implements Serializable{
		/**
		 * These three fields are local flags set through the setters, not read from the response
		 * fields listed below.
		 */
		public boolean isRobot = false;
		public boolean isForbidTalk = false;
		/**
		 * An int rather than a boolean; this class only stores and returns it.
		 */
		public int isGuan = 0;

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
		// 个人主页
		public String home_page;
		// 兴趣
		public String user_interest;
		// 职业
		public String user_occupation;

		public String user_degree;
		public String user_limit;
		public String blood_type;
		public String stature;
		public String weight;
		public String user_marriage;
		public String user_country;
		
		// 个人简短介绍
		public String user_intro;
		// 是否使用自定义头像
		public String use_selfdefine_photo;
		public String city_can_be_seen;
		
		public void setIsGuan(int isGuan) {
		
			this.isGuan = isGuan;
		}
		
		public int getIsGuan() {
			return isGuan;
		}
		
		public void setRobot(boolean isRobot ){
			this.isRobot = isRobot;
		}
		public void setForbid(boolean isForbid ){
		
			this.isForbidTalk = isForbid;
		}
		
		public boolean getForbid(){
			return this.isForbidTalk;
			
		}

		public boolean isRobot() {
			return this.isRobot;
		}
		
	}

	
	/**
	 * Search result entry carrying the same isGuan flag as Result.
	 */
	public class SearchUserInfo{
		public String user_id;
		public String photo_num;
		public String nick_nm;
		public int isGuan = 0;
		public void setIsGuan(int isGuan) {
			this.isGuan = isGuan;
		}
		
		public int getIsGuan() {
			return isGuan;
		}
	}


	public int total_count;
	public String uid;
	public String ecode;
	public String debug_dt;
	public String msg;
	public String result;
	public String dt;	

	public Result data;
	public String code;
	public List<SearchUserInfo> list;
}
