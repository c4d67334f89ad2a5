// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
// No GL thread here: queued events run at once on the caller's thread.
package com.ksyun.media.streamer.util.gles;

import java.util.ArrayList;
import java.util.List;

public class GLRender {

    public interface GLRenderListener {
        void onReady();

        void onSizeChanged(int width, int height);

        void onDrawFrame();

        void onReleased();
    }

    private final List<GLRenderListener> listeners = new ArrayList<GLRenderListener>();
    private final FboManager fboManager = new FboManager();

    public synchronized void addListener(GLRenderListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(GLRenderListener listener) {
        listeners.remove(listener);
    }

    public FboManager getFboManager() {
        return fboManager;
    }

    public void queueEvent(Runnable event) {
        event.run();
    }

    /** Tells the listeners the render surface has gone away. */
    public void release() {
        List<GLRenderListener> copy;
        synchronized (this) {
            copy = new ArrayList<GLRenderListener>(listeners);
        }
        for (GLRenderListener listener : copy) {
            listener.onReleased();
        }
    }
}
