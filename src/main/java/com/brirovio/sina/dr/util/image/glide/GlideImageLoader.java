/*
 * Holds loading state for one ImageView. It keeps the view through a WeakReference, so the loader
 * does not keep the view alive, and it has a Handler bound to the main looper.
 */
package com.brirovio.sina.dr.util.image.glide;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class GlideImageLoader {

    private Object url;
    private long lastLoadTime = 0;
    private long lastRequestTime = 0;
    private boolean isLoading = false;

    private final WeakReference<ImageView> viewRef;
    private final Handler mainHandler;

    private GlideImageLoader(ImageView view) {

        this.viewRef = new WeakReference<>(view);
        mainHandler = new Handler(Looper.getMainLooper());

    }

    public static GlideImageLoader create(ImageView view) {


        return new GlideImageLoader(view);
    }


    /**
     * Returns the stored source only when it is a String; a null source or any other type gives
     * null.
     */
    public String getUrl() {
        if (url == null) {
            return null;
        }
        if (url instanceof String) {
            return (String) url;
        }
        return null;
    }


}
