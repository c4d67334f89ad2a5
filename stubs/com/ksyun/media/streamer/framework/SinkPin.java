// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.framework;

/** The receiving end of a frame connection. */
public abstract class SinkPin<T> {
    private boolean connected;

    public synchronized void onConnected() {
        connected = true;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    synchronized void setDisconnected() {
        connected = false;
    }

    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);

    public abstract void onDisconnect(boolean recursive);
}
