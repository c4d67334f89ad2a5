/*
 * Name builders turn a user id and a photo number into file names. The URL helpers prefix these
 * names with the image server's base address, and the local loaders prefix them with the cacheDir
 * set by setCacheDir. loadBlurAvatar combines both: it reuses a blurred file from the cache, or
 * downloads the small photo to a temp file, blurs it and saves it. cacheDir is shared static
 * state; until it is set, local paths start with "/".
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * User photos: their names and addresses on the image server ("uid_photo" plus a size), the local
 * copies in the avatar cache directory, and the bitmap work done on them (round avatar, blur).
 */
public class BitmapUtil {
	/**
	 * The small photo's width and height in pixels, giving the "_200*200" part of file names.
	 */
	private static final int SMALL_SIZE = 200;
	private static String cacheDir = "";

	public interface BlurCallback {
		void onBlurLoaded(Bitmap bitmap);
	}

	/**
	 * Null becomes the empty string, and directories are only created for a non-empty path.
	 */
	public static void setCacheDir(String dir) {
		cacheDir = dir == null ? "" : dir;
		if (cacheDir.length() > 0) {
			new File(cacheDir).mkdirs();
		}
	}

	public static void setImageDir(String dir) {
		setCacheDir(dir);
	}

	public static String getCacheDir() {
		return cacheDir;
	}

	// ---- names and addresses ----

	/** The small photo's file name on the server and in the cache: "uid_photo_200*200.jpg". */
	public static String avatarFileName(Object userId, Object photoNum) {
		// User 42 with photo 3 gives "42_3_200*200.jpg".
		return userId + "_" + photoNum + "_" + SMALL_SIZE + "*" + SMALL_SIZE + ".jpg";
	}

	/** The full-size photo's file name: "uid_photo.jpg". */
	public static String buildLargeFileName(Object userId, Object photoNum) {
		return userId + "_" + photoNum + ".jpg";
	}

	public static String getAvatarPath(Object userId, Object photoNum) {
		return avatarFileName(userId, photoNum);
	}

	public static String getMainPhotoPath(Object userId, Object photoNum) {
		return avatarFileName(userId, photoNum);
	}

	/**
	 * Takes a name in place of a user id and builds the same small-photo file name from it.
	 */
	public static String getSmallImageUrlByName(String name, Object photoNum) {
		return ZhiboContext.URL_IMAGE_GET() + avatarFileName(name, photoNum);
	}

	public static String getSmallImageUrl(Object userId, Object photoNum) {
		return ZhiboContext.URL_IMAGE_GET() + avatarFileName(userId, photoNum);
	}

	public static String getBigImageUrl(Object userId, Object photoNum) {
		return ZhiboContext.URL_IMAGE_GET() + buildLargeFileName(userId, photoNum);
	}

	public static String getHeadUrl(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static String getAvatarUrl(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static String getAvatarUri(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static String buildAvatarUrl(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static String getPhotoUrl(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static String getUserHeadUrl(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static String getUserPhotoUrl(Object userId, Object photoNum) {
		return getSmallImageUrl(userId, photoNum);
	}

	public static Uri getUserPhotoUri(Object userId, Object photoNum) {
		return Uri.parse(getSmallImageUrl(userId, photoNum));
	}

	/** The room cover: the anchor's full-size photo. */
	public static String getCoverUrl(Object userId, Object photoNum) {
		return getBigImageUrl(userId, photoNum);
	}

	/** Robots' photos are kept per region: "robot/region/uid.jpg". */
	public static Uri getRobotPhotoUri(Context context, Object userId, String region) {
		// User 7 in region "us" gives the base address plus "robot/us/7.jpg".
		return Uri.parse(ZhiboContext.URL_IMAGE_GET() + "robot/" + region + "/" + userId + ".jpg");
	}

	public static String buildBlurPath(Object userId, Object photoNum) {
		// This path exists only in the local cache and never on the server.
		return cacheDir + "/" + userId + "_" + photoNum + "_blur.jpg";
	}

	// ---- local copies ----

	public static Bitmap loadSmallBitmap(Object userId, Object photoNum) {
		// decodeFile gives null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(cacheDir + "/" + avatarFileName(userId, photoNum));
	}

	public static Bitmap loadLargeBitmap(Object userId, Object photoNum) {
		return BitmapFactory.decodeFile(cacheDir + "/" + buildLargeFileName(userId, photoNum));
	}

	/**
	 * Creates the parent directories and writes JPEG at quality 90. Returns false for null input
	 * or an IO error, and otherwise returns what compress returned.
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			UtilLog.logError("BitmapUtil", e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
		return saveBitmap(path, bitmap);
	}

	/** Fetches an image into a file; false when it could not be had. Runs on the caller's thread. */
	public static boolean downloadImage(String url, String path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Both timeouts are 10 s. Any status other than HTTP 200 returns false before anything
			// is written.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Copies blocks of up to 8192 bytes until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			UtilLog.logError("BitmapUtil", e.toString());
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	/** Fetches the user's photo, blurs it and keeps it at buildBlurPath, off the main thread. */
	public static void loadBlurAvatar(Context context, final Object userId, final Object photoNum,
									  final BlurCallback callback) {
		// Each call starts a fresh thread. The callback runs on that background thread, so UI work
		// must be posted to the main thread.
		new Thread() {
			@Override
			public void run() {
				// A blurred file already in the cache skips the network entirely.
				String path = buildBlurPath(userId, photoNum);
				Bitmap blurred = BitmapFactory.decodeFile(path);
				if (blurred == null) {
					// The download goes to a temp file, so the final path only ever holds finished
					// blurred images that later calls treat as cached.
					String tmp = path + ".tmp";
					// A failed download or an undecodable image ends the thread without calling
					// the callback.
					if (!downloadImage(getSmallImageUrl(userId, photoNum), tmp)) {
						return;
					}
					Bitmap bitmap = BitmapFactory.decodeFile(tmp);
					new File(tmp).delete();
					if (bitmap == null) {
						return;
					}
					// Radius 10 on a photo of about 200 pixels.
					blurred = blur(bitmap, 10);
					saveBitmap(path, blurred);
				}
				if (callback != null) {
					callback.onBlurLoaded(blurred);
				}
			}
		}.start();
	}

	// ---- bitmap work ----

	/** The bitmap cut to a circle, for avatars. */
	public static Bitmap toAvatarBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The square's side is the shorter edge: a 300x200 bitmap gives a 200 square, and the
		// shader is shifted left by 50 to centre the crop.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/** A box blur of the given radius (two passes), on a copy. */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		// A null bitmap or a radius below 1 returns the input object itself, not a copy.
		if (bitmap == null || radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each pass blurs rows from pix into tmp and then columns from tmp back into pix, so the
		// result ends in pix. Repeating a box blur smooths it towards a Gaussian-like falloff.
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
		return blur(bitmap, radius);
	}

	/**
	 * Each output pixel is the mean of the window i-r..i+r clipped to the line, so fewer pixels
	 * count near the edges: with r=10, i=0 averages 11 pixels and the middle averages 21.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = horizontal ? src[line * w + k] : src[k * w + line];
					// The unsigned shift keeps alpha from sign-extending, and the other channels
					// are masked to 8 bits.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				// Integer division truncates each channel's mean before it is packed back into
				// ARGB.
				dst[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
