package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/** The image loader's downloader: the library's own, with the app's connect and read timeouts. */
public class AuthImageDownloader extends BaseImageDownloader {
    public AuthImageDownloader(Context context, int connectTimeoutMillis, int readTimeoutMillis) {
        // Adds nothing to the library's downloader; it only passes up both timeouts in
        // milliseconds.
        super(context, connectTimeoutMillis, readTimeoutMillis);
    }
}
