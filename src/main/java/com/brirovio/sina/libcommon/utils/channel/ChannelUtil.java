package com.brirovio.sina.libcommon.utils.channel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ChannelUtil {
	private static String channelId = "show20000";
	private static String cachedChannelId;

	public static String getChannelId(Context context) {
		// An empty cached value is treated as absent, so it triggers a reload on each call.
		String channelID = cachedChannelId;
		if (!TextUtils.isEmpty(channelID))
			return channelID;
		cachedChannelId = loadChannelId(context);
		return cachedChannelId;
	}

	private static int channelType = 0;

	public static final int TYPE_SHOW = 1;
	public static final int TYPE_FENG = 2;
	public static final int TYPE_ZHIFU = 3;
	public static final int TYPE_CHAO = 4;
	public static final int TYPE_PINK = 5;
	public static final int TYPE_SPRING = 6;
	public static final int TYPE_BOOM_SHOW = 8;
	public static final int TYPE_SUI_FENG = 9;
	public static final int TYPE_YETU = 10;

	public static String loadChannelId(Context context) {
		String qid = UtilManager.getInstance().getPreferences(context).getString(ZhiboContext.QID);
		// This is reset before matching, so any prefix not listed below leaves the type as
		// TYPE_SHOW.
		channelType = TYPE_SHOW;
		if (qid == null) {
			// 默认情况下，包括qid是空和未定义的情况，都使show渠道。
			channelId = "show20000";
		} else if (qid.startsWith("show")) {
			channelId = "show20000";
		} else if (qid.startsWith("feng")) {
			channelId = "feng25000";
			channelType = TYPE_FENG;
		} else if (qid.startsWith("zhif")) {
			channelId = "zhif28000";
			channelType = TYPE_ZHIFU;
		} else if (qid.startsWith("chao")) {
			channelId = "chao29000";
			channelType = TYPE_CHAO;
		} else if (qid.startsWith("pink")) {
			channelId = "pink26000";
			channelType = TYPE_PINK;
		} else if (qid.startsWith("spring")) {
			channelId = "spring27000";
			channelType = TYPE_SPRING;
		} else if (qid.startsWith("boom")) {
			channelId = "show20000";
			channelType = TYPE_BOOM_SHOW;
		} else if (qid.startsWith("suif")) {
			channelId = "suif21000";
			channelType = TYPE_SUI_FENG;
		} else if (qid.startsWith("yetu")) {
			channelId = "yetu22000";
			channelType = TYPE_YETU;
		} else {
			channelId = "show20000";
		}

		// A channel written into the APK by Walle takes precedence over the qid.
		String qid2 = WalleChannelReader.getChannel(context.getApplicationContext(), channelId);
		// If Walle returns the channel it was given as the fallback, no APK channel is assumed.
		if (qid2.compareTo(channelId) != 0)
			return qid2;

		return channelId;
	}

	private static int cachedChannelType = -1;

	public static int getChannelType(Context context) {
		if (cachedChannelType != -1)
			return cachedChannelType;

		// This local shadows the static channelId; it holds the preference key, not a channel.
		String channelId = ZhiboContext.QID;
		String qid = UtilManager.getInstance().getPreferences(context).getString(channelId);
		if (qid == null) {
			// 默认情况下，包括qid是空和未定义的情况，都使show渠道。
			cachedChannelType = TYPE_SHOW;
		} else if (qid.startsWith("feng")) {
			cachedChannelType = TYPE_FENG;
		} else if (qid.startsWith("zhif")) {
			cachedChannelType = TYPE_ZHIFU;
		} else if (qid.startsWith("chao")) {
			cachedChannelType = TYPE_CHAO;
		} else if (qid.startsWith("pink")) {
			cachedChannelType = TYPE_PINK;
		} else if (qid.startsWith("spring")) {
			cachedChannelType = TYPE_SPRING;
		} else if (qid.startsWith("boom")) {
			cachedChannelType = TYPE_BOOM_SHOW;
		} else if (qid.startsWith("suif")) {
			cachedChannelType = TYPE_SUI_FENG;
		} else if (qid.startsWith("yetu")) {
			cachedChannelType = TYPE_YETU;
		} else {
			cachedChannelType = TYPE_SHOW;
		}
		return cachedChannelType;
	}

	public static boolean isChao(Context context) {
		int type = getChannelType(context);
		return type == TYPE_CHAO;
	}

	public static boolean isFeng(Context context) {
		int type = getChannelType(context);
		return type == TYPE_FENG;
	}

	public static boolean isChannelDisabled(Context context) {
		return false;
	}

	public static boolean isBasicChannel(Context context) {
		// channelType is 0 only before loadChannelId first runs, so this lazily initializes it.
		if (channelType == 0) {
			getChannelId(context);
		}
		// This relies on the constant ordering: SHOW 1, FENG 2 and ZHIFU 3 are basic, and anything
		// from CHAO 4 upward is not.
		return channelType <= TYPE_ZHIFU;
	}

	/** The normalized channel the apk is for, e.g. "feng25000"; never null. */
	public static String getApkPkg(Context context) {
		getChannelId(context);
		return channelId;
	}

	/** Channels beyond the basic ones (show, feng, zhifu) use the alternate colour theme. */
	public static boolean isAlternateChannel(Context context) {
		return !isBasicChannel(context);
	}

	/** The channel id, or the normalized channel when no qid is stored (getChannelId then gives null). */
	public static String getChannel(Context context) {
		String id = getChannelId(context);
		return id != null ? id : getApkPkg(context);
	}

	/** The default channel: show, which a missing or unknown qid falls back to. */
	public static boolean isDefaultChannel(Context context) {
		return getChannelType(context) == TYPE_SHOW;
	}

	/** Feng (2) and boom show (8) have the animated bottom tabs (MainActivity.updateTabIcons). */
	public static boolean isAnimatedTabChannel(Context context) {
		int type = getChannelType(context);
		return type == TYPE_FENG || type == TYPE_BOOM_SHOW;
	}

	/** Pink and spring draw their own status bar colour, so the main screen goes under the bar. */
	public static boolean isImmersiveChannel(Context context) {
		return isPink(context) || isSpring(context);
	}

	public static boolean isTranslucentChannel(Context context) {
		return isChao(context);
	}

	public static boolean isFullscreenChannel(Context context) {
		return isYetu(context);
	}

	/** The channel with the in-room mini game (SGame) and the game discover tab. */
	public static boolean isGameChannel(Context context) {
		return getChannelType(context) == TYPE_BOOM_SHOW;
	}

	/** The channel without the anchor and user order entries. */
	public static boolean isOrderHiddenChannel(Context context) {
		return isBrivaTo(context);
	}

	public static boolean isPink(Context context) {
		int type = getChannelType(context);
		return type == TYPE_PINK;
	}

	public static boolean isSpring(Context context) {
		if (channelType == 0) {
			getChannelId(context);
		}
		return channelType == TYPE_SPRING;
	}

	public static boolean isBrivaTo(Context context) {
		int type = getChannelType(context);
		return type == TYPE_SUI_FENG;
	}

	public static boolean isYetu(Context context) {
		int type = getChannelType(context);
		return type == TYPE_YETU;
	}

	public static boolean isZhifu(Context context) {
		int type = getChannelType(context);
		return type == TYPE_ZHIFU;
	}

	/**
	 * 部分渠道不显示实名认证: the channels under app-store control.
	 */
	public static boolean isAuthHiddenChannel(Context context) {
		return com.brirovio.sina.libcommon.utils.YYBControlUtil.isYybControlled(context);
	}
}
