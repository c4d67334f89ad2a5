// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
// Nothing is captured, encoded or sent: the streamer keeps its settings and its state (preview,
// image capture, streaming), reports "camera ready" (1000) when the preview starts and "stream
// open" (0) when a stream with an address starts, and an open failure (-1007) without one.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    public static final int INFO_OPEN_STREAM_SUCCESS = 0;
    public static final int INFO_CAMERA_INIT_DONE = 1000;
    public static final int ERROR_CONNECT_FAILED = -1007;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Context context;
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private View displayPreview;
    private String url;
    private int previewWidth;
    private int previewHeight;
    private int targetWidth;
    private int targetHeight;
    private float previewFps;
    private float targetFps;
    private int videoKBitrate;
    private int audioSampleRate;
    private int audioKBitrate;
    private int audioEncodeProfile;
    private int encodeMethod;
    private int rotateDegrees;
    private float iFrameInterval;
    private boolean frontCameraMirror;
    private boolean muteAudio;
    private boolean useDummyAudioCapture;
    private boolean torchOn;
    private boolean previewing;
    private boolean streaming;
    private Bitmap capturedImage;

    public KSYStreamer(Context context) {
        this.context = context;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setDisplayPreview(View view) {
        displayPreview = view;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public float getCurrentPreviewFps() {
        return previewing ? previewFps : 0f;
    }

    public void setVideoKBitrate(int initBitrate, int maxBitrate, int minBitrate) {
        // Only the initial bitrate is kept in this stub; the maximum and minimum, which the SDK
        // uses as the bounds for adaptive bitrate, are ignored.
        videoKBitrate = initBitrate;
    }

    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }

    public void setAudioKBitrate(int kBitrate) {
        audioKBitrate = kBitrate;
    }

    public void setAudioEncodeProfile(int profile) {
        audioEncodeProfile = profile;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    public void setIFrameInterval(float seconds) {
        iFrameInterval = seconds;
    }

    public void setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
    }

    public void setCameraFacing(int facing) {
        cameraCapture.setCameraFacing(facing);
    }

    public void switchCamera() {
        cameraCapture.setCameraFacing(cameraCapture.getCameraFacing() == CameraCapture.FACING_FRONT
                ? CameraCapture.FACING_BACK : CameraCapture.FACING_FRONT);
    }

    public boolean toggleTorch(boolean open) {
        // Always reports success here and only records the flag, unlike the SDK, which returns
        // false when the camera has no torch.
        torchOn = open;
        return true;
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public boolean isAudioMuted() {
        return muteAudio;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
        useDummyAudioCapture = dummy;
    }

    public void startCameraPreview() {
        previewing = true;
        capturedImage = null;
        if (infoListener != null) {
            infoListener.onInfo(INFO_CAMERA_INIT_DONE, 0, 0);
        }
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startImageCapture(Bitmap bitmap) {
        capturedImage = bitmap;
    }

    /** Streams the picture in the file at the path instead of the camera. */
    public void startImageCapture(String path) {
        capturedImage = BitmapFactory.decodeFile(path);
    }

    public void stopImageCapture() {
        capturedImage = null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean startStream() {
        if (url == null || url.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError(ERROR_CONNECT_FAILED, 0, 0);
            }
            return false;
        }
        streaming = true;
        if (infoListener != null) {
            infoListener.onInfo(INFO_OPEN_STREAM_SUCCESS, 0, 0);
        }
        return true;
    }

    public boolean stopStream() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Empty in this stub and in onResume below; the SDK pauses and resumes its capture and GL
     * rendering in these calls.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        streaming = false;
        previewing = false;
        glRender.release();
    }
}
