// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
// There is no camera here: the facing is remembered and no camera parameters exist.
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {
    public static final int FACING_FRONT = 1;
    public static final int FACING_BACK = 0;

    private int cameraFacing = FACING_FRONT;

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public Camera.Parameters getCameraParameters() {
        // Always null here; the SDK gives the open camera's parameters.
        return null;
    }
}
