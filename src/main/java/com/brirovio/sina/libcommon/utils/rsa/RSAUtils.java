/*
 * Reads a public key from a stream as raw DER or as PEM text, which has its armour lines and
 * whitespace stripped and the rest Base64-decoded. It then encrypts bytes with the key under a
 * Cipher transformation the caller names.
 */
package com.brirovio.sina.libcommon.utils.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** Loads an RSA public key (PEM or DER, X.509) and encrypts with it. */
public class RSAUtils {

    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream passed in is closed here, even when reading fails.
            in.close();
        }
        byte[] data = out.toByteArray();
        String text = new String(data, "US-ASCII");
        if (text.contains("-----BEGIN")) {
            // Removes lines such as -----BEGIN PUBLIC KEY----- and all whitespace. The body must
            // be an X.509 SubjectPublicKeyInfo; a PKCS#1 RSA PUBLIC KEY block is rejected by the
            // key factory.
            String base64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            data = Base64.decode(base64, Base64.DEFAULT);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(data));
    }

    public static byte[] encrypt(byte[] data, PublicKey publicKey, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal encrypts a single block, so with PKCS#1 padding the data may be at most the key
        // size in bytes minus 11, 245 bytes for a 2048-bit key.
        return cipher.doFinal(data);
    }
}
