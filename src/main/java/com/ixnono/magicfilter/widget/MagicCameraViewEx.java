/*
 * Draws the camera preview through a GL surface view, optionally passing each frame through a
 * beauty engine before drawing it to the screen and to an off-screen texture for listeners.
 * onSurfaceCreated builds the GL filters and the external camera texture, onSurfaceChanged fetches
 * the beauty engine and queues camera setup on the GL thread, and onFrameAvailable marks a frame
 * ready so onDrawFrame can latch and render it. Preview bytes reach the engine through
 * onPreviewFrame, textures through renderFrame. onPause releases the camera and the engine, and
 * queues release of the surface texture and filters on the GL thread.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.faceunity.wrap.encoder.TextureMovieEncoder;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.camera.utils.SaveCameraInfo;
import com.ixnono.magicfilter.filter.base.MagicCameraInputFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.ixnono.magicfilter.utils.OpenGlUtils;
import com.ixnono.magicfilter.widget.base.MagicBaseViewEx;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * A simple filter camera view to wrap GlSurfaceView
 */
public class MagicCameraViewEx extends MagicBaseViewEx implements
        SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    private static final String TAG = "MagicCameraView";

    /**
     * Obtained in onSurfaceChanged and cleared in releaseCamera, so it is null before the first
     * surface change and after onPause; the level getters below return 0 in that window.
     */
    private IThirdBeautyInterface beautyInterface;
    /**
     * When false, or when the engine is null, onDrawFrame draws only through cameraInputFilter.
     */
    private boolean beautyEnabled = true;

    /**
     * Turns the external camera texture into a regular texture of the image size; rebuilt on every
     * onSurfaceCreated.
     */
    private MagicCameraInputFilter cameraInputFilter;
    private GPUImageFilter imageFilter;
    /**
     * Redraws the frame off-screen; its output texture is what frameAvailableListener receives.
     */
    private GPUImageFilter displayFilter;

    private SurfaceTexture surfaceTexture;

    private OnFrameAvailableListener frameAvailableListener;
    private OnEGLContextListener eglContextListener;

    private boolean frontCamera = true;

    private final int stateIdle = 0x1;
    private final int stateOpening = 0x2;
    private final int stateReady = 0x3;
    private final int stateClosed = 0x4;

    int textureUnit = 4;

    /**
     * Set by onFrameAvailable and cleared by onPause; onDrawFrame draws nothing until a camera
     * frame has arrived.
     */
    private boolean frameReady;

    private TextureMovieEncoder movieEncoder = new TextureMovieEncoder();

    public MagicCameraViewEx(Context context) {
        this(context, null);
    }

    public MagicCameraViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        scaleType = ScaleType.CENTER_CROP;

    }

    /**
     * The runnable runs on the first camera frame after each resume; onPause clears it, so it has
     * to be set again for the next session.
     */
    public void setOnOpenRet(Runnable runadble) {
        openCallback = runadble;
    }

    Runnable openCallback;

    public void onPause() {
        // Resetting cameraOpened and frameAvailableCount lets onFrameAvailable fire the open
        // callback again after the next resume.
        openCallback = null;
        frameReady = false;
        cameraOpened = false;
        frameAvailableCount = 0;
        releaseCamera();

    }

    private void releaseCamera() {
        // With no open camera the method returns before releasing the beauty engine or any GL
        // object.
        if (CameraEngine.getCamera() == null) {
            return;
        }
        CameraEngine.releaseCamera();

        if (beautyInterface != null) {
            beautyInterface.release();
            beautyInterface = null;
        }


        // GL objects must be destroyed on the thread that owns the GL context, so this cleanup is
        // queued to the render thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.setOnFrameAvailableListener(null);
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                eglContext = null;

                if (filter != null) {
                    filter.destroy();
                    filter = null;
                }

                // The filter is destroyed but the field kept; onSurfaceCreated replaces it through
                // initInputFilter.
                if (cameraInputFilter != null) {
                    cameraInputFilter.releaseFrameBuffer();
                    cameraInputFilter.destroy();
                }
            }
        });
    }

    public int getSurfaceWidth() {
        return viewWidth;
    }

    public int getSurfaceHeight() {
        return viewHeight;
    }

    /**
     * Needs imageWidth and imageHeight from updateCameraInfo, so it runs after that call: the
     * framebuffer uses the rotated image size, the output the view size.
     */
    private void updateFilterSize2() {
        cameraInputFilter.setFrameBufferSize(imageWidth, imageHeight);
        cameraInputFilter.setOutputSize(viewWidth, viewHeight);
    }

    public float getmFacebeautyBlurLevel() {
        if (beautyInterface == null) {
            return 0f;
        }
        return beautyInterface.getBlurLevel();
    }

    public float getmFacebeautyCheeckThin() {
        if (beautyInterface == null) {
            return 0f;
        }
        return beautyInterface.getCheekThin();
    }

    public float getmFacebeautyColorLevel() {
        if (beautyInterface == null) {
            return 0f;
        }
        return beautyInterface.getColorLevel();
    }

    public float getmFacebeautyEnlargeEye() {
        if (beautyInterface == null) {
            return 0f;
        }
        return beautyInterface.getEnlargeEye();
    }

    /**
     * frameCount counts frames in the current one-second window: frames at 0 ms and 500 ms give 1
     * and 2, and a frame at 1000 ms resets it to -1 and then 0.
     */
    private void countFrame() {
        long now = System.currentTimeMillis();
        if (lastFrameTime == 0) {
            lastFrameTime = now;
        } else {
            if (now - lastFrameTime >= 1000) {
                lastFrameTime = now;
                frameCount = -1;
            }
        }
        frameCount++;
    }

    int frameCount;
    long lastFrameTime;

    /**
     * Runs on the GL thread from onSurfaceChanged; any exception, including one from a null beauty
     * engine, is swallowed and leaves the preview unstarted.
     */
    public void updateCameraInfo() {
        try {
            if (eglContextListener != null && eglContext != null) {
                eglContextListener.onEGLContextReady(eglContext);
            }
            if (CameraEngine.getCamera() == null) {
                CameraEngine.openCamera();
            }

            SaveCameraInfo info = CameraEngine.getCameraInfo();

            // A sensor turned by 90 or 270 swaps the sides, so a 1280x720 preview becomes a
            // 720x1280 image.
            if (info.orientation == 90 || info.orientation == 270) {
                imageWidth = info.previewHeight;
                imageHeight = info.previewWidth;
            } else {
                imageWidth = info.previewWidth;
                imageHeight = info.previewHeight;
            }

            // Both buffer sets use rotation 270 and flip for the back camera; onDrawFrame picks
            // between them by frontCameraMirror.
            updateVertexBuffers(270, !info.isFrontFacing, !info.isFrontFacing);
            updateBackBuffers(270, !info.isFrontFacing, !info.isFrontFacing);
            // configure comes before setCameraAngle and the first renderFrame, because
            // ShangTangWrap sizes itself from these values on its first render.
            beautyInterface.configure(viewWidth, viewHeight, imageWidth, imageHeight);
            Log.e(TAG, "updateCameraInfo:  magi " + info.orientation);
            beautyInterface.setCameraAngle(CameraEngine.getParameters().getVerticalViewAngle(), getDisplayRotation(getContext(), info.isFrontFacing, info.orientation));

            // Preview starts only once the surface texture exists; with this view as preview
            // callback, raw bytes also reach onPreviewFrame.
            if (surfaceTexture != null) {
                CameraEngine.startPreview(surfaceTexture, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 180 for every input.
     */
    public static int getDisplayRotation(Context ctx, boolean isFront, int angle) {
        return 180;
    }

    private void initInputFilter() {
        cameraInputFilter = new MagicCameraInputFilter();
        cameraInputFilter.init();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        // Nothing is drawn without a surface texture, before the first camera frame, or after the
        // surface is destroyed.
        if (surfaceTexture == null) {
            return;
        }
        if (!frameReady) {
            return;
        }

        if (surfaceDestroyed) {
            return;
        }
        // updateTexImage latches the newest camera frame into textureId and must run on the GL
        // thread; tr1 receives that frame's texture transform.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(tr1);
        int texture = textureId;
        // Read once: onPause on the UI thread may null the field while this frame is drawn.
        IThirdBeautyInterface beauty = beautyInterface;
        // With tracking ready the engine gets the raw external texture; otherwise the input filter
        // first converts it and the engine gets the result with isFaceInput false.
        if (beautyEnabled && beauty != null) {
            if (beauty.isFaceTrackingReady()) {
                texture = beauty.renderFrame(true, textureId, imageWidth, imageHeight);
            }else {
                texture = cameraInputFilter.drawToTexture(texture);
                texture = beauty.renderFrame(false, texture, imageWidth, imageHeight);
            }
        } else {
            texture = cameraInputFilter.drawToTexture(texture);
        }

        if (texture != 0) {
            imageFilter.setTextureTransform(tr1);
            imageFilter.drawToSurface(texture, vertexBuffer, textureBuffer);
        }

        // Texture passed on is displayFilter's output: the back buffers when mirroring is off, the
        // screen buffers when it is on.
        if (displayFilter != null) {
            displayFilter.setTextureTransform(tr1);
            if (!frontCameraMirror) {
                texture = displayFilter.drawToTexture(texture, vertexBufferBack, textureBufferBack);
            } else {
                texture = displayFilter.drawToTexture(texture, vertexBuffer, textureBuffer);
            }
        }
        if (frameAvailableListener != null) {
            frameAvailableListener.onFrameReady(texture, viewWidth, viewHeight, eglContext, 0, frontCameraMirror);
        }
        countFrame();
    }

    int frameAvailableCount;

    /**
     * May arrive on any thread; it only sets the flag and asks for a render, leaving GL work to
     * onDrawFrame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameReady = true;
        this.requestRender();
        // only the first frame reports that the camera opened
        if (!cameraOpened && ++frameAvailableCount == 1) {
            Log.d(TAG, "onFrameAvailable isOpenGameraSuc tr1=" + tr1);
            // onPause resets cameraOpened and the counter, so this block runs again after the next
            // resume.
            cameraOpened = true;
            if (openCallback != null) {
                openCallback.run();
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Picks displayFilter's vertex buffers and is passed as the last argument of onFrameReady.
     */
    boolean frontCameraMirror = false;

    boolean previewReady = true;

    public void setFrontCameraMirror(boolean frontCameraMirror) {
        this.frontCameraMirror = frontCameraMirror;
    }

    private boolean surfaceDestroyed;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Makes onDrawFrame skip drawing until onSurfaceCreated or onSurfaceChanged clears the
        // flag.
        surfaceDestroyed = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Hands the raw preview bytes to the beauty engine.
        beautyInterface.onPreviewFrame(data, camera);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        surfaceDestroyed = false;
        // The filters are initialised on each new surface because GL programs belong to the
        // context that created them.
        if (imageFilter == null) {
            imageFilter = new GPUImageFilter();
        }

        imageFilter.init();

        Log.d(TAG, "onSurfaceCreated imageFilter init=");
        if (displayFilter == null) {
            displayFilter = new GPUImageFilter();
        }

        displayFilter.init();
        initInputFilter();

        // The external texture and its SurfaceTexture are made only while textureId is -1, and
        // this view registers for frame callbacks only when creation succeeds.
        if (textureId == -1) {
            textureId = OpenGlUtils.createExternalTexture();
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(this);
            }
        }
    }

    private boolean cameraOpened = false;

    @Override
    public void onSurfaceChanged(GL10 gl, final int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Preview stops while the engine and camera are reconfigured; updateCameraInfo restarts it
        // on the GL thread.
        CameraEngine.stopPreview();
        // ThirdBeautyWrap returns a shared instance, so repeated surface changes reuse one engine
        // until its release clears it.
        beautyInterface = ThirdBeautyWrap.create(getContext());

        surfaceDestroyed = false;
        Log.d(TAG, "onSurfaceChanged FaceUnityWrap init=");
        setFilter(0);

        // updateCameraInfo must run first, since the sizes set below and in updateFilterSize2 read
        // the image size it computes.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                updateCameraInfo();
                if (displayFilter != null) {
                    displayFilter.setOutputSize(viewWidth, viewHeight);
                    displayFilter.setInputSize(imageWidth, imageHeight);
                }

                if (imageFilter != null) {
                    imageFilter.setOutputSize(viewWidth, viewHeight);
                    imageFilter.setInputSize(imageWidth, imageHeight);
                }

                updateFilterSize2();
            }
        });

        setZOrderMediaOverlay(true);
        beautyInterface.setMirrored(false);
    }

    @Override
    public boolean setFilter(int filterType) {
        super.setFilter(filterType);
        return true;
    }

    @Override
    protected void updateFilterSize() {
        super.updateFilterSize();
    }

    /**
     * Switches only the engine's camera and flips frontCamera; sizes and buffers are not
     * recomputed here.
     */
    public void switchCamera() {
        CameraEngine.switchCamera();
        frontCamera = !frontCamera;
    }

    public void setOnEGLContextHandler(OnEGLContextListener eglContextListener) {
        this.eglContextListener = eglContextListener;
    }

    public void setOnFrameAvailableHandler(OnFrameAvailableListener frameAvailableHandler) {
        this.frameAvailableListener = frameAvailableHandler;
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    /**
     * 4x4 texture transform filled by the surface texture each frame.
     */
    private final float[] tr1 = new float[16];

    public TextureMovieEncoder getmTexureMovieEncoder() {
        return movieEncoder;
    }


    public void setmTexureMovieEncoder(TextureMovieEncoder movieEncoder) {
        this.movieEncoder = movieEncoder;
    }

    public boolean isFrontCameraMirror() {
        return frontCameraMirror;
    }

    public interface OnFrameAvailableListener {

        /**
         * Called on the GL thread per frame with the view size; eventCode is always 0 from this
         * view, and the last argument carries frontCameraMirror.
         */
        void onFrameReady(int texture, int width, int height, EGLContext eglContext, int eventCode, boolean isFrontCamera);
    }

    public interface OnEGLContextListener {
        void onEGLContextReady(EGLContext eglContext);
    }

    /**
     * The null check runs on the caller's thread; the call itself is queued so the engine is only
     * touched on the GL thread.
     */
    public void setBeautyBounds(final int width, final int height) {
        if (beautyInterface == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautyInterface.setBeautyBounds(width, height);
            }
        });
    }

    /**
     * Same queued pattern as setBeautyBounds.
     */
    public void setFilterBounds(final int width, final int height) {
        if (beautyInterface == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautyInterface.setFilterBounds(width, height);
            }
        });
    }

    public void setEffectBounds(final int width, final int height) {
        if (beautyInterface == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautyInterface.setEffectBounds(width, height);
            }
        });
    }
}
