package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Helpers for the effects code: sizes, makeup type numbers, bitmap bytes and asset copies.
 */
public class STUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Maps the old makeup type numbers (0 hair dye, 1 eye shadow, 2 blush, 3 lip, 4 highlight,
     * 5 brow, 6 eyeliner, 7 eyelash, 8 eyeball) to the engine's beauty types 401..409; other
     * numbers are returned unchanged.
     */
    public static int convertMakeupTypeToNewType(int type) {
        // The cases follow the engine number, not the input. Lip (3) maps to 402 and eye shadow
        // (1) maps to 406.
        switch (type) {
            case 0: return 401;
            case 3: return 402;
            case 2: return 403;
            case 4: return 404;
            case 5: return 405;
            case 1: return 406;
            case 6: return 407;
            case 7: return 408;
            case 8: return 409;
            default: return type;
        }
    }

    /** The bitmap's pixels as RGBA bytes. */
    public static byte[] getRGBAFromBitmap2(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Other configs are copied to ARGB_8888. Its pixels reach the buffer as R,G,B,A bytes, 4
        // per pixel, so 720x1280 gives 3,686,400 bytes.
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Copies the asset fileName into dirName under the app's files folder (once) and returns the
     * copy's path, or null when the asset can't be copied.
     */
    public static String copyFile(Context context, String fileName, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        File dst = new File(dir, fileName);
        // fileName is both the asset path and the name of the copy. An existing copy is returned
        // without comparing content.
        if (dst.exists()) {
            return dst.getAbsolutePath();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fileName); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return dst.getAbsolutePath();
        } catch (Exception e) {
            // The partial copy is removed so the next call retries instead of returning a
            // truncated file.
            dst.delete();
            return null;
        }
    }
}
