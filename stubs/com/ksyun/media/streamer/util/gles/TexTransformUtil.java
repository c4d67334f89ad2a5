// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.util.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Texture coordinates for drawing a frame as is or flipped upside down. */
public class TexTransformUtil {
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] V_FLIP_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static FloatBuffer getTexCoordsBuf() {
        return toBuffer(TEX_COORDS);
    }

    public static FloatBuffer getVFlipTexCoordsBuf() {
        return toBuffer(V_FLIP_TEX_COORDS);
    }
}
