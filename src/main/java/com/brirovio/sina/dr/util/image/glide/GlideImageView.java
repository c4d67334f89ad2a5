/*
 * An image view that creates its own GlideImageLoader when it is constructed and returns that
 * loader's URL.
 */
package com.brirovio.sina.dr.util.image.glide;

import android.content.Context;
import android.util.AttributeSet;

public class GlideImageView extends ShapeImageView {

    private GlideImageLoader imageLoader;


    /**
     * Every constructor chains to the three-argument form, which builds the loader.
     */
    public GlideImageView(Context context) {
        this(context, null);
    }


    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initImageLoader();

    }


    private void initImageLoader() {
        imageLoader = GlideImageLoader.create(this);
    }


    /**
     * Creates the loader if the field is null, so this method never returns null.
     */
    public GlideImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = GlideImageLoader.create(this);
        }
        return imageLoader;
    }


    /**
     * Returns null unless the loader's source is a String.
     */
    public String getImageUrl() {
        return getImageLoader().getUrl();
    }
}
