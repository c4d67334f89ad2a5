/*
 * Maps a user or anchor level, counted from 1, to drawable or colour resource ids. Each getter
 * reads from its own seven-entry table. Every level getter clamps its input the same way: a level
 * below 1 or above 7 falls back to the first entry. A separate five-entry table supplies a
 * randomly chosen "like" icon.
 */
package cn.valratia.zhiboutil;

import com.talnevia.live.R;

import java.util.Random;

public class UtilUserLevel
{

	/**
	 * Every level table below holds exactly this many entries.
	 */
	public static int levelCount = 7;

	/**
	 * Computed once when the class loads, so assigning levelCount later does not move this bound.
	 * Tables longer or shorter than 7 would then be read with the wrong limit.
	 */
	private static int maxIndex = levelCount - 1;

	private static int[] authorLevelupIcons =
	{
			R.mipmap.author_levelup_icon_1,
			R.mipmap.author_levelup_icon_2,
			R.mipmap.author_levelup_icon_3,
			R.mipmap.author_levelup_icon_4,
			R.mipmap.author_levelup_icon_5,
			R.mipmap.author_levelup_icon_6,
			R.mipmap.author_levelup_icon_7,
	};
	private static int[] userLevelupIcons =
	{
			R.mipmap.user_levelup_icon_1,
			R.mipmap.user_levelup_icon_2,
			R.mipmap.user_levelup_icon_3,
			R.mipmap.user_levelup_icon_4,
			R.mipmap.user_levelup_icon_5,
			R.mipmap.user_levelup_icon_6,
			R.mipmap.user_levelup_icon_7,
	};
	private static  int[] levelupIcons =
	{
			R.mipmap.levelup_1,
			R.mipmap.levelup_2,
			R.mipmap.levelup_3,
			R.mipmap.levelup_4,
			R.mipmap.levelup_5,
			R.mipmap.levelup_6,
			R.mipmap.levelup_7,
	};

	private static  int[] authorChatIcons =
	{
			R.mipmap.authorlevel_chat_1,
			R.mipmap.authorlevel_chat_2,
			R.mipmap.authorlevel_chat_3,
			R.mipmap.authorlevel_chat_4,
			R.mipmap.authorlevel_chat_5,
			R.mipmap.authorlevel_chat_6,
			R.mipmap.authorlevel_chat_7,
	};

	private static  int[] newAnchorIcons =
	{
			R.mipmap.new_anchor_1,
			R.mipmap.new_anchor_2,
			R.mipmap.new_anchor_3,
			R.mipmap.new_anchor_4,
			R.mipmap.new_anchor_5,
			R.mipmap.new_anchor_6,
			R.mipmap.new_anchor_7,
	};

	private static  int[] userChatIcons =
	{
			R.mipmap.userlevel_chat_1,
			R.mipmap.userlevel_chat_2,
			R.mipmap.userlevel_chat_3,
			R.mipmap.userlevel_chat_4,
			R.mipmap.userlevel_chat_5,
			R.mipmap.userlevel_chat_6,
			R.mipmap.userlevel_chat_7,
	};

	private  static  int[] newUserLevelIcons =
	{
			R.mipmap.new_userlevel_1,
			R.mipmap.new_userlevel_2,
			R.mipmap.new_userlevel_3,
			R.mipmap.new_userlevel_4,
			R.mipmap.new_userlevel_5,
			R.mipmap.new_userlevel_6,
			R.mipmap.new_userlevel_7,
	};

	private static int[] userLevelTextColors =
	{
			R.color.user_level_1_text,
			R.color.user_level_2_text,
			R.color.user_level_3_text,
			R.color.user_level_4_text,
			R.color.user_level_5_text,
			R.color.user_level_6_text,
			R.color.user_level_7_text,
	};


	private static  int[] likeIcons =
	{
			R.mipmap.icon_like1,
			R.mipmap.icon_like2,
			R.mipmap.icon_like3,
			R.mipmap.icon_like4,
			R.mipmap.icon_like5,
	};

	/**
	 * One shared generator, so repeated calls draw from a single sequence.
	 */
	private static Random random = new Random();

	public static int getRandomLikeIcon()
	{
		// nextInt(5) returns 0 to 4, so each of the five like icons is equally likely.
		int nResIndex = random.nextInt(likeIcons.length);
		return likeIcons[nResIndex];
	}

	public static int getNewUserLevelIcon(int level)
	{
		// Levels count from 1 but the tables start at 0, so level 3 reads index 2.
		int nCurLevel = level-1;
		// Out-of-range values reset to index 0 rather than to the nearest end. Level 0 gives -1,
		// which becomes 0, and level 9 gives 8, which is above 6 and also becomes 0. Both return
		// the level-1 resource.
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return newUserLevelIcons[nCurLevel];
	}

	public static int getNewAnchorIcon(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return newAnchorIcons[nCurLevel];
	}

	public static int getUserLevelTextColor(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return userLevelTextColors[nCurLevel];
	}

	public static int getLevelupIcon(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return levelupIcons[nCurLevel];
	}

	public static int getAuthorChatIcon(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return authorChatIcons[nCurLevel];
	}

	public static int getUserChatIcon(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return userChatIcons[nCurLevel];
	}

	public static int getAuthorLevelupIcon(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return authorLevelupIcons[nCurLevel];
	}

	public static int getUserLevelupIcon(int level)
	{
		int nCurLevel = level-1;
		nCurLevel = (nCurLevel <0)?0:(nCurLevel>maxIndex?0:nCurLevel);

		return userLevelupIcons[nCurLevel];
	}
}
