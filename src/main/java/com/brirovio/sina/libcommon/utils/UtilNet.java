/*
 * Reports whether the device has a connected active network, through several aliases of one
 * method. It also maps a numeric channel type to a two-letter prefix.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilNet {

	public static boolean isNetworkAvailable(Context context) {
		// A null context, no connectivity service or no active network all count as offline.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean checkNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * The first two letters of the channel's name (ChannelUtil.TYPE_*), which a media server's name
	 * starts with when it serves that channel.
	 */
	public static String getChannelPrefix(int channelType) {
		// Example: channel type 3 gives "zh". Any value not listed, including 1, 7 and 8, gives
		// "sh".
		switch (channelType) {
			case 2: return "fe";
			case 3: return "zh";
			case 4: return "ch";
			case 5: return "pi";
			case 6: return "sp";
			case 9: return "su";
			case 10: return "ye";
			default: return "sh";
		}
	}
}
