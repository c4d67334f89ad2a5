/*
 * Declares Java bindings to native methods in the stmobile_jni library, with integer constants for
 * formats and usages.
 */
package com.syvavan.stmobile;

public class STMobileHardwareBufferNative {

    static {
        // A load failure is only printed, so the class still initialises and its first native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("stmobile_jni");
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public final static int HARDWARE_BUFFER_FORMAT_NV21 = 0;
    public final static int HARDWARE_BUFFER_FORMAT_NV12 = 1;
    public final static int HARDWARE_BUFFER_FORMAT_RGBA = 2;

    public final static int HARDWARE_BUFFER_USAGE_UPLOAD = 0;
    public final static int HARDWARE_BUFFER_USAGE_DOWNLOAD = 1;

    public native void init(int w, int h, int imgFormat, int bufType);
    public native void release();
    public native int getTextureId();
    public native void downloadRgbaImage(int w, int h, byte[] out_data);
}
