/*
 * Runs a 30-second countdown for a registered Handler, stepping by 100 ms on a Timer. Callers pass
 * the handler and an extra int to setHandler before starting the service. Each tick sends
 * IN_RUNNING with the remaining milliseconds as obj. Once the count drops below zero, END_RUNNING
 * is sent with the extra int in arg1 and the service stops itself. The static isTiming flag keeps
 * a second start from scheduling the task again.
 */
package com.brirovio.sina.libcommon.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZhiboGetCodeService extends Service {
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;
	public static final int DEFAULT =30000;
	public static boolean isTiming=false;
	/**
	 * A weak reference, so the service does not keep the caller's Handler alive.
	 */
	private static WeakReference<Handler> handlerRef;
	private static int countdown =30000;
	private static int extraArg;

	private Timer timer;
	private TimerTask timerTask;

	public static Handler getHandler() {
		if (handlerRef == null) {
			return null;
		}
		return handlerRef.get();
	}

	public static void setHandler(Handler handler, int arg) {
		handlerRef = new WeakReference<Handler>(handler);
		extraArg = arg;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		countdown = DEFAULT;

		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				try {

					// Runs on the Timer thread. If the handler has been collected, get returns
					// null and the exception is swallowed, so that tick does not advance the
					// countdown.
					handlerRef.get().obtainMessage(IN_RUNNING, countdown)
							.sendToTarget();

					if (countdown <= DEFAULT && countdown >= 0) {
						// Values go 30000, 29900 and so on down to 0, then -100. The first value
						// sent is 30000, and END_RUNNING follows the tick that sent 0.
						countdown -= 100;
					}

					if (countdown < 0) {
						Message msg = handlerRef.get()
								.obtainMessage(END_RUNNING);
						msg.arg1 = extraArg;
						msg.sendToTarget();
						stopTimer();
					}
				} catch (Exception e) {

				}
			}

		};
	}

	@Override
	public void onDestroy() {

		if (timer != null) {
			timer.cancel();
		}
		isTiming = false;
		Log.d("MainAc", "onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Only the first start schedules the task, since a TimerTask can be scheduled only once.
		if (!isTiming) {

			timer.schedule(timerTask, 0, 100);

			isTiming = true;
		}
	}

	public void stopTimer() {
		// Resets the shared static countdown so the next run starts at 30000; onCreate resets it
		// as well.
		if (countdown < 0) {
			countdown = DEFAULT;
		}
		if (timer != null) {
			timer.cancel();
		}
		isTiming = false;
		this.stopSelf();
	}

	/**
	 * 判断某个服务是否正在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			
			// Compares against the fully qualified class name of each running service.
			if (className.equals(serviceList.get(i).service.getClassName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
