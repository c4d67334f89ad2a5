package com.syvavan.stmobile.model;

/**
 * An image for the effects engine (a sticker background): its bytes, pixel format and size.
 */
public class STImage {
    public byte[] imageData;
    public int pixelFormat;
    public int width;
    public int height;

    /**
     * The fields are public, and the array is stored as given, not copied.
     */
    public STImage(byte[] imageData, int pixelFormat, int width, int height) {
        this.imageData = imageData;
        this.pixelFormat = pixelFormat;
        this.width = width;
        this.height = height;
    }
}
