/*
 * Decodes animation frames from resources on a dedicated background HandlerThread and passes each
 * bitmap back to its player, together with how long to wait before showing it. Each decode first
 * reads only the image bounds to pick a power-of-two downsampling factor for the target size. It
 * then decodes into the player's previous bitmap when that bitmap is mutable and large enough,
 * saving one allocation per frame. The player is held through a weak reference and also supplies
 * the Context.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AnimationDrawalbeLoader {
    private final Handler handler;
    private final HandlerThread loaderThread;
    WeakReference<AnimationDrawablePlay> playerRef;

    public AnimationDrawalbeLoader(WeakReference<AnimationDrawablePlay> player) {
        this.playerRef = player;
        loaderThread = new HandlerThread("draw", Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        handler = new Handler(loaderThread.getLooper());
    }


    /**
     * Doubles the factor while both halved dimensions, divided by it, stay above the request.
     * Example: 1000x800 for a 200x200 view gives halves of 500x400. Factor 1 passes (500>200 and
     * 400>200), but factor 2 fails (200 is not above 200), so 2 is returned and the frame decodes
     * at 500x400. A zero request means the size is unknown and returns 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        int inSampleSize = 1;
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;

    }


    /**
     * With a sample size set, only the byte count matters: a 500x400 ARGB_8888 decode needs
     * 500*400*4 = 800000 bytes, so any candidate with at least that allocation qualifies. A sample
     * size of 0, the default that stays when the bounds pass throws early, requires an exact size
     * match.
     */
    private static boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        if (targetOptions.inSampleSize != 0) {
            // Re-use if the byte size of the new bitmap is not larger than the
            // reusable bitmap candidate allocation byte count.
            int width = targetOptions.outWidth / targetOptions.inSampleSize;
            int height = targetOptions.outHeight / targetOptions.inSampleSize;
            int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
            return byteCount <= candidate.getAllocationByteCount();
        }

        // Otherwise the dimensions must match exactly and the inSampleSize must be 1
        return candidate.getWidth() == targetOptions.outWidth
                && candidate.getHeight() == targetOptions.outHeight
                && targetOptions.inSampleSize == 1;
    }


    /**
     * A helper function to return the byte usage per pixel of a bitmap based on its configuration.
     */
    static int getBytesPerPixel(Bitmap.Config config) {

        // Configurations not listed here count as 1 byte per pixel.
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;

    }


    private void decodeFrame(Context context, int resId, long delayMillis, int frameWidth, int frameHeight) {
        long start = System.currentTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {

            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.getResources().openRawResource(resId);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }
            options.inSampleSize = calculateSampleSize(options, frameWidth, frameHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        Bitmap previousBitmap = getReusableBitmap(options);

        // The bounds pass only filled in outWidth and outHeight; clearing the flag makes this pass
        // return pixels.
        options.inJustDecodeBounds = false;
        // A mutable result is what lets getReusableBitmap accept this bitmap as an inBitmap target
        // for a later frame.
        options.inMutable = true;
        if (previousBitmap != null) {
            options.inBitmap = previousBitmap;
        }
        InputStream frameStream = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(frameStream, null, options);
        } finally {
            try {
                frameStream.close();
            } catch (IOException ignored) {
            }
        }
        long end = System.currentTimeMillis();
        // Decode time is subtracted so the frame appears close to its duration after decoding
        // began. For example, a 100 ms duration and a 30 ms decode posts after 70 ms.
        long cost = (end - start);
        playerRef.get().setBitmap(bitmap, delayMillis - cost);

    }


    Bitmap getReusableBitmap(BitmapFactory.Options options) {
        //先复用上一帧的bitmap
        Bitmap oldBitmap = playerRef.get().getPreviousBitmap();
        if (oldBitmap != null && oldBitmap.isMutable()) {
            //确认bitmap是否可以被复用
            if (canReuseBitmap(oldBitmap, options)) {
                return oldBitmap;
            }
        }
        return null;
    }


    /**
     * Runs decodeFrame on the loader thread, fetching the Context there at decode time from the
     * player's bound view. Any failure is printed and that frame is skipped; no message is then
     * posted, so playback stops advancing.
     */
    public void loadFrame(final int resId, final long duration, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFrame(playerRef.get().getContext2(), resId, duration, width, height);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Drops queued decodes, then lets the thread finish its current one before its Looper exits.
     */
    public void quit() {
        handler.removeCallbacksAndMessages(null);
        loaderThread.quitSafely();
    }
}
