/*
 * Draws a camera frame from an external OES texture into an RGBA texture attached to a frame
 * buffer. init builds the program once and builds the target at the given size.
 * adjustTextureBuffer and calculateVertexBuffer rewrite the shared coordinate buffers that
 * preProcess draws with. destroyFrameBuffers frees the target so that the next init recreates it.
 * Every GL method needs a current context on the calling thread.
 */
package syvavan.senseme.com.effects.display.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture into a 2D texture of the preview size, rotated and
 * mirrored as the camera needs, for the effects engine to work on; optionally reads the pixels back.
 * Call its GL methods on the GL thread.
 */
public class STGLRender {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "  gl_Position = position;\n" +
            "  textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Sampling a samplerExternalOES needs the extension directive on the first line, because a
     * plain sampler2D cannot read the camera texture.
     */
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs with CUBE so that the bottom vertices sample t=1 and the top ones t=0, which flips the
     * image vertically against the plain GL mapping.
     */
    private static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Both buffers are rewritten in place by the adjust and calculate methods and read by
     * preProcess, so those calls take effect on the next draw.
     */
    private final FloatBuffer vertexBuffer = floatBuffer(CUBE);
    private final FloatBuffer textureBuffer = floatBuffer(TEXTURE_NO_ROTATION);
    private int program;
    private int width;
    private int height;
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in native order, in a direct buffer, which glVertexAttribPointer
        // needs in order to read client memory.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Prepares the program and a frame buffer of the preview size. */
    public void init(int width, int height) {
        // The program survives re-init and is never rebuilt; only the frame buffer follows the
        // size.
        if (program == 0) {
            program = createProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        }
        // A size change drops the old target so that the block below makes one at the new size; an
        // equal size keeps the existing target.
        if (frameBuffers != null && (this.width != width || this.height != height)) {
            destroyFrameBuffers();
        }
        this.width = width;
        this.height = height;
        if (frameBuffers == null) {
            frameBuffers = new int[1];
            frameBufferTextures = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffers, 0);
            GLES20.glGenTextures(1, frameBufferTextures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering without mipmaps plus clamp-to-edge wrapping keeps a
            // non-power-of-two texture complete in OpenGL ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBufferTextures[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /** Texture coordinates for a camera image rotated by rotation degrees, flipped as asked. */
    public void adjustTextureBuffer(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TEXTURE_NO_ROTATION.clone();
        // Normalises any angle to whole quarter turns: -90 gives 270 and 3 turns, 450 gives 1
        // turn, and 100 is truncated to 1 turn.
        int turns = ((rotation % 360) + 360) % 360 / 90;
        for (int t = 0; t < turns; t++) {
            // one quarter turn clockwise: corners move bl->tl, br->bl, tl->tr, tr->br
            float[] turned = new float[8];
            // Starting from {0,1, 1,1, 0,0, 1,0}, one turn yields {1,1, 1,0, 0,1, 0,0}.
            int[] from = {1, 3, 0, 2};
            for (int i = 0; i < 4; i++) {
                turned[i * 2] = coords[from[i] * 2];
                turned[i * 2 + 1] = coords[from[i] * 2 + 1];
            }
            coords = turned;
        }
        for (int i = 0; i < 4; i++) {
            // The flips apply after rotation, to the rotated coordinates, so a horizontal flip
            // mirrors s whatever the angle.
            if (flipHorizontal) coords[i * 2] = 1f - coords[i * 2];
            if (flipVertical) coords[i * 2 + 1] = 1f - coords[i * 2 + 1];
        }
        // clear resets position and limit before the 8 floats go in, and position(0) lets GL read
        // from the start.
        textureBuffer.clear();
        textureBuffer.put(coords).position(0);
    }

    /** Vertices that fill a display of displayWidth x displayHeight with the image, cropping its overflow. */
    public void calculateVertexBuffer(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        float[] cube = CUBE.clone();
        // Any zero or negative size keeps the plain full-screen quad.
        if (displayWidth > 0 && displayHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            // The larger ratio scales the image to cover the display. A 1080x1080 display and a
            // 720x1280 image give a ratio of 1.5, so x = 1 and y is about 1.78; the vertices then
            // reach past clip space and the top and bottom are cropped.
            float ratio = Math.max((float) displayWidth / imageWidth, (float) displayHeight / imageHeight);
            float x = imageWidth * ratio / displayWidth;
            float y = imageHeight * ratio / displayHeight;
            for (int i = 0; i < 4; i++) {
                cube[i * 2] *= x;
                cube[i * 2 + 1] *= y;
            }
        }
        vertexBuffer.clear();
        vertexBuffer.put(cube).position(0);
    }

    /**
     * Draws the external texture into the frame buffer and returns its texture; with a buffer the
     * pixels (RGBA) are read into it too. Without init the texture is returned unchanged.
     */
    public int preProcess(int textureId, ByteBuffer buffer) {
        // Before init, or after destroyFrameBuffers, nothing is drawn and the input id is
        // returned.
        if (frameBuffers == null || program == 0) {
            return textureId;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The sampler reads texture unit 0, where the camera texture was bound just above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        // The viewport stays at the frame buffer size after return, so a caller drawing elsewhere
        // must set its own.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (buffer != null) {
            // The pixels are read while the frame buffer is still bound, and the buffer must have
            // room for width * height * 4 bytes from its position.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameBufferTextures[0];
    }

    /**
     * Frees the target texture and frame buffer but keeps the program; a later init makes a new
     * pair.
     */
    public void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(1, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
