/*
 * Runs a started, sticky service whose only job is to listen for the restart.dravonia.live
 * broadcast and then relaunch SplashScreenActivity as the root of a fresh task. The receiver is
 * created and registered on the first onStartCommand, and later starts return without registering
 * again. On the broadcast it starts the activity and stops this service, and onDestroy then
 * unregisters the receiver.
 */
package cn.valratia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.valratia.activity.SplashScreenActivity;

public class RestartService extends Service {
    BroadcastReceiver restartReceiver;
    public static final String ACTION = "restart.dravonia.live";

    public static void start(Context context) {
        Intent service = new Intent(context, RestartService.class);
        context.startService(service);
    }

    public RestartService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Failures from unregistering are ignored so that super.onDestroy still runs.
        try {
            unregisterReceiver(restartReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (restartReceiver != null) {
            return START_STICKY;
        }
        restartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent intentRestart = new Intent(context, SplashScreenActivity.class);
                // NEW_TASK is needed because the receiver's context is the service, not an
                // activity; CLEAR_TASK removes the task's existing activities.
                intentRestart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentRestart);
                Intent serviceIntent = new Intent(context, RestartService.class);
                context.stopService(serviceIntent);
            }
        };
        registerReceiver(restartReceiver, new IntentFilter(ACTION));
        return START_STICKY;
    }
}
