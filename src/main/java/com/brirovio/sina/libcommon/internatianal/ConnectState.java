/*
 * Carries a connection result, received by InternationalProxyService.onConnectState, which reads
 * isConnected and isTimeout.
 */
package com.brirovio.sina.libcommon.internatianal;

public class ConnectState {
    private boolean connected;
    private int state;

    public static final int TYPE_NULL = 0;
    public static final int TYPE_TIMEOUT = 1;
    public static final int TYPE_ABORT = 2;

    public ConnectState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isTimeout() {
        return state == TYPE_TIMEOUT;
    }

}
