// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.util.gles;

import java.util.HashMap;
import java.util.Map;

/** Hands out texture ids for frame buffers and keeps track of the locked ones. */
public class FboManager {
    private int nextTexture = 1;
    private final Map<Integer, Integer> framebuffers = new HashMap<Integer, Integer>();

    public synchronized int getTextureAndLock(int width, int height) {
        int texture = nextTexture++;
        framebuffers.put(texture, texture);
        return texture;
    }

    public synchronized int getFramebuffer(int texture) {
        Integer fb = framebuffers.get(texture);
        return fb == null ? -1 : fb;
    }

    public synchronized void unlock(int texture) {
        framebuffers.remove(texture);
    }

    public synchronized int getLockedCount() {
        return framebuffers.size();
    }
}
