package com.syvavan.stmobile.model;

/**
 * A rectangle in image coordinates.
 */
public class STRect {
    /**
     * Edges, not a size: width is right - left and height is bottom - top.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
}
