package com.player.utils;

/**
 * MD5 digests for the music, game and home-page requests; the work is done by the common MD5.
 */
public class MD5 {
	/** The MD5 of data as 32 lower-case hex chars. */
	public static String getMD5(byte[] data) {
		// No null check is made here; the common MD5 decides how null is handled.
		return com.brirovio.sina.libcommon.utils.MD5.md5OfBytes(data);
	}
}
