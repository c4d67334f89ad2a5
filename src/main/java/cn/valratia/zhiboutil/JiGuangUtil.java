package cn.valratia.zhiboutil;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the push service's user alias is kept: only while this app may show notifications.
 */
public class JiGuangUtil {

    /**
     * A null context counts as notifications off.
     */
    public static boolean useGeTui(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
