package com.ixnono.magicfilter.filter.base;

import android.opengl.GLES11Ext;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Turns the camera's external texture into a 2D texture of the camera frame size. */
public class MagicCameraInputFilter extends GPUImageFilter {
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Corners in strip order: bottom-left, bottom-right, top-left, top-right. COORDINATES pairs
     * with them one to one, so no flip or rotation is applied.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDINATES = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer cube = buffer(CUBE);
    private final FloatBuffer coordinates = buffer(COORDINATES);
    private int bufferWidth, bufferHeight;

    public MagicCameraInputFilter() {
        // The camera's SurfaceTexture gives an external texture, which needs this target and the
        // samplerExternalOES shader.
        super(VERTEX, FRAGMENT_OES, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /** Size of the frame buffer the camera frame is drawn into. */
    public void setFrameBufferSize(int width, int height) {
        bufferWidth = width;
        bufferHeight = height;
    }

    /** Frees the frame buffer. */
    public void releaseFrameBuffer() {
        destroyFrameBuffer();
    }

    /** Draws the camera texture into the frame buffer and returns its 2D texture. */
    public int drawToTexture(int cameraTexture) {
        // setFrameBufferSize must be called first; both sizes start at 0.
        return drawToFrameBuffer(cameraTexture, cube, coordinates, bufferWidth, bufferHeight);
    }

    static FloatBuffer buffer(float[] values) {
        // 4 bytes per float in native byte order for GL; the position is reset so reads start at
        // the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
