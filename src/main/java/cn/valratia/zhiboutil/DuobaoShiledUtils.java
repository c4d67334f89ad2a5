/*
 * Returns true when the app's channel id, after TalneViaTrackUtils.extractCode, exactly equals one
 * of twelve fixed codes. A null context, a null channel or an empty extracted code gives false.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;

public class DuobaoShiledUtils {
    public static boolean isShieldedChannel(Context mContext) {
        String[] shiledChannels = new String[]{
                "20012",
                "25012",
                "29012",
                "28012",
                "20016",
                "25016",
                "28016",
                "29016",
                "20020",
                "25020",
                "28020",
                "29020"
        };
        if (mContext != null) {
            String channel = ChannelUtil.getChannelId(mContext);
            if (channel != null) {
                String channelId = TalneViaTrackUtils.extractCode(channel);
                // Uses plain string equality, so "25016" matches but "250160" or " 25016" does
                // not.
                for (int i = 0; i < shiledChannels.length; i++) {
                    String shel = shiledChannels[i];
                    if (!TextUtils.isEmpty(channelId) && channelId.equals(shel)){
                        return true;
                    }
                }

            }
        }
        return false;
    }
}
