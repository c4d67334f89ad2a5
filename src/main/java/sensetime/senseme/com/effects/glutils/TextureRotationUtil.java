package sensetime.senseme.com.effects.glutils;

/**
 * The full-screen quad (x, y per corner) that frames are drawn on.
 */
public class TextureRotationUtil {
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, the order in which a
     * triangle strip covers the quad with two triangles.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
