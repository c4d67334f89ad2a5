// Stand-in for the ReYun tracking SDK (com.reyun.sdk), which no registry serves. An analytics
// service is not rebuilt: starting it records and sends nothing. Called members only.
package com.reyun.sdk;

import android.content.Context;

public class ReYunTrack {

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
    }
}
