/*
 * Wraps shader building and texture creation so callers get back one int and check only a failure
 * value: 0 for programs and NO_TEXTURE for textures. loadProgram compiles each shader through
 * loadShader, links them, and logs the GL info log on any failure. Every method must run on a
 * thread with a current GL context.
 */
package com.ixnono.magicfilter.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

/** GL helpers of the filter chain. */
public class OpenGlUtils {
    /**
     * Negative because GL texture names are unsigned and 0 is the default texture, so -1 cannot
     * clash with a real name.
     */
    public static final int NO_TEXTURE = -1;

    /** Makes an external (camera) texture; NO_TEXTURE when GL gives none. */
    public static int createExternalTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // A name of 0 means GL handed out no texture.
        if (texture[0] == 0) {
            return NO_TEXTURE;
        }
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        // External textures have no mipmaps, so only linear filtering and clamp-to-edge wrapping
        // are set.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    /** Compiles and links a program; 0 when either shader fails. */
    public static int loadProgram(String vertex, String fragment) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        // Returns before any program object is created when either compile failed.
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting attached shaders only flags them; they stay alive while attached and are freed
        // with the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (linked[0] == 0) {
            Log.e("OpenGlUtils", "link failed: " + GLES20.glGetProgramInfoLog(program));
            // The failed program is deleted so a 0 result leaves no program object behind.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("OpenGlUtils", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
