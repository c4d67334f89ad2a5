/*
 * Event posted on the EventBus carrying whether connecting to the audio server succeeded.
 */
package com.seltevel.audiodemo.tester;

public class EventConnectAudioServerState {
    boolean connected;

    public EventConnectAudioServerState(boolean connected) {
        this.connected = connected;
    }
}
