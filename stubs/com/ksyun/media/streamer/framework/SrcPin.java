// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.framework;

import java.util.ArrayList;
import java.util.List;

/** The sending end of a frame connection: hands formats and frames to every connected sink. */
public class SrcPin<T> {
    private final List<SinkPin<T>> sinks = new ArrayList<SinkPin<T>>();
    private Object format;

    public synchronized void connect(SinkPin<T> sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
            sink.onConnected();
            if (format != null) {
                sink.onFormatChanged(format);
            }
        }
    }

    public synchronized boolean isConnected() {
        return !sinks.isEmpty();
    }

    public synchronized void disconnect(boolean recursive) {
        for (SinkPin<T> sink : new ArrayList<SinkPin<T>>(sinks)) {
            sink.setDisconnected();
            sink.onDisconnect(recursive);
        }
        sinks.clear();
    }

    public synchronized void onFormatChanged(Object format) {
        this.format = format;
        for (SinkPin<T> sink : sinks) {
            sink.onFormatChanged(format);
        }
    }

    public synchronized void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : sinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
