package cn.valratia.controller;

import android.content.Intent;
import android.os.Handler;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.bin.BinManager;
import cn.valratia.info.InfoTask;

/**
 * The room's media commands. Logout, opening a mic's video and sending video frames go through
 * ControllerService's queue (started on first use); creating and closing a mic and connecting
 * to the AVS server run at once on the caller's thread, so they keep their order with what the
 * caller queues next.
 */
public class TaskManager {
    public static final int TYPE_ROOM_LOGOUT = 31;
    public static final int TYPE_ROOM_MEIDA_OPENVIDEO = 53;
    public static final int TYPE_ROOM_SEND_VIDEO = 63;

    /**
     * Set only once startService was called; never reset.
     */
    private static boolean serviceStarted;

    private static void addTask(int type, Object obj, Handler handler) {
        // Without an application the task is still queued but the service is not started; a later
        // call tries again.
        if (!serviceStarted && MyApplication.application != null) {
            MyApplication.application.startService(new Intent(MyApplication.application, ControllerService.class));
            serviceStarted = true;
        }
        ControllerService.addTask(new InfoTask(type, obj, handler));
    }

    public static void roomLogout(Handler handler) {
        addTask(TYPE_ROOM_LOGOUT, null, handler);
    }

    public static void meidaOpenVideo(int micIndex) {
        // micIndex goes in boxed as the task's object.
        addTask(TYPE_ROOM_MEIDA_OPENVIDEO, micIndex, null);
    }

    public static void SendVideoByte(Handler handler, byte[] data, boolean keyFrame) {
        // Frame bytes and the key-frame flag travel together in one MediaData.
        addTask(TYPE_ROOM_SEND_VIDEO, new InfoTask.MediaData(data, keyFrame), handler);
    }

    /**
     * Runs at once, not queued, so the mic exists before an open queued after it.
     */
    public static void meidaCreateMic(int micIndex) {
        BinManager.getInstance()._roomInBin.createAvsMicIndex(micIndex);
    }

    public static void mediaCloseMic(int micIndex) {
        BinManager.getInstance()._roomInBin.closeAvsMic(micIndex);
    }

    public static void connAvs(Handler handler) {
        // Runs on the caller's thread; the handler is passed through to receive the result.
        BinManager.getInstance()._roomInBin.openAvsMeida(handler);
    }
}
