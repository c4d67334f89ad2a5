/*
 * Caches are shared per absolute directory path, so every caller naming the same cache gets one
 * object, and its synchronized read and write lock on that object. Each key maps to a single file
 * named by the key's hash code. Strings are stored as UTF-8 bytes and objects by Java
 * serialization. Putting null deletes the key's file.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key-value cache on disk: one file per key in a directory under the app's cache
 * directory ("ACache" unless a name is given). Values are strings or serializable objects and
 * survive restarts.
 */
public class ACache {
	/**
	 * The registry is keyed by the directory's absolute path and is only touched inside the
	 * synchronized get.
	 */
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File dir;

	/**
	 * Creates the directory on first use, so later writes have a folder to land in.
	 */
	private ACache(File dir) {
		this.dir = dir;
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static ACache get(Context context) {
		return get(context, "ACache");
	}

	/**
	 * Synchronized so that two threads asking for the same name cannot build two instances with
	 * two separate locks.
	 */
	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		String path = dir.getAbsolutePath();
		ACache cache = instances.get(path);
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(path, cache);
		}
		return cache;
	}

	public static ACache getInstance(Context context) {
		return get(context);
	}

	public static ACache getDataCache(Context context) {
		return get(context);
	}

	public static ACache open(Context context) {
		return get(context);
	}

	/**
	 * The file name is the decimal hash code of the key, so a key whose hash is -5 lands in a file
	 * named "-5". A null key throws here.
	 */
	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/**
	 * Replaces the whole file. IO errors are logged and not thrown, so the caller gets no signal
	 * that the write failed.
	 */
	private synchronized void write(String key, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write(data);
		} catch (IOException e) {
			UtilLog.logError("ACache", e.toString());
		} finally {
			close(out);
		}
	}

	/**
	 * The buffer is sized from the file length, and the loop repeats because one read may return
	 * fewer bytes. A missing file or an IO error gives null.
	 */
	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Errors on close are dropped, because the data has already been read or written by then.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * A null value deletes the entry, so a later getAsString returns null.
	 */
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			write(key, value.getBytes("UTF-8"));
		} catch (IOException e) {
			UtilLog.logError("ACache", e.toString());
		}
	}

	public void put(String key, Serializable value) {
		putObject(key, value);
	}

	/**
	 * The object is serialized into memory first, so a failing writeObject leaves the old file
	 * untouched.
	 */
	public void putObject(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		ObjectOutputStream out = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.flush();
			write(key, bytes.toByteArray());
		} catch (IOException e) {
			UtilLog.logError("ACache", e.toString());
		} finally {
			close(out);
		}
	}

	/** The stored string, null when the key has none. */
	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			// Decodes the bytes as UTF-8, the same charset that put(String, String) used to write
			// them.
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public String getString(String key) {
		return getAsString(key);
	}

	/** The stored object, null when the key has none or holds no object. */
	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new ByteArrayInputStream(data));
			// Any failure, such as a file written by put(String, String) or an unknown class,
			// gives null.
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Returns false when no file existed or when the delete failed.
	 */
	public boolean remove(String key) {
		return file(key).delete();
	}

	/** Keeps how the user last signed in ("loginType"). */
	public void store(String loginType) {
		// Stored under a fixed key, so a null loginType clears the stored value.
		put("loginType", loginType);
	}
}
