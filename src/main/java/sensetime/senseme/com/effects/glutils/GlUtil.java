/*
 * Allocates empty RGBA textures in the current GL context for use as render targets.
 */
package sensetime.senseme.com.effects.glutils;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

public class GlUtil {
    public static final int NO_TEXTURE = -1;

    /**
     * Fills the caller's array with new ids, then for each one sets linear filtering,
     * clamp-to-edge wrapping and width×height RGBA storage with undefined contents; the last one
     * stays bound, and an empty array does nothing.
     */
    public static void createTextures(final int width, final int height, final int[] textureIds, final int textureType) {
        final int textureCount = textureIds.length;
        if (textureCount > 0) {
            GLES20.glGenTextures(textureCount, textureIds, 0);
        }

        for (int i = 0; i < textureCount; i++) {
            GLES20.glBindTexture(textureType, textureIds[i]);
            GLES20.glTexParameterf(textureType, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(textureType, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(textureType, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(textureType, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(textureType, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }
}
