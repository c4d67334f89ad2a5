package notify;

import android.app.NotificationChannel;

public final class ChannelFactory {

    /**
     * 创建 Channel
     *
     * @param channelId   id
     * @param channelName 名称
     * @param importance  重要程度
     */
    public static NotificationChannel createChannel(String channelId, CharSequence channelName, int importance) {
        // NotificationChannel exists only from API 26, so callers must guard lower API levels
        // before calling this.
        return new NotificationChannel(channelId, channelName, importance);
    }
}
