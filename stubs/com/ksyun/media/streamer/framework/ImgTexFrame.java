// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.framework;

/** One video frame held in a GL texture. */
public class ImgTexFrame {
    public final ImgTexFormat format;
    public final int textureId;
    public final float[] texMatrix;
    public final long pts;

    public ImgTexFrame(ImgTexFormat format, int textureId, float[] texMatrix, long pts) {
        this.format = format;
        this.textureId = textureId;
        this.texMatrix = texMatrix;
        this.pts = pts;
    }
}
