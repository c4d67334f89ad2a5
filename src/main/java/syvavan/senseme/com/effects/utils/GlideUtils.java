package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads item icons (asset or file paths and URLs) into the panels' image views.
 */
public class GlideUtils {
    public static final GlideUtils INSTANCE = new GlideUtils();

    private GlideUtils() {
    }

    /**
     * Glide.with(context) ties the request to that context's lifecycle. load1 ties it to the view
     * instead.
     */
    public void load(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    public void load1(Object path, ImageView imageView) {
        Glide.with(imageView).load(path).into(imageView);
    }
}
