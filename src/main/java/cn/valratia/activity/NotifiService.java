/*
 * Keeps a fixed ongoing notification, id 110, on screen while the service runs. onStartCommand
 * creates the notification channel where required and posts the notification. cancle removes it by
 * the same id, but it depends on the manager that onStartCommand set and onUnbind clears.
 */
package cn.valratia.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.brirovio.sina.libcommon.utils.UtilLog;

public class NotifiService extends Service
{
private static final String TAG = NotifiService.class.getSimpleName();

    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * A shared id lets cancle remove exactly the notification that onStartCommand posted.
     */
    private final int notificationId = 110;
    private final ServiceBinder binder = new ServiceBinder();
    /**
     * Uses the manager set in onStartCommand, so it fails if called before any start or after
     * onUnbind has nulled the field.
     */
    public void cancle()
    {
        notificationManager.cancel(notificationId);
    }

    /**
     * Has no members. Binding only hands this instance to the client.
     */
    public class ServiceBinder extends Binder
    {

    }

    @Override
    public IBinder onBind(Intent intent) {
        UtilLog.d(TAG, "NotifiService onBind");
        return binder;

    }

    @Override
    public void onCreate() {
        UtilLog.d(TAG, "NotifiService oncreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        UtilLog.d(TAG, "NotifiService onUnbind");
        notificationManager = null;
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilLog.d(TAG, "NotifiService onStartCommand");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later require a channel. TAG serves as both the channel id and its name,
        // and the builder refers to that same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, TAG).setSmallIcon(getApplicationInfo().icon).build();
        } else {
            notification = new Notification();
            notification.icon = getApplicationInfo().icon;
        }
        // FLAG_NO_CLEAR together with FLAG_ONGOING_EVENT keeps the user from swiping the
        // notification away.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // Each start command posts again under the same id, which replaces the earlier
        // notification instead of adding another.
        notificationManager.notify(notificationId, notification);
        return super.onStartCommand(intent, flags, startId);
    }
}
