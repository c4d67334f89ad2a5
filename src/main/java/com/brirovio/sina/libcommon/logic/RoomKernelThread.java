/*
 * Runs as an Android service whose first start creates a named background HandlerThread. It posts
 * AppKernelManager.initProcesses as that thread's first task and keeps a Handler through which
 * type-2 messages make the room kernel solve its pending tasks. Later start commands find it
 * initialised and change nothing, and sServer exposes the running service statically.
 */
package com.brirovio.sina.libcommon.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

public class RoomKernelThread extends Service {

    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 3;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG = 4;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 2;

    public RoomKernelThread() {
        initialized = false;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, RoomKernelThread.class);
        context.startService(intent);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The initialised flag makes this one-shot per service instance, so repeated startService
     * calls create no extra threads.
     */
    public void onInit(String threadName) {
        if (initialized) {
            return;
        } else {
            sServer = this;
            initialized = true;
            handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new android.os.Handler.Callback() {

                // Only type 2 is handled; returning false lets the Handler's own handleMessage run
                // as well.
                public boolean handleMessage(Message msg) {
                    msg.getData();
                    int type = msg.what;
                    switch (type) {
                        case TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS: // '\002'
                            AppKernelManager.roomKernel.solveTask();
                            break;
                    }
                    return false;
                }
            });
            handler.post(new Runnable() {

                public void run() {
                    AppKernelManager.initProcesses();
                }

            });
            return;
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it; a later
     * launch starts it again.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        onInit("RoomKernelThread");
        return START_NOT_STICKY;
    }

    private boolean initialized;
    private Handler handler;
    private HandlerThread handlerThread;
    public static RoomKernelThread sServer;
}
