/*
 * Rendering happens on demand: onDrawFrame here only clears, and subclasses draw the picture. The
 * view size comes from onSurfaceChanged, and the picture size is set by subclasses. Both feed the
 * filter through updateFilterSize and the quad scale in fill. updateVertexBuffers and
 * updateBackBuffers run the same computation into separate buffer pairs, so the screen and the
 * output can differ in rotation and mirroring.
 */
package com.ixnono.magicfilter.widget.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view under the filter camera: renders on demand on its own GL thread, keeps the view and
 * picture sizes, and the vertex and texture buffers that place the picture in the view by its
 * scale type, rotation and mirroring (one pair for the screen, one "back" pair for the output).
 */
public class MagicBaseViewEx extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * FIT_XY stretches the picture to the view. CENTER_INSIDE scales by the smaller ratio so the
     * whole picture shows with bars. CENTER_CROP scales by the larger ratio so the quad overfills
     * the view and its edges are clipped.
     */
    public enum ScaleType { FIT_XY, CENTER_INSIDE, CENTER_CROP }

    /**
     * Corners run bottom-left, bottom-right, top-left, top-right, which is the order a four-vertex
     * triangle strip needs; COORDINATES gives each corner its matching texture corner.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDINATES = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected GPUImageFilter filter;
    protected int filterType;
    /**
     * -1 equals OpenGlUtils.NO_TEXTURE, meaning no texture yet.
     */
    protected int textureId = -1;
    protected FloatBuffer vertexBuffer, textureBuffer, vertexBufferBack, textureBufferBack;
    protected int viewWidth, viewHeight, imageWidth, imageHeight;
    protected ScaleType scaleType = ScaleType.FIT_XY;
    /**
     * Null until the first onSurfaceCreated, which stores the renderer's context so it can be used
     * outside the GL thread.
     */
    public EGLContext eglContext;

    public MagicBaseViewEx(Context context) {
        this(context, null);
    }

    public MagicBaseViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertexBuffer = buffer(CUBE);
        textureBuffer = buffer(COORDINATES);
        vertexBufferBack = buffer(CUBE);
        textureBufferBack = buffer(COORDINATES);
        // GLSurfaceView requires this before setRenderer, and the GLES20 shaders of the filters
        // need a version 2 context.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // A frame is drawn only after requestRender or a surface change.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        // Mirroring is done in texture coordinates and the quad scale stays positive, so the quad
        // keeps its winding and is not culled.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        eglContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        // The vertex buffers are not refilled here; their scale still reflects the view size at
        // the last update call.
        updateFilterSize();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /** Picks the filter by type; 0 is none. The pass-through chain takes every type. */
    public boolean setFilter(int filterType) {
        // Only records the type and always returns true.
        this.filterType = filterType;
        return true;
    }

    protected void updateFilterSize() {
        // Does nothing until a subclass assigns a filter.
        if (filter != null) {
            filter.setOutputSize(viewWidth, viewHeight);
            filter.setInputSize(imageWidth, imageHeight);
        }
    }

    protected void updateVertexBuffers(int rotation, boolean flipHorizontal, boolean flipVertical) {
        fill(vertexBuffer, textureBuffer, rotation, flipHorizontal, flipVertical);
    }

    protected void updateBackBuffers(int rotation, boolean flipHorizontal, boolean flipVertical) {
        fill(vertexBufferBack, textureBufferBack, rotation, flipHorizontal, flipVertical);
    }

    private void fill(FloatBuffer vertices, FloatBuffer coordinates, int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] texture = rotate(rotation, flipHorizontal, flipVertical);
        float scaleX = 1f, scaleY = 1f;
        // With FIT_XY or any zero size, the scale stays 1 and the quad fills the view.
        if (scaleType != ScaleType.FIT_XY && viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float ratioWidth = (float) viewWidth / imageWidth;
            float ratioHeight = (float) viewHeight / imageHeight;
            // Example with a 1080x1920 view and a 1280x720 image: the ratios are 0.84375 and
            // 2.667. CENTER_CROP gives scaleX 3413/1080 ≈ 3.16 and scaleY 1. CENTER_INSIDE gives
            // scaleX 1 and scaleY 608/1920 ≈ 0.317.
            float ratio = scaleType == ScaleType.CENTER_CROP ? Math.max(ratioWidth, ratioHeight) : Math.min(ratioWidth, ratioHeight);
            // Scales are relative to the view: above 1 the corners pass clip space and GL clips
            // them, below 1 bars remain.
            scaleX = Math.round(imageWidth * ratio) / (float) viewWidth;
            scaleY = Math.round(imageHeight * ratio) / (float) viewHeight;
        }
        float[] cube = new float[CUBE.length];
        for (int i = 0; i < CUBE.length; i += 2) {
            cube[i] = CUBE[i] * scaleX;
            cube[i + 1] = CUBE[i + 1] * scaleY;
        }
        // clear resets position and limit before the eight floats are written, and position(0)
        // rewinds the buffer for drawing.
        vertices.clear();
        vertices.put(cube).position(0);
        coordinates.clear();
        coordinates.put(texture).position(0);
    }

    /** The texture coordinates of CUBE's corners turned by the rotation (clockwise) and mirrored. */
    static float[] rotate(int rotation, boolean flipHorizontal, boolean flipVertical) {
        // Normalises the angle to 0–359 before counting quarter turns: -90 becomes 270 (3 turns),
        // 450 becomes 90 (1 turn), and 100 rounds down to 1 turn.
        int turns = ((rotation % 360) + 360) % 360 / 90;
        // Cloned so the shared COORDINATES array is never changed.
        float[] coordinates = COORDINATES.clone();
        for (int t = 0; t < turns; t++) {
            for (int i = 0; i < coordinates.length; i += 2) {
                float x = coordinates[i];
                // Each turn maps (x, y) to (y, 1 - x), for example (0,0) to (0,1) and (1,0) to
                // (0,0).
                coordinates[i] = coordinates[i + 1];
                coordinates[i + 1] = 1f - x;
            }
        }
        // Mirroring is applied after the rotation, so it flips along the axes of the rotated
        // result.
        for (int i = 0; i < coordinates.length; i += 2) {
            if (flipHorizontal) {
                coordinates[i] = 1f - coordinates[i];
            }
            if (flipVertical) {
                coordinates[i + 1] = 1f - coordinates[i + 1];
            }
        }
        return coordinates;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
