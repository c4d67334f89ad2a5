package cn.valratia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the stream-pull signing parameters (method key and CDN type) that the players append to a
 * room's stream address. The main screen starts it; while no key has been handed out, sParamKey
 * stays null and the players use the plain address.
 */
public class ClientInfoService extends Service {
    /**
     * Shared statics the players read; null means no key was handed out, so they use the plain
     * address.
     */
    public static String sParamKey = null;
    public static int sType = 0;

    public static void intentToStart(Context context) {
        context.startService(new Intent(context, ClientInfoService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // There is nothing to run, so the service stops at once; NOT_STICKY keeps the system from
        // restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
