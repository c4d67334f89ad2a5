/*
 * Immutable event telling whether the network is connected, read through isConnected.
 */
package com.brirovio.sina.libcommon.event;

public class EventNetState {
    private final boolean connected;

    public EventNetState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
