/*
 * An ImageView subclass that adds no behaviour; its one constructor passes the context, attributes
 * and style attribute straight to ImageView.
 */
package com.brirovio.sina.dr.util.image.glide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that GlideImageView loads into.
 */
public class ShapeImageView extends ImageView {
    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
