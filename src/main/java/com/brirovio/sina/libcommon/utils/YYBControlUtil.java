/*
 * Returns true when the channel id contains "003" and does not start with "boom" (xm003 yes,
 * boom003 no), or when UtilSwitch's isYybControl is set.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;

public class YYBControlUtil {
    public static boolean isYybControlled(Context ctx) {
        return isTargetChannel(ChannelUtil.getChannelId(ctx)) || UtilSwitch.getInstance().isYybControl();
    }

    private static boolean isTargetChannel(String channelId) {
        if (channelId.startsWith("boom")) {
            return false;
        }
        return channelId.indexOf("003") != -1;
    }
}
