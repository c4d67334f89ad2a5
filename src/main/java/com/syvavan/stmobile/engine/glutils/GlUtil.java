/*
 * Provides GLES helpers that log the latest GL error and allocate blank RGBA textures; both act on
 * the GL context that is current on the calling thread.
 */
package com.syvavan.stmobile.engine.glutils;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Some OpenGL utility functions.
 */
public class GlUtil {
    public static final int NO_TEXTURE = -1;

    /**
     * Checks to see if a GLES error has been raised.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // Formats the error code in hex, so 1280 is logged as 0x500.
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtil", msg);
        }
    }

    public static void initTextures(int width, int height, int[] texture, int texture_type) {
        int tex_num = texture.length;
        //创建并初始化纹理
        if (tex_num > 0) {
            // An empty array generates no names, and the loop below does not run.
            GLES20.glGenTextures(tex_num, texture, 0);
        }
        for (int i = 0; i < tex_num; i++) {
            // This zero-filled buffer holds four bytes per RGBA pixel, so each texture starts as
            // transparent black. For example, 640x480 needs 1,228,800 bytes.
            ByteBuffer b = ByteBuffer.allocate(width * height * 4);
            GLES20.glBindTexture(texture_type, texture[i]);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(texture_type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(texture_type, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
        }

    }
}
