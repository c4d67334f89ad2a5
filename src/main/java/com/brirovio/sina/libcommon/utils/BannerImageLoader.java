package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/** Loads the home banners' pictures (their addresses) into the banner's image views. */
public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Center crop fills the banner without distortion.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The application context keeps the load from being tied to one activity's lifecycle. The
        // path goes to Glide as it is, so any model Glide accepts works.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
