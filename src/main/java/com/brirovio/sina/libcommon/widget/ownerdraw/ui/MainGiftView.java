/*
 * Root node of the gift banner, optionally drawing a rounded background colour behind its
 * children; it starts at alpha 0.3 and always reports an absolute x of 0.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.ui;

import android.graphics.Canvas;

import com.brirovio.sina.libcommon.widget.ownerdraw.BaseView;
import com.brirovio.sina.libcommon.widget.ownerdraw.OwnerDraw;

public class MainGiftView extends BaseView {
    private int bgColor;

    public MainGiftView(float startX, float startY, float width, float height) {
        super(startX, startY, width, height);
        alpha = 0.3f;
    }

    /**
     * Resource id 0 clears the colour so drawContent draws nothing.
     */
    public void setBgColorRes(int colorResId) {
        if (colorResId != 0) {
            bgColor = OwnerDraw.getContext().getResources().getColor(colorResId);
        } else {
            bgColor = 0;
        }
    }

    @Override
    public float getAbsoluteX() {
        return 0.0f;
    }

    @Override
    public boolean drawContent(Canvas canvas) {
        try {
            // A zero colour means no background, and every path returns true, including when
            // drawing throws.
            if (bgColor == 0) {
                return true;
            }
            paint.setColor(bgColor);
            applyAlpha();
            // Corner radius is half the bounds width.
            float radius = getBounds().width() / 2.0f;
            canvas.drawRoundRect(getBounds(), radius, radius, paint);
        } catch (Exception e) {
            return true;
        }
        return true;
    }
}
