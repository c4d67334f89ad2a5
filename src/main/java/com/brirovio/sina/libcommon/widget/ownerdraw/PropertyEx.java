/*
 * Holds a view's transform values (scale, alpha, translation and vertical scroll) and lets
 * animations set any one of them by an int id through setProperty.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

public class PropertyEx {
    private float translateX;
    private float translateY;
    private float scrollY;

    private float scaleX;
    private float alpha;
    private float scaleY;


    {
        // Scale and alpha start at 1, so a new view draws at full size and fully opaque;
        // translation and scroll start at 0.
        scaleX = 1;
        alpha = 1;
        scaleY = 1;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getScaleX() {
        return scaleX;
    }


    public float getScaleY() {
        return scaleY;
    }

    public float getScrollY() {
        return scrollY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * Sets both axes together.
     */
    public void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    /**
     * Ids passed to PropertyAnimationEx as its property and matched in setProperty.
     */
    public static final int SCALE_X = 0;
    public static final int SCALE_Y = 1;

    public static final int ALPHA = 2;
    public static final int TRANSLATE_X = 4;

    public static final int TRANSLATE_Y = 8;
    public static final int SCROLL_Y = 16;


    /**
     * An id that matches no case leaves every value unchanged.
     */
    public void setProperty(int property, float value) {
        switch (property) {
            case SCALE_X:
                this.scaleX = value;
                break;

            case SCALE_Y:
                this.scaleY = value;
                break;

            case ALPHA:
                this.alpha = value;
                break;

            case TRANSLATE_X:
                this.translateX = value;
                break;

            case TRANSLATE_Y:
                this.translateY = value;
                break;

            case SCROLL_Y:
                this.scrollY = value;
                break;
        }
    }
}
