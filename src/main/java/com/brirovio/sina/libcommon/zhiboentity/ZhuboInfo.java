package com.brirovio.sina.libcommon.zhiboentity;

import cn.valratia.zhiboentity.UserInfo;

import cn.valratia.zhiboentity.UserLevelInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Response with code, message and the list of anchors.
 */
public class ZhuboInfo implements Serializable {

	public String msg;
	public String code;
	/**
	 * May be null or empty when the answer carries no anchors.
	 */
	public List<AnchorInfo> info;

	/**
	 * Two records with the same id are equal even when every other field differs, so a set or map
	 * keeps only one of them.
	 */
	public static class AnchorInfo extends AbsInfo implements Serializable {
		public String url;
		public String title;
		public String name;
		public String dpic;
		public int aud;
		public long id;
		public int ret;
		public String topic;
		public int stype;//0为房间
		public int phid;
		public int roomid;
		public String pos;
		public List<RoomIp> ip;

		public int familyid;
		public String familyname;

		public int anchorState;
		/** The noble level a user needs to enter; 0 for an open room. */
		public int nobility;
		public int index;
		public int screenType;
		public int micstate;
		/** The mic type of a voice room; 0 for a video room. */
		public int micType;
		public String gameName;
		public int gameState;
		public String coverid;
		public int troopid;
		public String troopname;
		public String link_url;
		public int link_mic;
		public int link_state;
		public int link_micstate;
		public String security_url;
		public int anchorVer;
		public String anchorCountry;
		public String anchorLanguage;
		/** 1 when the room is locked with a password. */
		public int lock;
		/** False for the placeholder items that lists put between anchors. */
		public boolean isAnchor = true;

		/**
		 * userInfo and levelInfo are only filled in by set(), not by either constructor.
		 */
		UserInfo.Result userInfo;

		public UserInfo.Result getUserInfo() {
			return userInfo;
		}

		UserLevelInfo levelInfo;


		public UserLevelInfo getLevelInfo() {
			return levelInfo;
		}


		/**
		 * Copies fields from another record, but not ret, index or isAnchor;
		 * list and object fields are shared, not copied.
		 */
		public void set(AnchorInfo info){
			ip = info.ip;
			id = info.id;
			name = info.name;
			title = info.title;
			aud = info.aud;
			phid = info.phid;
			roomid = info.roomid;
			familyid = info.familyid;
			familyname = info.familyname;
			stype = info.stype;
			topic = info.topic;
			pos = info.pos;
			dpic = info.dpic;
			levelInfo = info.levelInfo;
			userInfo = info.userInfo;
			url = info.url;
			anchorState = info.anchorState;
			nobility = info.nobility;
			screenType = info.screenType;
			micstate = info.micstate;
			micType = info.micType;
			gameName = info.gameName;
			gameState = info.gameState;
			coverid = info.coverid;
			troopid = info.troopid;
			troopname = info.troopname;
			link_url = info.link_url;
			link_mic = info.link_mic;
			link_state = info.link_state;
			link_micstate = info.link_micstate;
			security_url = info.security_url;
			anchorVer = info.anchorVer;
			anchorCountry = info.anchorCountry;
			anchorLanguage = info.anchorLanguage;
			lock = info.lock;
		}


		/**
		 * A non-static inner class, so it can only be created through an AnchorInfo instance.
		 */
		public class SearchUserInfo {
			public String user_id;
			public int isGuan;
			public String photo_num;
			public String nick_nm;

			public int getIsGuan() {
				return isGuan;
			}

			public void setIsGuan(int isGuan) {
				this.isGuan = isGuan;
			}
		}

		public AnchorInfo() {
			entyType = 0;
		}

		/** An item of an anchor list that is an ad (true) or a plain entry such as a footer (false). */
		public AnchorInfo(boolean isAD) {
			// entyType is 1 for an ad and 0 otherwise; the other two constructors always set 0.
			entyType = isAD ? 1 : 0;
		}

		public int getMicType() {
			return micType;
		}

		public int getGameState() {
			return gameState;
		}

		/** The anchor is connected with another anchor's mic. */
		public boolean isConnectMic() {
			// Any nonzero link_mic counts as connected, negative values included.
			return link_mic != 0;
		}

		/** An anchor of the international version. */
		public boolean isIneternational() {
			// Only exactly 1 counts; every other anchorVer is not international.
			return anchorVer == 1;
		}

		/** A landscape stream. */
		public boolean isHorizen() {
			return screenType == 1;
		}

		public boolean isAudioRoom() {
			// Any nonzero micType marks a voice room.
			return micType != 0;
		}

		public boolean isGuiZuRoom() {
			// A zero or negative nobility counts as an open room.
			return nobility > 0;
		}

		public boolean isRoomLocked() {
			// Only exactly 1 counts as locked; other nonzero values do not.
			return lock == 1;
		}

		/**
		 * Sets only these fields; the rest keep their defaults, so lock is 0, isAnchor is true and
		 * userInfo and levelInfo are null.
		 */
		public AnchorInfo(int familyid, String familyname, long id, String name, String title, int aud, int phid, int roomid, int stype, String topic, String pos, String dpic, List<RoomIp> ip, String url) {
			super();
			entyType = 0;
			this.familyid = familyid;
			this.familyname = familyname;
			this.id = id;
			this.name = name;
			this.title = title;
			this.aud = aud;
			this.phid = phid;
			this.roomid = roomid;
			this.stype = stype;
			this.topic = topic;
			this.pos = pos;
			this.dpic = dpic;
			this.ip = ip;
			this.url = url;
		}

		/**
		 * A non-static inner class holds its enclosing AnchorInfo, so serializing a RoomIp also
		 * serializes that AnchorInfo.
		 */
		public class RoomIp implements Serializable {
			public String ip;
			public short port;
			public short isp;
			public int property;
		}

		/**
		 * Equal and hashed by id.
		 */
		@Override
		public boolean equals(Object o) {
			// A non-AnchorInfo argument is never equal.
			if (!(o instanceof AnchorInfo)) {
				return false;
			}
			AnchorInfo temp = (AnchorInfo) o;
			if (this.id == temp.id) {
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Folds the 64-bit id into an int, so equal ids always hash alike; e.g. id 0x100000001
			// gives 1 ^ 0x100000001, whose low 32 bits are 0.
			return (int) (id ^ (id >>> 32));
		}

		@Override
		public String toString() {
			// Lists only the fields the long constructor takes.
			return "AnchorInfo{" +
					"familyid=" + familyid + "familyname=" + familyname +
					"id=" + id +
					", name='" + name + '\'' +
					", title='" + title + '\'' +
					", aud='" + aud + '\'' +
					", phid=" + phid +
					", roomid='" + roomid + '\'' +
					", stype=" + stype +
					", topic='" + topic + '\'' +
					", pos='" + pos + '\'' +
					", dpic='" + dpic + '\'' +
					", ip=" + ip +
					'}';
		}

		public String getUrl() {
			return url;
		}

		/**
		 * 直播类型为房间
		 *
		 * @return
		 */
		public boolean isRoomType() {
			// stype 0 marks a room, matching the note on the field.
			return 0 == stype ? true : false;
		}
	}
}
