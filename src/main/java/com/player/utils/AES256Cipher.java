package com.player.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding, zero IV) for the music search results, which arrive Base64 encoded.
 */
public class AES256Cipher {
	private static final byte[] IV = new byte[16];

	/** Decrypts the Base64 text str with key; null when it can't be decrypted. */
	public static String AES_Decode(String str, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key's UTF-8 bytes must number 16, 24 or 32, which selects AES-128, AES-192 or
			// AES-256. Any other length throws, and the method returns null.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV));
			return new String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
