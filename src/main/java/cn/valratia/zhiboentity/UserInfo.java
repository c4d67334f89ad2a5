/*
 * Mirrors a user response: data holds one user's profile as Result, list holds search hits as
 * SearchUserInfo, alongside status fields such as code, msg, result and total_count. Result keeps
 * most server values as Strings and adds local flags for robot, talk ban and isGuan that start
 * false or 0, plus helpers that parse photo_num and interpret the avatar review code.
 */
package cn.valratia.zhiboentity;

import com.brirovio.sina.libcommon.info.Examine;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;
import com.brirovio.sina.libcommon.zhiboentity.AnchorTitle;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
	
	public class Result implements Serializable{
		public boolean isRobot = false;
		public boolean isForbidTalk = false;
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
		public String username;
		public String country_code;
		public String phonenumber;
		public int is_anchor;
		public int is_leader;
		public long family_id;
		public String family_name;
		/** The review state of the avatar: 0 and 1 failed, 3 under review, 5 passed. */
		public int avatar;
		public String avatarremark;
		public Examine examine;
		public List<IdentityInfo> identity;
		public List<ManageInfo> manage;
		public String base_level;
		public String level;
		public AnchorTitle anchor_title;

		public AnchorTitle getAnchor_title() {
			return anchor_title;
		}

		public String getBase_level() {
			return base_level;
		}

		public String getLevel() {
			return level;
		}

		/**
		 * A null or empty photo_num gives 0; otherwise the string is parsed as a short, so "12"
		 * gives 12 and non-numeric or out-of-range text throws NumberFormatException.
		 */
		public short getPhotoNumber() {
			return photo_num == null || photo_num.isEmpty() ? 0 : Short.valueOf(photo_num);
		}

		/**
		 * Stores the number as its decimal string, so getPhotoNumber reads the same value back.
		 */
		public void setPhotoNumber(short photoNumber) {
			this.photo_num = String.valueOf(photoNumber);
		}

		/**
		 * The three avatar checks use fixed codes, so a value such as 2 or 4 makes all three
		 * return false.
		 */
		public boolean isAvatarAuditFailed() {
			return avatar == 0 || avatar == 1;
		}

		public boolean isAvatarAuditing() {
			return avatar == 3;
		}

		public boolean isAvatarAuditSuccess() {
			return avatar == 5;
		}
		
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
	 * Carries only the three fields a search hit needs, plus a local isGuan defaulting to 0.
	 */
	public class SearchUserInfo implements Serializable {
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
