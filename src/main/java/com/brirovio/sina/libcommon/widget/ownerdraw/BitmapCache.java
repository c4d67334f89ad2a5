/*
 * Keeps decoded bitmaps in one shared LRU cache of 8 MB, keyed by source, sample size and whether
 * the bitmap was cut to a circle. Resources and local files are decoded on the calling thread. An
 * http address is fetched on a new thread that fills the cache, so callers get null now and must
 * ask again later. The loading set holds one download per key at a time.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The bitmaps that the gift effects draw, by resource id or address, decoded at 1/sampleSize and
 * cut to a circle when asked. An address that is not a local file is fetched in the background;
 * until it has come, null is answered.
 */
public class BitmapCache {
    private static BitmapCache instance;
    /**
     * Entries are sized in bytes, so the least recently used ones are evicted once the cached
     * pixel data passes 8 MB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Set<String> loading = new HashSet<String>();

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private static String key(Object source, int sampleSize, boolean circular) {
        // Source "a.png" with sample 2, cut to a circle, gives "a.png@2c"; the plain form is
        // "a.png@2", so both are cached apart.
        return source + "@" + sampleSize + (circular ? "c" : "");
    }

    private static BitmapFactory.Options options(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample sizes below 1 decode at full size; a size of 2 halves each side.
        options.inSampleSize = Math.max(1, sampleSize);
        return options;
    }

    public Bitmap getBitmap(Context context, int resId, int sampleSize, boolean circular) {
        String key = key(resId, sampleSize, circular);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options(sampleSize));
            if (bitmap != null) {
                bitmap = circular ? toCircleBitmap(bitmap) : bitmap;
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapByUrl(final String url, final int sampleSize, final boolean circular) {
        if (url == null) {
            return null;
        }
        final String key = key(url, sampleSize, circular);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // Any address not starting with "http" is read as a file path.
        if (!url.startsWith("http")) {
            bitmap = BitmapFactory.decodeFile(url, options(sampleSize));
            if (bitmap != null) {
                bitmap = circular ? toCircleBitmap(bitmap) : bitmap;
                cache.put(key, bitmap);
            }
            return bitmap;
        }
        synchronized (loading) {
            // A key already being fetched returns null at once instead of starting a second
            // download.
            if (!loading.add(key)) {
                return null;
            }
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    Bitmap loaded = BitmapFactory.decodeStream(in, null, options(sampleSize));
                    in.close();
                    conn.disconnect();
                    if (loaded != null) {
                        // The circle is cut on the download thread, before the bitmap enters the
                        // cache.
                        cache.put(key, circular ? toCircleBitmap(loaded) : loaded);
                    }
                } catch (Exception ignored) {
                } finally {
                    // The key is freed even after a failure, so a later call tries again; errors
                    // are otherwise swallowed.
                    synchronized (loading) {
                        loading.remove(key);
                    }
                }
            }
        }.start();
        return null;
    }

    public Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The circle uses the shorter side and, since the shader starts at the origin, the
        // top-left square: a 200x100 image gives a 100x100 disc from its left half.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public void clear() {
        cache.evictAll();
    }
}
