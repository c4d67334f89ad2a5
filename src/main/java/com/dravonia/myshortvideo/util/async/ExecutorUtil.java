/*
 * Singleton that sends work either to the Android main thread or to a cached thread pool made on
 * first background request. runOnUiThread runs the task inline when already on the main looper and
 * otherwise posts it through a Handler bound to the main looper; runOnBackgroundThread submits it
 * to the pool and logs any exception thrown while submitting.
 */
package com.dravonia.myshortvideo.util.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 *
 *
 * 线程池
 */

public class ExecutorUtil implements ExecutorInterface {

    private String logTag = ExecutorUtil.class.getSimpleName();
    private ExecutorService executorService;

    private static final ExecutorUtil instance = new ExecutorUtil();

    private ExecutorUtil() {
    }

    private Handler newMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private void ensureThreadPool() {
        if (executorService == null){
            executorService = Executors.newCachedThreadPool();
        }
    }

    public static ExecutorUtil getInstance() {
        return instance;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {

        // On the main thread the task runs synchronously, before this method returns.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Handler mainHandler = newMainHandler();
            try {
                mainHandler.post(runnable);
            } catch (Exception e) {
                Log.d(logTag, "update UI task fail. " + e.getMessage());

            }
        }
    }

    @Override
    public void runOnBackgroundThread(Runnable runnable) {
        ensureThreadPool();
        try {
            executorService.execute(runnable);
        } catch (Exception e) {
            Log.d(logTag, "runnable stop running unexpected. " + e.getMessage());
        }
    }
}
