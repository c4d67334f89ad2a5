/*
 * Wraps GLES 2.0 calls that create textures, compile and link shader programs, upload pixel
 * buffers, and read a texture back into bytes. Failures come back as sentinel values, not
 * exceptions: 0 for shader and program handles, and NO_TEXTURE or null for textures. Every method
 * assumes a GL context is current on the calling thread. The texture methods leave the last
 * touched texture bound, except readTextureBytes, which restores texture 0 and framebuffer 0.
 */
package com.syvavan.stmobile.engine.glutils;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLUtils {
    public static final int NO_TEXTURE = -1;
    /**
     * Passed as loadTexture's format argument to ask for a new texture instead of reusing one.
     */
    public static final int NOT_INIT = -1;
    public static final int ON_DRAWN = 1;

    /**
     * 创建按width*height大小的纹理,texture数组长度代表纹理数量
     * @param width 纹理宽度
     * @param height 纹理高度
     * @param texture 纹理名称
     * @param texture_type 纹理类型
     */
    public static void createTextures(int width, int height, int[] texture, int texture_type) {

        // Follows the same steps as GlUtil.initTextures: generate every name at once, then give
        // each one linear filtering, edge clamping, and zeroed width*height*4 RGBA storage.
        int tex_num = texture.length;
        //创建并初始化纹理
        if (tex_num > 0) {
            GLES20.glGenTextures(tex_num, texture, 0);
        }
        for (int i = 0; i < tex_num; i++) {
            ByteBuffer b = ByteBuffer.allocate(width * height * 4);
            GLES20.glBindTexture(texture_type, texture[i]);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(texture_type, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
        }

    }

    /**
     * 加载着色器
     * @param vertexShader 顶点着色器脚本
     * @param fragmentShader 片元着色器脚本
     * @return 程序索引
     */
    public static int loadProgram(String vertexShader, String fragmentShader) {
        int[] link = new int[1];
        int vertexShaderID = loadShader(vertexShader, GL_VERTEX_SHADER);
        // A 0 handle means loadShader failed and has already logged the compiler info log.
        if (vertexShaderID == 0) {
            STLogUtils.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        int fragmentShaderID = loadShader(fragmentShader,
                GL_FRAGMENT_SHADER);
        if (fragmentShaderID == 0) {
            STLogUtils.d("Load Program", "Fragment Shader Failed");
            return 0;
        }
        // Linking requires both shaders to have compiled, so the program is created only after
        // both checks pass.
        int program = glCreateProgram();
        glAttachShader(program, vertexShaderID);
        glAttachShader(program, fragmentShaderID);
        glLinkProgram(program);
        glGetProgramiv(program, GL_LINK_STATUS, link,
                0);
        // GL_LINK_STATUS reads back as GL_TRUE (1) when linking succeeded, so any value of 0 or
        // below makes the method return 0.
        if (link[0] <= 0) {
            STLogUtils.d("Load Program", "Linking Failed");
            return 0;
        }
        // Once linked, the shaders are only flagged for deletion; they stay attached to the
        // program and are freed when it is deleted.
        glDeleteShader(vertexShaderID);
        glDeleteShader(fragmentShaderID);
        return program;
    }

    /**
     * 加载着色器
     * @param shaderSource 着色器脚本
     * @param shaderType 着色器类型
     * @return 着色器索引
     */
    private static int loadShader(String shaderSource, int shaderType) {
        int[] compiled = new int[1];
        int shader = glCreateShader(shaderType);
        glShaderSource(shader, shaderSource);
        glCompileShader(shader);
        glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
        // GL_COMPILE_STATUS is 0 (GL_FALSE) on failure. The info log is read here, before the 0
        // handle is returned.
        if (compiled[0] == 0) {
            Log.e("Load Shader Failed", "Compilation\n"
                    + glGetShaderInfoLog(shader));
            return 0;
        }
        return shader;
    }

    /**
     * 创建纹理
     * @param buffer 临时缓存
     * @param width 纹理宽度
     * @param height 纹理高度
     * @param format 已有纹理索引, 为NOT_INIT时新建纹理
     * @return 纹理索引
     */
    public static int loadTexture(Buffer buffer, int width, int height, int format) {
        // A null buffer returns NO_TEXTURE without touching GL, even when format names an existing
        // texture.
        if (buffer == null) {
            return NO_TEXTURE;
        }
        int[] textures = new int[1];
        // Here format is a texture name, not a pixel format. NOT_INIT (-1) creates a new texture;
        // any other value is bound again and its pixels are replaced.
        if (format == OpenGLUtils.NOT_INIT) {
            GLES20.glGenTextures(1, textures, 0);

            GLES20.glBindTexture(GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

            GLES20.glTexParameterf(GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                    width, height, 0, GL10.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, buffer);
        } else {
            GLES20.glBindTexture(GL_TEXTURE_2D, format);
            // The whole image is specified again at the given size. Filter and wrap settings are
            // not set here, so the texture keeps the ones it already has.
            GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                    width, height, 0, GL10.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, buffer);
            textures[0] = format;
        }
        return textures[0];
    }

    /**
     * 从纹理读取图片数据
     * @param textureId 纹理id
     * @param width 图片宽度
     * @param height 图片高度
     * @return 图片数据
     */
    public static byte[] readTextureBytes(int textureId, int width, int height) {
        // Only the NO_TEXTURE sentinel is rejected; the size is taken as given.
        if (textureId == NO_TEXTURE) {
            return null;
        }
        // The heap buffer lets array() return the pixels directly. Its size is width*height*4, so
        // a 2x2 read fills 16 bytes.
        ByteBuffer emptyBuffer = ByteBuffer.allocate(width * height * 4);
        int[] mFrameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GL_TEXTURE_2D,textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        // Attaching the texture as the color buffer of a temporary framebuffer makes glReadPixels
        // read from it. The rows arrive starting from the bottom row, as GL lays them out.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, emptyBuffer);
        // Restoring bindings to 0 keeps later draws from landing in the framebuffer that is
        // deleted next.
        GLES20.glBindTexture(GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
        return emptyBuffer.array();
    }
}
