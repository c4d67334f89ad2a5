/*
 * Shows a camera preview with face effects applied and can record the processed frames to a file.
 * The GL renderer creates an external texture bound to a SurfaceTexture, loads effect packages
 * from assets and starts the camera. Each camera frame stores its raw preview bytes in previewData
 * and requests a render; onDrawFrame then passes those bytes and the texture to faceunity,
 * optionally runs the result through a GPUImageFilter, draws it and feeds it to the encoder
 * according to recordState. Effect levels and item handles are plain fields read on the GL thread,
 * and teardown is queued onto that thread when the surface is destroyed.
 */
package com.faceunity.wrap;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.faceunity.wrap.encoder.TextureMovieEncoder;
import com.faceunity.wrap.gles.FullFrameRect;
import com.faceunity.wrap.gles.Texture2dProgram;
import com.faceunity.wrapper.faceunity;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 基于Camera1实现
 *
 */
public class FaceUnityView extends GLSurfaceView implements Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Sticker choices; "none", the default for stickerName, is the value onDrawFrame treats as no
     * sticker, while any other stickerName is opened as a file path.
     */
    public static final String[] ITEM_NAMES = {
            "none", "tiara.mp3",
            "item0208.mp3", "YellowEar.mp3",
            "PrincessCrown.mp3", "Mood.mp3",
            "Deer.mp3", "BeagleDog.mp3",
            "item0501.mp3", "ColorCrown.mp3",
            "item0210.mp3", "HappyRabbi.mp3",
            "item0204.mp3", "hartshorn.mp3"};
    public static final String[] FILTER_NAMES = new String[]{"nature", "delta", "electric", "slowlived",
            "tokyo", "warm"};



    /**
     * Output file for the encoder, read when recordState reaches STATE_START_RECORD, so it must be
     * set before then.
     */
    String recordPath;

    /*-------gl-------*/
    Camera camera;//相机
    GLRenderer renderer;
    /**
     * Optional post-processing of the faceunity output texture; null skips it, and applyFilterSize
     * keeps its sizes in step with the preview and the surface.
     */
    protected GPUImageFilter filter;


    /*-------视频---------*/
    int previewWidth = 1280;
    /**
     * Requested preview size; startCamera overwrites both with the size the camera actually chose,
     * and onDrawFrame passes them as the dimensions of previewData.
     */
    int previewHeight = 720;

    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Frame index passed to fuDualInputToTexture, incremented for each processed frame and reset
     * to 0 by releaseResources.
     */
    int frameCount = 0;

    int beautyItem = 0;
    int stickerItem = 0;
    int heartItem = 0;
    /**
     * Handles passed to faceunity every frame: slot 0 the beauty item, slot 1 the sticker and slot
     * 2 the heart item, with 0 where nothing is loaded.
     */
    int[] itemHandles = {0, 0, 0};

    boolean useGpuFlag = false;

    /**
     * Beauty parameters sent to the beauty item on every draw, so a change takes effect on the
     * next rendered frame.
     */
    float colorLevel = 0.2f;
    float blurLevel = 2.8f;
    float cheekThinLevel = 0.5f;
    float eyeEnlargeLevel = 0.5f;
    float redLevel = 0.5f;
    int faceShape = 3;
    float faceShapeLevel = 0.5f;
    String filterName = FILTER_NAMES[0];
    String stickerName = ITEM_NAMES[0];
    boolean loadBeauty = true; //是否加载美化

    /*-------判断状态--------*/
    boolean released = false;

    /**
     * States handled in onDrawFrame: START_RECORD creates and starts the encoder and moves to
     * RECORDING, RECORDING sends each frame, and STOP_RECORD stops the encoder and returns to
     * IDLE.
     */
    final int STATE_RECORDING = 1;
    final int STATE_START_RECORD = 2;
    final int STATE_STOP_RECORD = 3;
    final int STATE_IDLE = 4;

    int recordState = STATE_IDLE;
    /**
     * Read only in initResources, so it must be set before the GL surface is created for the heart
     * item to load.
     */
    boolean heartEnabled = false;

    /*-------调试信息--------*/
    byte[] previewData; //相机预览的图像数据

    long startTime;
    long lastFpsTime = 0;
    long firstFrameTime;
    /**
     * Set by startCamera and cleared by the first onFrameAvailable, which records firstFrameTime.
     */
    boolean waitingFirstFrame;
    int fpsFrameCount = 0;

    /*-------摄像头--------*/
    int cameraId = 0;
    int cameraFacing;

    public FaceUnityView(Context context) {
        super(context);
        initView(context);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setEGLContextClientVersion(2);
        renderer = new GLRenderer();
        setRenderer(renderer);
        // Frames are drawn only on request, and onFrameAvailable requests one per camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Runs on the GL thread and owns the GL-side objects: the 2D drawer for the screen, the
     * external-texture drawer that creates the camera texture, the SurfaceTexture and the encoder.
     */
    class GLRenderer implements Renderer {
        int textureId;
        SurfaceTexture surfaceTexture;
        boolean initialized;
        int frameIndex = 0;

        FullFrameRect fullFrameRectTex2d;//用来渲染到手机屏幕
        FullFrameRect fullFrameRectTexExt; //用来创建相机的外部纹理
        TextureMovieEncoder movieEncoder;

        /**
         * Needs a current GL context; it runs fuSetup with the v3 asset before creating any item
         * from a package.
         */
        void initResources() {
            fullFrameRectTex2d = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            fullFrameRectTexExt = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            textureId = fullFrameRectTexExt.createTextureObject();
            surfaceTexture = new SurfaceTexture(textureId);
            try {
                InputStream v3 = getContext().getAssets().open("Faceunity/v3.mp3");
                byte[] v3data = new byte[v3.available()];
                v3.read(v3data);
                v3.close();
                faceunity.fuSetup(v3data, null, authpack.getAuthData());

                if (loadBeauty) {
                    InputStream is = getContext().getAssets().open("Faceunity/face_beautification.mp3");
                    byte[] itemData = new byte[is.available()];
                    is.read(itemData);
                    is.close();
                    beautyItem = faceunity.fuCreateItemFromPackage(itemData);
                    itemHandles[0] = beautyItem;
                }

                if (heartEnabled) {
                    InputStream heart = getContext().getAssets().open("heart.mp3");
                    byte[] heartData = new byte[heart.available()];
                    heart.read(heartData);
                    heart.close();
                    heartItem = faceunity.fuCreateItemFromPackage(heartData);
                    itemHandles[2] = heartItem;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Set even when an asset failed to load, because the IOException only skips the
            // remaining loads.
            initialized = true;
        }

        /**
         * Called on the GL thread from releaseResources; stops an active recording first, then
         * releases both drawers and the SurfaceTexture.
         */
        public void releaseGlResources() {
            if (recordState == STATE_RECORDING) {
                movieEncoder.stopRecording();
                recordState = STATE_IDLE;
            }
            frameIndex = 0;
            if (fullFrameRectTex2d != null) {
                fullFrameRectTex2d.release(false);
            }
            if (fullFrameRectTexExt != null) {
                fullFrameRectTexExt.release(false);
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The camera is not started here; onSurfaceChanged starts it, using the SurfaceTexture
            // created by initResources.
            initResources();
            applyFilterSize();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Stores the surface size for the filter output; applyFilterSize runs after
            // startCamera so the filter's input size is the preview size the camera actually
            // chose.
            surfaceWidth = width;
            surfaceHeight = height;
            startCamera();
            applyFilterSize();
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (initialized) {
                initialized = false;
            }
            // Once releaseResources sets released, drawing is skipped until the queued teardown
            // clears it.
            if (released) {
                return;
            }
            if (++fpsFrameCount == 100) {
                fpsFrameCount = 0;
                long tmp = System.currentTimeMillis();
                lastFpsTime = tmp;
            }

            final float[] mtx = new float[16];
            // updateTexImage latches the newest camera frame into the external texture and must
            // run on this GL thread.
            surfaceTexture.updateTexImage();
            //将添加到 SurfaceTexture作为外部纹理数据 一个4x4的矩阵从*输入的顶点*纹理坐标映射到*相应纹理坐标*
            surfaceTexture.getTransformMatrix(mtx);

            // A zero sticker handle triggers a load from the path in stickerName, or clears slot 1
            // for "none"; because "none" leaves the handle 0, this branch runs again on every
            // later frame.
            if (stickerItem == 0) {
                InputStream is = null;
                try {
                    if (stickerName.equals("none")) {
                        stickerItem = 0;
                        itemHandles[1] = 0;
                    } else {
                        is = new FileInputStream(new File(stickerName));
                        byte[] itemData = new byte[is.available()];
                        is.read(itemData);
                        is.close();
                        stickerItem = faceunity.fuCreateItemFromPackage(itemData);
                        itemHandles[1] = stickerItem;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            faceunity.fuItemSetParam(stickerItem, "isAndroid", 1.0);

            faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
            faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel);
            faceunity.fuItemSetParam(beautyItem, "cheek_thinning", cheekThinLevel);
            faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlargeLevel);
            faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);
            faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
            faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);
            int obj = 0;
            byte[] data = previewData;
            // Nothing is drawn or recorded until onPreviewFrame has delivered a non-empty buffer.
            if (data != null && data.length != 0) {
                // Combines the preview bytes and the camera texture with the items in itemHandles
                // and returns the id of the processed texture, which the filter may replace with
                // its own output.
                obj = faceunity.fuDualInputToTexture(data, textureId, 1, previewWidth, previewHeight, frameCount++, itemHandles);
                if (filter != null) {
                    obj = filter.m(obj);
                }
                // 将处理后的纹理绘制到屏幕
                fullFrameRectTex2d.drawFrame(obj, mtx);
                /* 录制 */
                if (recordState == STATE_START_RECORD) {
                    // The encoder is created on the GL thread with the current EGL context so it
                    // can share the processed texture; output is fixed at 480x640 and a bit rate
                    // of 2000000.
                    movieEncoder = new TextureMovieEncoder();
                    File file = new File(recordPath);
                    movieEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                            file, 480, 640, 2000000, EGL14.eglGetCurrentContext()));
                    recordState = STATE_RECORDING;
                }
                if (recordState == STATE_RECORDING) //正在录制
                {
                    Log.i("Encode", "setTextureId 1");
                    // Recording sends the processed texture, not the raw camera texture.
                    movieEncoder.setTextureId(obj);
                    movieEncoder.frameAvailable(surfaceTexture);
                    Log.i("Encode", "setTextureId 2");
                }
                // 停止录制
                if (recordState == STATE_STOP_RECORD) {
                    movieEncoder.stopRecording();
                    recordState = STATE_IDLE;
                }
            }
        }
    }

    /**
     * Output size follows the GL surface and input size follows the preview; each check reads
     * filter into a local so a null assigned in between cannot reach the call.
     */
    protected void applyFilterSize() {
        final GPUImageFilter f = filter;
        if (f != null) {
            f.setOutputSize(surfaceWidth, surfaceHeight);
        }

        final GPUImageFilter t = filter;
        if (t != null) {
            t.setInputSize(previewWidth, previewHeight);
        }
    }

    /**
     * Clears released, opens the camera with facing 1 (CAMERA_FACING_FRONT) and reads back the
     * size it settled on before starting preview; renderer.surfaceTexture must already exist, so
     * this runs after onSurfaceCreated.
     */
    public void startCamera() {
        released = false;
        startTime = System.currentTimeMillis();
        waitingFirstFrame = true;
        openCamera(1, previewWidth, previewHeight);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        startPreview(renderer.surfaceTexture);
    }

    /**
     * Opens the first camera whose facing matches, only when none is open yet, and throws if none
     * matches; orientation, focus mode and preview size are applied on every call.
     */
    private void openCamera(int facing, int previewWidth, int previewHeight) {
        if (camera == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    cameraId = i;
                    camera = Camera.open(i);
                    cameraFacing = facing;
                    break;
                }
            }
            if (camera == null) {
                throw new RuntimeException("unable to open camera");
            }
        }
        CameraUtils.setDisplayOrientation((Activity) getContext(), cameraId, camera);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        //设置为竖屏
        camera.setDisplayOrientation(90);
        // Falls back to the preferred video size when the exact size is unsupported, which is why
        // startCamera reads the size back.
        CameraUtils.setPreviewSizeIfSupported(parameters, previewWidth, previewHeight);
        camera.setParameters(parameters);
    }

    private void startPreview(SurfaceTexture st) {
        // The preview callback for raw bytes and the frame listener for texture updates are both
        // registered before startPreview, so both are in place for the first frame.
        camera.setPreviewCallback(this);
        try {
            camera.setPreviewTexture(st);
        } catch (IOException e) {
            e.printStackTrace();
        }
        st.setOnFrameAvailableListener(this);//相机获取的 数据变化时会回调
        camera.startPreview();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (waitingFirstFrame) {
            firstFrameTime = System.currentTimeMillis();
            waitingFirstFrame = false;
        }
        // Each new camera frame schedules one onDrawFrame.
        requestRender();
    }

    /**
     * Runs on the camera callback thread and only stores the reference; onDrawFrame copies it into
     * a local before use.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //data每一帧都在变
        previewData = data;
    }

    public float getmFacebeautyBlurLevel() {
        // Scales the stored level by one sixth, so the default 2.8 reads as about 0.467; the other
        // getters return their levels unchanged.
        return blurLevel / 6;
    }

    public float getmFacebeautyCheeckThin() {
        return cheekThinLevel;
    }

    public float getmFacebeautyColorLevel() {
        return colorLevel;
    }

    public float getmFacebeautyEnlargeEye() {
        return eyeEnlargeLevel;
    }

    private void releaseResources() {
        // released is set at once so the GL thread stops drawing; the teardown runs on the GL
        // thread through queueEvent because the GL releases need that context, and it clears
        // released at the end so a later startCamera can resume.
        released = true;
        frameCount = 0;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The camera is released first, so no new frames arrive while the textures and
                // items are destroyed.
                releaseCamera();
                renderer.releaseGlResources();
                faceunity.fuDestroyItem(stickerItem);//销毁道具
                stickerItem = 0;
                faceunity.fuDestroyItem(beautyItem);//销毁美颜
                beautyItem = 0;
                faceunity.fuOnDeviceLost();//销毁gl数据
                /*-------美化--------*/
                //滤镜
                GPUImageFilter t = filter;
                if (t != null) {
                    t.destroy();
                }
                released = false;
            }
        });
    }

    private void releaseCamera() {
        // Preview, callback and texture are detached before release, and camera is set to null so
        // the next openCamera opens a fresh one.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Teardown is queued before super.surfaceDestroyed handles the loss of the surface.
        releaseResources();
        super.surfaceDestroyed(holder);
    }
}
