/*
 * A single callback reporting a status change as a long and a byte result.
 */
package cn.valratia.callback;

/**
 * 设置状态回调的函数
 */
public interface UserStatusChangeCallback {
    void onStatusChanged(long tol, byte nRet);
}
