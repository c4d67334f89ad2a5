/*
 * Counts 30 seconds down on the main looper in 100 ms steps and reports to a handler registered
 * statically with setHandler. Register the handler and sequence before starting the service,
 * because onStartCommand reads the sequence at that moment. Each start cancels any pending tick
 * and resets the time, so a restart mid-run begins a fresh full window for the newest sequence.
 * The last tick clears isTiming, reports the end and stops the service.
 */
package cn.valratia.zhiboservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * The 30-second window of the gift dialog's repeat-send button: while it runs it sends the time
 * left (message 1001, in obj) to the dialog's handler, and at the end message 1002 with the gift
 * sequence it was started for (arg1).
 */
public class ZhiboGetCodeService extends Service {
    /**
     * In milliseconds. 30000 / 100 gives 300 ticks: the first 299 send 1001 with 29900 down to 100
     * left, and the 300th reaches 0 and sends 1002.
     */
    private static final int TOTAL = 30000;
    private static final int STEP = 100;
    public static boolean isTiming = false;
    /**
     * Static so the dialog can register before the service exists; every run posts to whichever
     * handler is set when it sends.
     */
    private static Handler handler;
    private static int sequence;

    private final Handler ticker = new Handler(Looper.getMainLooper());
    private int remaining;
    private int runSequence;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= STEP;
            if (remaining > 0) {
                send(1001, remaining);
                ticker.postDelayed(this, STEP);
            } else {
                isTiming = false;
                send(1002, 0);
                stopSelf();
            }
        }
    };

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler h, int seq) {
        handler = h;
        sequence = seq;
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void send(int what, int left) {
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage(what);
            // A boxed Integer of milliseconds left; it is 0 for the 1002 message.
            msg.obj = left;
            msg.arg1 = runSequence;
            h.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ticker.removeCallbacks(tick);
        remaining = TOTAL;
        // Copied at start, so a later setHandler with a new sequence does not change the arg1 of
        // this run's messages.
        runSequence = sequence;
        isTiming = true;
        ticker.postDelayed(tick, STEP);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ticker.removeCallbacks(tick);
        isTiming = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
