package com.ixnono.magicfilter.camera.utils;

/** What the open camera reports: preview size, sensor orientation and facing. */
public class SaveCameraInfo {
    /** Preview width in sensor pixels. */
    public int previewWidth;
    /** Preview height in sensor pixels. */
    public int previewHeight;
    /** Sensor orientation in degrees (0, 90, 180, 270). */
    public int orientation;
    /** Whether the camera faces the user. */
    public boolean isFrontFacing;
}
