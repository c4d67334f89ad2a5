/*
 * Receives room login results and performs room logout. The constructor registers the instance
 * with the BaseProcess singleton as its login callback. Each callback posts an EventEnterRoom
 * where applicable and forwards a message through hook to the JNICallBackManager given to
 * setJniCallBackManager, which must be set before anything is delivered. Logout releases media
 * through the BinManager's room bin, then logs the user out of the room.
 */
package com.brirovio.sina.libcommon.bin;

import android.os.Handler;

import com.brirovio.sina.libcommon.callback.UserLoginRoomCallback;
import com.brirovio.sina.libcommon.event.EventEnterRoom;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 作用
 * 提供进入房间的登录相关操作
 * 这里包括退出房间登录
 */

public class RoomLoginBin implements UserLoginRoomCallback {
    // 进入房间登录成功
    public static final int MSG_ROOM_LOGIN_SUC = 203;
    // 退出房间
    public static final int MSG_ROOM_LOGOUT = 204;
    // 进入房间失败
    public static final int MSG_ROOM_LOGIN_FAIL = 201;
    // 进入房间超时
    public static final int MSG_ROOM_LOGIN_TIMEOUT = 202;
    private static final String TAG = "RoomLoginBin";
    private final BinManager _manager;
    private JNICallBackManager mJniCallBackManager;

    public RoomLoginBin(BinManager manager) {
        _manager = manager;
        // Assigning the shared field means the most recently constructed instance replaces any
        // earlier one as the receiver of login callbacks.
        BaseProcess.getInstance()._userLoginRoomCallback = this;
    }

    /**
     * Returns the dispatch result, or false when no manager is set, in which case the message is
     * dropped.
     */
    public boolean hook(int msgWhat, Object msg, final boolean doWork,
                        int delayMillisconds) {
        if (mJniCallBackManager != null) {
            return mJniCallBackManager.dispatchWithDelay(msgWhat, msg, doWork,
                    delayMillisconds);
        }
        return false;
    }

    /**
     * 开一个子线程，通过handler退出房间登录
     */
    public void logoutRoom(final Handler handler) {
        // The new thread only posts to the handler, so the logout itself runs on the handler's
        // thread. The logout message follows with delay 200, and it is sent even when logoutRoom
        // returns early for lack of a current user.
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UtilLog.d(TAG, "logoutRoom (hander) called ");
                        logoutRoom();
                        hook(MSG_ROOM_LOGOUT, "", true, 200);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onLoginFailed(int res, Object reason) {
        UtilLog.d("Login", "onLoginFailed ********************");
        EventBus.getDefault().post(new EventEnterRoom(false));
        // reason must be a byte array holding UTF-8 text, and any other type throws
        // ClassCastException. The result code, the decoded text and the value 1 go out together as
        // one Object array.
        String str = new String((byte[]) reason, StandardCharsets.UTF_8);
        hook(MSG_ROOM_LOGIN_SUC, new Object[]{res, str, 1}, false, 5);
    }

    @Override
    public void onLoginSucc() {
        EventBus.getDefault().post(new EventEnterRoom(true));
        UtilLog.d("Login", "onLoginSucc ********************");
        hook(MSG_ROOM_LOGIN_SUC, null, true, 0);
    }

    @Override
    public void onLoginTimeOut(int step) {
        hook(MSG_ROOM_LOGIN_TIMEOUT, step, true, 5);
    }

    public void setJniCallBackManager(JNICallBackManager jniCallBackManager) {
        this.mJniCallBackManager = jniCallBackManager;
    }

    /**
     * 退出房间登录
     */
    public void logoutRoom() {
        long beginTime = System.currentTimeMillis();

        // 标示从房间退出 需要重置标示
        Constant.isBackFromRoom = false;

        // 关闭视频视频的流/关闭音频接受 发送
        _manager._roomInBin.closeMedia();
        // 清理sdk的handler
        _manager._roomInBin.releaseHandler();
        // Media and SDK handlers are released before this check, so they are shut down even when
        // no user is logged in.
        InfoLocalUser local = AppKernelManager.currentUser;
        if (local == null) {
            return;
        }

        local.setMbyPower((short) 0);
        if (AppKernelManager.currentUser.getInfoRoom() != null) {
            // The room id is narrowed to int for the kernel logout, and the room info is cleared
            // only after that call, while the id is still available.
            AppKernelManager.baseKernel.logOut((int) AppKernelManager.currentUser
                    .getInfoRoom().getId());
            AppKernelManager.currentUser.getInfoRoom().clear();
        }

        long endTime = System.currentTimeMillis();
        // Elapsed time is logged in seconds; for example, 1500 ms gives 1.5.
        UtilLog.d(TAG, "2015.9.29------ logoutRoom time：" + (endTime - beginTime) / 1000.0);
    }


}
