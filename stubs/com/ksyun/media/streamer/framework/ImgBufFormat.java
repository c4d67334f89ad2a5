// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.framework;

public class ImgBufFormat {
    public final int format;
    public final int width;
    public final int height;

    public ImgBufFormat(int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }
}
