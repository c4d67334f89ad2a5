/*
 * Encrypts bytes with AES/CBC/PKCS5 using the UTF-8 bytes of the key and IV strings, and returns
 * the ciphertext as single-line Base64.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the images that Base64Utils uploads: the result is Base64 text.
 */
public class AESUtils {

    public static String encrypt(byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key must encode to 16, 24 or 32 bytes and the IV to 16; any other length makes
            // init throw, and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
