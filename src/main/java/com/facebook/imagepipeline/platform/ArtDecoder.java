/*
 * Decodes encoded images into bitmaps whose memory comes from a BitmapPool, optionally limited to
 * a region. Both public entry points first run a bounds-only pass in d() to build
 * BitmapFactory.Options. They then hand a stream to c(), which takes a pooled bitmap sized for the
 * output and a pooled 16384-byte scratch buffer, decodes into that bitmap and returns it wrapped
 * so that closing the reference gives it back to the pool. b() also cuts the stream at a given
 * length and appends the two bytes held in d when the data is not complete there. When a decode
 * throws under any config other than ARGB_8888, a() is called again with ARGB_8888.
 */
package com.facebook.imagepipeline.platform;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import androidx.core.util.Pools;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.streams.LimitedInputStream;
import com.facebook.common.streams.TailAppendingInputStream;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imageutils.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Platform decoder for API 21 and above.
 */
@TargetApi(21)
@ThreadSafe
public class ArtDecoder implements PlatformDecoder {
    /**
     * Class passed to FLog as the log tag when a region decode fails.
     */
    private static final Class<?> c = ArtDecoder.class;
    // JPEG end-of-image marker
    private static final byte[] d = new byte[]{(byte) 0xff, (byte) 0xd9};
    /**
     * Pool supplying target bitmaps; c() takes one per decode, returns it here on failure and
     * passes the pool as the releaser of a successful result.
     */
    private final BitmapPool a;
    /**
     * Scratch buffers used as BitmapFactory temp storage; the synchronized pool lets concurrent
     * decodes acquire and release them.
     */
    final Pools.SynchronizedPool<ByteBuffer> b;

    public ArtDecoder(
            BitmapPool bitmapPool,
            int decodeBufferPoolSize,
            Pools.SynchronizedPool byteBufferPool) {
        this.a = bitmapPool;
        this.b = byteBufferPool;
        // Pre-fills the buffer pool with decodeBufferPoolSize buffers; c() allocates a fresh one
        // whenever acquire finds the pool empty.
        for (int i = 0; i < decodeBufferPoolSize; i++) {
            this.b.release(ByteBuffer.allocate(16384));
        }
    }

    /**
     * Create a bitmap config to use for decoding an image
     *
     * @param encodedImage encoded image (native byte array holding the encoded bytes and meta data)
     * @param bitmapConfig Bitmap config. Typically one among ARGB_888, RGB_565, ARGB_4444, ALPHA_8
     * @return the config to use
     */
    private static BitmapFactory.Options d(
            final EncodedImage encodedImage,
            final Bitmap.Config bitmapConfig
    ) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = encodedImage.V();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and c()
        // needs both to size the pooled bitmap before the real decode.
        options.inJustDecodeBounds = true;
        // fill outWidth and outHeight
        BitmapFactory.decodeStream(encodedImage.T(), null, options);
        // BitmapFactory reports -1 for both dimensions when it cannot read the header, so there is
        // no size to allocate for.
        if (options.outWidth == -1 || options.outHeight == -1) {
            throw new IllegalArgumentException();
        }
        // Switches to a real decode; inMutable is required for a bitmap supplied through inBitmap,
        // and inPreferredConfig decides the byte count computed in c().
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = bitmapConfig;
        options.inMutable = true;
        return options;
    }

    /**
     * Creates a bitmap from encoded bytes.
     *
     * @return the bitmap
     */
    @Override
    public CloseableReference<Bitmap> a(
            final EncodedImage encodedImage,
            final Bitmap.Config bitmapConfig,
            @Nullable final Rect regionRect) {
        final BitmapFactory.Options options = d(
                encodedImage,
                bitmapConfig);
        // The retry is bounded: the retried call uses ARGB_8888, so its own retryOnFail is false
        // and it rethrows.
        final boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888;
        try {
            return c(encodedImage.T(), options, regionRect);
        } catch (RuntimeException re) {
            if (retryOnFail) {
                return a(
                        encodedImage,
                        Bitmap.Config.ARGB_8888,
                        regionRect);
            }
            throw re;
        }
    }

    @Override
    public CloseableReference<Bitmap> b(
            final EncodedImage encodedImage,
            final Bitmap.Config bitmapConfig,
            @Nullable final Rect regionRect,
            int length) {
        // Whether the data is complete at length decides below whether the end marker must be
        // appended to the stream.
        boolean isComplete = encodedImage.isCompleteAt(length);

        final BitmapFactory.Options options = d(
                encodedImage,
                bitmapConfig);
        InputStream is = encodedImage.T();
        Preconditions.checkNotNull(is);
        // When W() exceeds length, reads stop after length bytes; for example, with length 6000
        // only the first 6000 bytes reach the decoder.
        if (encodedImage.W() > length) {
            is = new LimitedInputStream(is, length);
        }
        // Appends the bytes in d after the cut, so the decoder finds an end-of-image marker at the
        // end of the truncated data.
        if (!isComplete) {
            is = new TailAppendingInputStream(is, d);
        }
        final boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888;
        try {
            return c(is, options, regionRect);
        } catch (RuntimeException re) {
            // The retry goes through a(), which decodes the stream from T() without the length
            // limit or the appended marker.
            if (retryOnFail) {
                return a(
                        encodedImage,
                        Bitmap.Config.ARGB_8888,
                        regionRect);
            }
            throw re;
        }
    }

    /**
     * Decodes the stream into a bitmap taken from the bitmap pool.
     *
     * @param inputStream the InputStream to decode
     * @param options     options modifying the bitmap generation process
     * @param regionRect  region to decode, or null to decode the whole image
     * @return the bitmap
     */
    protected CloseableReference<Bitmap> c(
            final InputStream inputStream,
            final BitmapFactory.Options options,
            @Nullable final Rect regionRect) {
        Preconditions.checkNotNull(inputStream);

        // Output size: with a region, the region size divided by inSampleSize, so a 400x300 rect
        // with sample size 2 gives 200x150; otherwise the dimensions from the bounds pass, which
        // already reflect inSampleSize.
        int width;
        int height;
        if (regionRect != null) {
            width = regionRect.width() / options.inSampleSize;
            height = regionRect.height() / options.inSampleSize;
        } else {
            width = options.outWidth;
            height = options.outHeight;
        }
        final int sizeInBytes = BitmapUtil.getSizeInByteForBitmap(width, height, options.inPreferredConfig);
        // The pool is asked for a bitmap by byte size; a null result is turned into an exception
        // instead of decoding into a newly allocated bitmap.
        final Bitmap bitmapToReuse = a.get(sizeInBytes);

        if (bitmapToReuse == null) {
            throw new NullPointerException("BitmapPool.get returned null");
        }

        // inBitmap makes the decoder write into the pooled bitmap instead of allocating one.
        options.inBitmap = bitmapToReuse;
        ByteBuffer byteBuffer = b.acquire();
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocate(16384);
        }
        Bitmap bitmap = null;
        try {
            options.inTempStorage = byteBuffer.array();

            if (regionRect != null) {
                BitmapRegionDecoder decoder = null;
                try {
                    // The pooled bitmap is reconfigured to the exact region size and config before
                    // decodeRegion writes into it.
                    bitmapToReuse.reconfigure(width, height, options.inPreferredConfig);
                    decoder = BitmapRegionDecoder.newInstance(inputStream, true);
                    bitmap = decoder.decodeRegion(regionRect, options);
                } catch (IOException e) {
                    // An IOException leaves bitmap null, so the full-stream decode below runs
                    // instead.
                    FLog.d(
                            c,
                            "Could not decode region %s, decoding full bitmap instead.",
                            regionRect);
                } finally {
                    // The region decoder is recycled on every path to free its native state.
                    if (decoder != null) {
                        decoder.recycle();
                    }
                }
            }

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (IllegalArgumentException ex) {
            // On IllegalArgumentException the pooled bitmap goes back to the pool, and the stream
            // is reset for one plain decode into a new bitmap released through
            // SimpleBitmapReleaser; if the reset fails or that decode returns null, the original
            // exception is rethrown.
            a.release(bitmapToReuse);
            try {
                inputStream.reset();
                final Bitmap fallbackBitmap = BitmapFactory.decodeStream(inputStream);
                if (fallbackBitmap != null) {
                    return CloseableReference.of(fallbackBitmap, SimpleBitmapReleaser.getInstance());
                }
            } catch (IOException ioe) {}
            throw ex;
        } catch (RuntimeException rex) {
            a.release(bitmapToReuse);
            throw rex;
        } finally {
            // The scratch buffer goes back to the pool on success and on every failure path.
            b.release(byteBuffer);
        }

        // A result other than the pooled bitmap is rejected: the pooled one is returned, the other
        // is recycled and an exception is thrown, so a returned bitmap always belongs to the pool.
        if (bitmapToReuse != bitmap) {
            a.release(bitmapToReuse);
            bitmap.recycle();
            throw new IllegalStateException();
        }
        // Passing the pool as releaser means closing the reference hands the bitmap back to it.
        return CloseableReference.of(bitmap, a);
    }
}
