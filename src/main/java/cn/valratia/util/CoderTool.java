package cn.valratia.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key the game center page is opened with: a token made from the user id and the key JSON
 * encoded for an URL.
 */
public class CoderTool {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * MD5 of the text, as 32 lower-case hex digits.
     */
    public static String createToken(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign, so byte -1 prints as ff rather than ffffffff; %02x pads
                // 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            return "";
        }
    }

    /**
     * URL-safe Base64 of the text, on one line.
     */
    public static String encode(String text) {
        // URL_SAFE uses - and _ in place of + and /; NO_WRAP keeps line breaks out of the URL.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
