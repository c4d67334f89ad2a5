package com.brirovio.sina.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Reads a gif's first frame, for the gift thumbnails. */
public class Gif {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    private Bitmap image;

    /** STATUS_OK when the stream held a gif whose first frame could be decoded. */
    public int read(InputStream in) {
        // The image is cleared first so a failed read never leaves an earlier frame behind.
        image = null;
        if (in == null) {
            return STATUS_FORMAT_ERROR;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory decodes only the first frame and fills outMimeType, which is what tells a
        // gif apart from other images.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (bitmap == null || !"image/gif".equals(options.outMimeType)) {
            return STATUS_FORMAT_ERROR;
        }
        image = bitmap;
        return STATUS_OK;
    }

    public Bitmap getImage() {
        return image;
    }
}
