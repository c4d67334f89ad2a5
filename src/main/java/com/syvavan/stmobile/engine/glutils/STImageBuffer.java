package com.syvavan.stmobile.engine.glutils;

/**
 * An image in memory handed to or from the effects engine: its bytes, pixel format and size.
 */
public class STImageBuffer {
    private final byte[] imageData;
    private final int format;
    private final int width;
    private final int height;

    /**
     * The array is stored as given, not copied, so the caller's later writes show through
     * getImageData.
     */
    public STImageBuffer(byte[] imageData, int format, int width, int height) {
        this.imageData = imageData;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
