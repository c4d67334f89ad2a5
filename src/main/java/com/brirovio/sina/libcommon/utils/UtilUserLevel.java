/*
 * Maps a numeric level to an Android resource id by indexing fixed tables of mipmap, drawable and
 * color ids. Every table except the competition one has eight entries and is read one-based. The
 * level is shifted down by one, reset to index 0 when the shifted value lies outside
 * 0..maxLevelIndex, and then capped at the table's last index. competitionLevelIcon instead
 * indexes sixteen entries directly from level 0 and clamps both ends, so a too-high level there
 * shows the last icon rather than the first.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Constant;

public class UtilUserLevel {

	/**
	 * Largest zero-based index the one-based lookups accept before falling back to 0. It comes
	 * from Constant.SERVER_DUANWEI rather than from the table sizes, which is why each lookup also
	 * caps against its array length.
	 */
	private final static int maxLevelIndex = Constant.SERVER_DUANWEI - 1;

	/**
	 * Entry i is the icon for level i+1; the other eight-entry tables follow the same order.
	 */
	private final static int authorLevelIcons[] = { 
		R.mipmap.author_levelup_icon_1,
		R.mipmap.author_levelup_icon_2, 
		R.mipmap.author_levelup_icon_3,
		R.mipmap.author_levelup_icon_4, 
		R.mipmap.author_levelup_icon_5,
		R.mipmap.author_levelup_icon_6, 
		R.mipmap.author_levelup_icon_7,
		R.mipmap.author_levelup_icon_8, };
	
	private final static int userLevelIcons[] = { 
		R.mipmap.user_levelup_icon_1,
		R.mipmap.user_levelup_icon_2, 
		R.mipmap.user_levelup_icon_3,
		R.mipmap.user_levelup_icon_4, 
		R.mipmap.user_levelup_icon_5,
		R.mipmap.user_levelup_icon_6, 
		R.mipmap.user_levelup_icon_7,
		R.mipmap.user_levelup_icon_8, };
	
	private final static int levelUpIcons[] = { 
		R.mipmap.levelup_1,
		R.mipmap.levelup_2, 
		R.mipmap.levelup_3,
		R.mipmap.levelup_4, 
		R.mipmap.levelup_5,
		R.mipmap.levelup_6, 
		R.mipmap.levelup_7,
		R.mipmap.levelup_8, };
	
	private final static int[] authorChatIcons = { 
		R.mipmap.icon_authorlevel_chat_1,
		R.mipmap.icon_authorlevel_chat_2, 
		R.mipmap.icon_authorlevel_chat_3,
		R.mipmap.icon_authorlevel_chat_4, 
		R.mipmap.icon_authorlevel_chat_5,
		R.mipmap.icon_authorlevel_chat_6, 
		R.mipmap.icon_authorlevel_chat_7,
		R.mipmap.icon_authorlevel_chat_8,
	};
	
	private final static int[] userChatIcons = { 
		R.mipmap.icon_userlevel_chat_1,
		R.mipmap.icon_userlevel_chat_2, 
		R.mipmap.icon_userlevel_chat_3,
		R.mipmap.icon_userlevel_chat_4, 
		R.mipmap.icon_userlevel_chat_5,
		R.mipmap.icon_userlevel_chat_6, 
		R.mipmap.icon_userlevel_chat_7,
		R.mipmap.icon_userlevel_chat_8,
	};
	
	/**
	 * Same ids in the same order as userChatIcons; read only by userChatIconAlt.
	 */
	private final static int[] userChatIconsCopy = { 
		R.mipmap.icon_userlevel_chat_1,
		R.mipmap.icon_userlevel_chat_2, 
		R.mipmap.icon_userlevel_chat_3,
		R.mipmap.icon_userlevel_chat_4, 
		R.mipmap.icon_userlevel_chat_5,
		R.mipmap.icon_userlevel_chat_6, 
		R.mipmap.icon_userlevel_chat_7,
		R.mipmap.icon_userlevel_chat_8,
	};

	private final static int[] newAnchorIcons = {
		R.mipmap.icon_new_anchor_1,
		R.mipmap.icon_new_anchor_2,
		R.mipmap.icon_new_anchor_3,
		R.mipmap.icon_new_anchor_4,
		R.mipmap.icon_new_anchor_5,
		R.mipmap.icon_new_anchor_6,
		R.mipmap.icon_new_anchor_7,
		R.mipmap.icon_new_anchor_8
	};
	
	private final static int[] levelIcons = { 
		R.mipmap.icon_level_1,
		R.mipmap.icon_level_2, 
		R.mipmap.icon_level_3,
		R.mipmap.icon_level_4, 
		R.mipmap.icon_level_5,
		R.mipmap.icon_level_6, 
		R.mipmap.icon_level_7,
		R.mipmap.icon_level_8, };
	
	private final static int cycloIcons[] = { 
		R.mipmap.icon_user_level_cyclo_1, 
		R.mipmap.icon_user_level_cyclo_2, 
		R.mipmap.icon_user_level_cyclo_3, 
		R.mipmap.icon_user_level_cyclo_4, 
		R.mipmap.icon_user_level_cyclo_5, 
		R.mipmap.icon_user_level_cyclo_6, 
		R.mipmap.icon_user_level_cyclo_7, 
		R.mipmap.icon_user_level_cyclo_8 
	};
	
	/**
	 * Colour resource ids rather than images; levels 1 to 7 each have their own colour and level 8
	 * uses white.
	 */
	private final static int levelTextColors[] =  { 
		R.color.user_level_1_text,
		R.color.user_level_2_text, 
		R.color.user_level_3_text,
		R.color.user_level_4_text, 
		R.color.user_level_5_text,
		R.color.user_level_6_text, 
		R.color.user_level_7_text,
		R.color.white,
	};
	
	private final static int[] userDialogSendIcons = { 
		R.mipmap.icon_user_dialog_send1,
		R.mipmap.icon_user_dialog_send2, 
		R.mipmap.icon_user_dialog_send3,
		R.mipmap.icon_user_dialog_send4, 
		R.mipmap.icon_user_dialog_send5,
		R.mipmap.icon_user_dialog_send6, 
		R.mipmap.icon_user_dialog_send7,
		R.mipmap.icon_user_dialog_send8 };
	
	private final static int[] anchorDialogSendIcons = { 
		R.mipmap.icon_anchor_dialog_send1,
		R.mipmap.icon_anchor_dialog_send2, 
		R.mipmap.icon_anchor_dialog_send3,
		R.mipmap.icon_anchor_dialog_send4, 
		R.mipmap.icon_anchor_dialog_send5,
		R.mipmap.icon_anchor_dialog_send6, 
		R.mipmap.icon_anchor_dialog_send7,
		R.mipmap.icon_anchor_dialog_send8 };

	/**
	 * Zero-based: entry i belongs to level i, for levels 0 to 15.
	 */
	private final static int[] competitionLevelIcons = {
			R.drawable.competition_level_0,
			R.drawable.competition_level_1,
			R.drawable.competition_level_2,
			R.drawable.competition_level_3,
			R.drawable.competition_level_4,
			R.drawable.competition_level_5,
			R.drawable.competition_level_6,
			R.drawable.competition_level_7,
			R.drawable.competition_level_8,
			R.drawable.competition_level_9,
			R.drawable.competition_level_10,
			R.drawable.competition_level_11,
			R.drawable.competition_level_12,
			R.drawable.competition_level_13,
			R.drawable.competition_level_14,
			R.drawable.competition_level_15,
	};
	/**
	 * Competition Level Icon
     */
	public static int competitionLevelIcon(int level) {
		// Clamps at both ends, e.g. -2 gives competition_level_0 and 20 gives
		// competition_level_15.
		level = level > -1 ? level : 0;
		level = level < competitionLevelIcons.length ? level : competitionLevelIcons.length - 1;
		return competitionLevelIcons[level];
	}

	/**
	 * 主播对话框发送图标
	 */
	public static int anchorDialogSendIcon(int level){
		// One-based: level 1 reads index 0. Level 0, negatives and any level above maxLevelIndex +
		// 1 all reset to index 0, so an out-of-range high level shows the first icon, not the
		// last.
		level = level-1 >=0 && level-1 <= maxLevelIndex ? level-1 : 0;
		// This cap only takes effect when maxLevelIndex is 8 or more; levels 9 through
		// maxLevelIndex + 1 then read the eighth entry instead of running past the array.
		level = level < anchorDialogSendIcons.length ? level : anchorDialogSendIcons.length - 1;
		return anchorDialogSendIcons[level];
	}
	

	/**
	 * 主播聊天图标
	 */
	public static int authorChatIcon(int level){
		// Same two-step mapping as anchorDialogSendIcon, e.g. level 5 gives index 4,
		// icon_authorlevel_chat_5.
		level = level-1 >=0 && level-1 <= maxLevelIndex ? level-1 : 0;
		level = level < authorChatIcons.length ? level : authorChatIcons.length - 1;
		return authorChatIcons[level];
	}
	
	/**
	 * 主播等级
	 */
	public static int authorLevelIcon(int level) {
		// Level 3 gives index 2, author_levelup_icon_3; level 0 falls back to index 0,
		// author_levelup_icon_1.
		level = level-1 >=0 && level-1 <= maxLevelIndex ? level-1 : 0;
		level = level < authorLevelIcons.length ? level : authorLevelIcons.length - 1;
		return authorLevelIcons[level];
	}
	/**
	 * 新主播图标
     */
	public static int newAnchorIcon(int level) {
		// Level 8 gives icon_new_anchor_8 only when maxLevelIndex is at least 7; otherwise it
		// resets to icon_new_anchor_1.
		level = level-1 >=0 && level-1 <= maxLevelIndex ? level-1 : 0;
		level = level < newAnchorIcons.length ? level : newAnchorIcons.length - 1;
		return newAnchorIcons[level];
	}

	/**
	 * 用户级别
	 */
	public static int userChatIcon(int userLevelIcon){
		// The parameter is handled as a level number, e.g. 2 gives index 1, icon_userlevel_chat_2.
		userLevelIcon = userLevelIcon-1 >=0 && userLevelIcon-1 <= maxLevelIndex ? userLevelIcon-1 : 0;
		userLevelIcon = userLevelIcon < userChatIcons.length ? userLevelIcon : userChatIcons.length - 1;
		return userChatIcons[userLevelIcon];
	}
	
	/**
	 * 用户级别
	 */
	public static int levelIcon(int userLevel) {
		// Level 1 gives icon_level_1; a level such as 100 resets to index 0 whenever 99 exceeds
		// maxLevelIndex.
		userLevel = userLevel-1 >=0 && userLevel-1 <= maxLevelIndex ? userLevel-1 : 0;
		userLevel = userLevel < levelIcons.length ? userLevel : levelIcons.length - 1;
		return levelIcons[userLevel];
	}
	
	/**
	 * 用户级别 cyclo 图标
	 */
	public static int cycloIcon(int userLevel){
		// Same mapping into cycloIcons, e.g. level 6 gives icon_user_level_cyclo_6.
		userLevel = userLevel-1 >=0 && userLevel-1 <= maxLevelIndex ? userLevel-1 : 0;
		userLevel = userLevel < cycloIcons.length ? userLevel : cycloIcons.length - 1;
		return cycloIcons[userLevel];
	}
	
	/**
	 * 用户级别文字颜色
	 */
	public static int levelTextColor(int userLevel){
		// Level 8 gives index 7, R.color.white, provided maxLevelIndex is at least 7.
		userLevel = userLevel-1 >=0 && userLevel-1 <= maxLevelIndex ? userLevel-1 : 0;
		userLevel = userLevel < levelTextColors.length ? userLevel : levelTextColors.length - 1;
		return levelTextColors[userLevel];
	}
	
	/**
	 * 用户级别
	 */
	public static int userChatIconAlt(int userLevel){
		userLevel = userLevel-1 >=0 && userLevel-1 <= maxLevelIndex ? userLevel-1 : 0;
		// The cap uses userChatIcons.length while the read below uses userChatIconsCopy; both have
		// eight entries, so the capped index stays valid for the read.
		userLevel = userLevel < userChatIcons.length ? userLevel : userChatIcons.length - 1;
		return userChatIconsCopy[userLevel];
	}
	
	/**
	 * 升级
	 */
	public static int levelUpIcon(int userLevel) {
		// Level 4 gives index 3, levelup_4; a negative level gives levelup_1.
		userLevel = userLevel-1 >=0 && userLevel-1 <= maxLevelIndex ? userLevel-1 : 0;
		userLevel = userLevel < levelUpIcons.length ? userLevel : levelUpIcons.length - 1;
		return levelUpIcons[userLevel];
	}
	/**
	 * 用户等级
	 */
	public static int userLevelIcon(int userLevel) {
		// Level 7 gives index 6, user_levelup_icon_7.
		userLevel = userLevel-1 >=0 && userLevel-1 <= maxLevelIndex ? userLevel-1 : 0;
		userLevel = userLevel < userLevelIcons.length ? userLevel : userLevelIcons.length - 1;
		return userLevelIcons[userLevel];
	}

	/**
	 * 用户对话框发送图标
	 */
	public static int userDialogSendIcon(int userLevelIcon){
		// The parameter is handled as a level number: 1 gives icon_user_dialog_send1, and 0 or a
		// negative value gives the same first icon.
		userLevelIcon = userLevelIcon-1 >=0 && userLevelIcon-1 <= maxLevelIndex ? userLevelIcon-1 : 0;
		userLevelIcon = userLevelIcon < userDialogSendIcons.length ? userLevelIcon : userDialogSendIcons.length - 1;
		return userDialogSendIcons[userLevelIcon];
	}
}
