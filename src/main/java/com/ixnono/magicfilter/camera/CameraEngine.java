package com.ixnono.magicfilter.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ixnono.magicfilter.camera.utils.SaveCameraInfo;

import java.io.IOException;
import java.util.List;

/**
 * The one camera the app opens for its live preview.
 */
public class CameraEngine {
    /**
     * Only isFrontFacing lives on the instance; the camera and its settings are static.
     */
    private static final CameraEngine instance = new CameraEngine();
    private static Camera camera;

    /** Facing id (Camera.CameraInfo.CAMERA_FACING_FRONT or _BACK) of the camera to open. */
    public static int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /** Whether a camera is open, as refreshCameraOpen() last found. */
    public static boolean cameraOpen;
    /** Wanted preview width and height. */
    public static int previewWidth = 1280;
    public static int previewHeight = 720;

    /** Facing of the open camera, for callers holding the instance. */
    public boolean isFrontFacing = true;

    public static CameraEngine getInstance() {
        return instance;
    }

    /** The open camera, or null. */
    public static Camera getCamera() {
        return camera;
    }

    /** Opens the cameraFacing camera at the preview size closest to previewWidth x previewHeight; false when it can't. */
    public static boolean openCamera() {
        // Returns true without reopening, even if cameraFacing changed since, so switchCamera or
        // releaseCamera must come first.
        if (camera != null) {
            return true;
        }
        try {
            // When no camera has that facing, id 0 is opened, and isFrontFacing still follows
            // cameraFacing.
            camera = Camera.open(findCameraId(cameraFacing));
            if (camera == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> modes = parameters.getSupportedFocusModes();
            // Only a supported mode is set, so setParameters is not handed a mode it rejects.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            instance.isFrontFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            cameraOpen = true;
            return true;
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            cameraOpen = false;
            return false;
        }
    }

    /** Preview size, orientation and facing of the open camera; null when none is open. */
    public static SaveCameraInfo getCameraInfo() {
        if (camera == null) {
            return null;
        }
        SaveCameraInfo info = new SaveCameraInfo();
        Camera.Size size = camera.getParameters().getPreviewSize();
        info.previewWidth = size.width;
        info.previewHeight = size.height;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Looks the camera up by cameraFacing, not by the open camera, so it matches only while
        // cameraFacing is unchanged since opening.
        Camera.getCameraInfo(findCameraId(cameraFacing), cameraInfo);
        info.orientation = cameraInfo.orientation;
        info.isFrontFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        return info;
    }

    /** The open camera's parameters. */
    public static Camera.Parameters getParameters() {
        // Throws NullPointerException when no camera is open.
        return camera.getParameters();
    }

    /** Stops and closes the camera. */
    public static void releaseCamera() {
        if (camera != null) {
            // Clears the callback first so no preview frame reaches it once the camera is stopped.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraOpen = false;
    }

    /** Stops the preview, keeping the camera open. */
    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Starts the preview into the texture, handing each preview frame to the callback. */
    public static void startPreview(SurfaceTexture texture, Camera.PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(callback);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Refreshes cameraOpen: whether a camera is open. */
    public static void refreshCameraOpen() {
        cameraOpen = camera != null;
    }

    /** Switches between the front and back camera, reopening it when one was open. */
    public static void switchCamera() {
        boolean wasOpen = camera != null;
        // openCamera returns at once while a camera is set, so the old one has to be released
        // before the facing changes.
        releaseCamera();
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        instance.isFrontFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (wasOpen) {
            // A failed reopen leaves camera null and cameraOpen false.
            openCamera();
        }
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Compares areas only, not aspect ratio; with 1280x720 wanted (921600), 960x720 (diff
            // 230400) beats 1280x960 (diff 307200). On a tie the earlier size is kept.
            if (best == null || Math.abs(size.width * size.height - previewWidth * previewHeight) < Math.abs(best.width * best.height - previewWidth * previewHeight)) {
                best = size;
            }
        }
        return best;
    }
}
