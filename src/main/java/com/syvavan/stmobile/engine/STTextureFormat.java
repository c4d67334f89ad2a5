package com.syvavan.stmobile.engine;

/**
 * The kind of texture handed to the effects engine.
 */
public enum STTextureFormat {
    /**
     * The int passed here, not the ordinal, is the format value, so declaration order does not
     * matter.
     */
    FORMAT_TEXTURE_2D(0),
    FORMAT_TEXTURE_OES(1);

    private final int format;

    STTextureFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
