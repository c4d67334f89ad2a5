/*
 * Converts between Base64 text and Android bitmaps. base64ToBitmap decodes text into an image.
 * bitmapToBase64NoAes compresses to JPEG and Base64-encodes the bytes. bitmapToBase64 also
 * compresses to JPEG but returns AESUtils.encrypt output keyed with AES_KEY. Null input yields
 * null in every method, and caught failures are logged or printed and also yield null.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Utils {
    private static String TAG = "Base64Utils";
    /**
     * Passed as both the second and the third argument to AESUtils.encrypt in bitmapToBase64.
     */
    public static final String AES_KEY = "AES_KEY_16_BYTES";
    /**
     * base64字符串转化成图片
     *
     * @param imgStr 图片转化的base64字符串
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String imgStr) {
        if (imgStr == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is caught
            // below; decodeByteArray returns null when the bytes are not a decodable image, so
            // both cases end in null.
            byte[] decodedString = Base64.decode(imgStr, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            Log.e(TAG, "base64ToBitmap: " + e.getMessage());
        }
        return null;

    }

    /**
     * Compresses the bitmap to JPEG and returns it AES-encrypted.
     *
     * @param bitmap
     * @return encrypted string, or null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 on the 0 to 100 scale keeps the most detail at the largest size; the
                // NoAes variant uses 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards and the second close in finally is harmless.
                baos.close();
                // The result is AESUtils.encrypt output rather than plain JPEG Base64, so it is
                // not the format base64ToBitmap reads.
                result = AESUtils.encrypt(baos.toByteArray(), AES_KEY, AES_KEY);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public static String bitmapToBase64NoAes(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                baos.flush();
                baos.close();
                // Base64.DEFAULT inserts line breaks in long output; base64ToBitmap decodes with
                // DEFAULT too, which accepts them.
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
