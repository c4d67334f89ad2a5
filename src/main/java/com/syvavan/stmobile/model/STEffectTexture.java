package com.syvavan.stmobile.model;

/**
 * A GL texture handed to the effects engine: its id, size and STTextureFormat.
 */
public class STEffectTexture {
    private final int id;
    private final int width;
    private final int height;
    private final int format;

    /**
     * format holds an STTextureFormat getFormat value: 0 for a 2D texture, 1 for an OES texture.
     */
    public STEffectTexture(int id, int width, int height, int format) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }
}
