/*
 * Receives the outcome of a room login: success, timeout or failure.
 */
package com.brirovio.sina.libcommon.callback;

/**
 * 登录回调
 */
public interface UserLoginRoomCallback {
    void onLoginTimeOut(int toInt);
    void onLoginSucc();
    void onLoginFailed(int res, Object reason);
}
