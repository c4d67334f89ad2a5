/*
 * Every draw depends on init having built a program on the GL thread. Until then, drawToSurface
 * returns false and drawToFrameBuffer hands back the input texture unchanged. Subclasses choose
 * the shader pair and the texture target they sample, while this class owns the quad drawing, the
 * texture matrix and one lazily made frame buffer. The frame buffer is created on the first
 * frame-buffer draw and rebuilt whenever the requested size changes. destroy releases the frame
 * buffer and the program.
 */
package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixnono.magicfilter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * A pass-through filter: draws a 2D texture, through its texture matrix, to the screen
 * (drawToSurface) or into its own frame buffer (drawToTexture), whose texture it returns.
 */
public class GPUImageFilter {
    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by
     * textureTransform, so the matrix can rotate, flip or crop the sampled area without moving the
     * quad. draw feeds two floats per attribute and GL fills z with 0 and w with 1, which keeps
     * the matrix's translation column in effect.
     */
    protected static final String VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}";
    /**
     * Samples a plain 2D texture; a subclass bound to another target supplies a fragment shader
     * with the matching sampler type.
     */
    protected static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    protected final int textureTarget;
    protected int program;
    protected int inputWidth, inputHeight, outputWidth, outputHeight;
    /**
     * Starts as identity in the constructor, so coordinates pass through untouched until
     * setTextureTransform copies a matrix in.
     */
    protected final float[] textureTransform = new float[16];
    /**
     * Both stay null until the first frame-buffer draw and hold one GL name each.
     */
    protected int[] frameBuffer, frameTexture;
    /**
     * Size of the current frame-buffer texture, compared in drawToFrameBuffer to decide whether to
     * rebuild it.
     */
    private int frameWidth, frameHeight;

    public GPUImageFilter() {
        this(VERTEX, FRAGMENT, GLES20.GL_TEXTURE_2D);
    }

    protected GPUImageFilter(String vertexShader, String fragmentShader, int textureTarget) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.textureTarget = textureTarget;
        Matrix.setIdentityM(textureTransform, 0);
    }

    /** Builds the program; on the GL thread. */
    public void init() {
        // loadProgram returns 0 on any compile or link failure, and the draw methods then skip
        // drawing instead of failing.
        program = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
    }

    /** Frees the program and frame buffer; on the GL thread. */
    public void destroy() {
        // Does nothing when no frame buffer was ever created, so destroy works after a failed init
        // too.
        destroyFrameBuffer();
        // Zero means no program, so a second destroy issues no delete.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /** Size of the surface drawn to. */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Size of the input picture. */
    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    /** Texture matrix applied to the texture coordinates. */
    public void setTextureTransform(float[] matrix) {
        // Copies exactly 16 floats into the filter's own array; a shorter array throws an
        // IndexOutOfBoundsException.
        System.arraycopy(matrix, 0, textureTransform, 0, 16);
    }

    /** Draws the texture to the current surface; returns false when nothing was drawn. */
    public boolean drawToSurface(int texture, FloatBuffer vertices, FloatBuffer coordinates) {
        // NO_TEXTURE is -1, so a texture that was never created draws nothing.
        if (program == 0 || texture == OpenGlUtils.NO_TEXTURE) {
            return false;
        }
        // Uses the output size; if setOutputSize was never called, the viewport is 0x0 and nothing
        // visible is drawn.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        draw(texture, vertices, coordinates);
        return true;
    }

    /** Draws the texture into this filter's frame buffer (output size) and returns its texture. */
    public int drawToTexture(int texture, FloatBuffer vertices, FloatBuffer coordinates) {
        return drawToFrameBuffer(texture, vertices, coordinates, outputWidth, outputHeight);
    }

    protected int drawToFrameBuffer(int texture, FloatBuffer vertices, FloatBuffer coordinates, int width, int height) {
        // Returning the input texture lets a chain of filters carry on with the unfiltered picture
        // when there is no program or no positive size.
        if (program == 0 || width <= 0 || height <= 0) {
            return texture;
        }
        // Example: after drawing at 720x1280, a call at 1080x1920 deletes the old pair and
        // allocates a new one, while a repeat at the same size reuses it.
        if (frameBuffer == null || frameWidth != width || frameHeight != height) {
            createFrameBuffer(width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        draw(texture, vertices, coordinates);
        // Rebinds the default frame buffer so later draws, such as drawToSurface, reach the
        // screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The filter owns this texture and deletes it on the next resize or destroy, so callers
        // must not keep it past those calls.
        return frameTexture[0];
    }

    private void draw(int texture, FloatBuffer vertices, FloatBuffer coordinates) {
        GLES20.glUseProgram(program);
        // Locations are looked up by name on every draw, so any subclass shader must declare
        // position, inputTextureCoordinate, textureTransform and inputImageTexture.
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound to 0.
        // Each vertex is two tightly packed floats (stride 0).
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        coordinates.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, coordinates);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"), 1, false, textureTransform, 0);
        // Texture unit 0 matches the value 0 given to the sampler uniform below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disables the attributes and unbinds the texture so the next filter's draw does not
        // inherit them.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(textureTarget, 0);
    }

    private void createFrameBuffer(int width, int height) {
        // Frees any previous pair first, so a size change does not leave the old names allocated.
        destroyFrameBuffer();
        frameBuffer = new int[1];
        frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        // Null data allocates uninitialised RGBA storage at four bytes per pixel, about 3.7 MB at
        // 720x1280.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // No mipmaps are made, so the minification filter must be a non-mipmap one for the texture
        // to be complete.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The size is recorded only after creation, so the comparison in drawToFrameBuffer always
        // describes the live texture.
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Nulling both arrays makes the next drawToFrameBuffer recreate them.
     */
    protected void destroyFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }
}
