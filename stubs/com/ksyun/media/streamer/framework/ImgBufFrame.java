// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/** One video frame held in memory. */
public class ImgBufFrame {
    public final ImgBufFormat format;
    public final ByteBuffer buf;
    public final long pts;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
