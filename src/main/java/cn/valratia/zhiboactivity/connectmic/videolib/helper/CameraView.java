/*
 * Shows the camera preview on a GL surface and runs every frame through a FaceUnityWrap beauty
 * filter before handing it on. onSurfaceCreated opens the camera and wraps a fresh OES texture in
 * a SurfaceTexture. onSurfaceChanged attaches that texture and the FaceUnityWrap byte callback to
 * the camera and starts the preview, and each onFrameAvailable sets a flag and requests a render.
 * onDrawFrame then latches the frame, draws it into an offscreen framebuffer, lets FaceUnityWrap
 * filter it, draws the result to the screen and reports it to the frame listener. One EGL context,
 * kept in eglContext by MyContextFactory, outlives surface recreation and is passed to both
 * listeners; beauty setters and camera switching are queued onto the GL thread.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import com.talnevia.live.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览视图，负责视频处理
 */

public class CameraView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
        GLSurfaceView.Renderer {
    /**
     * The camera writes into this texture through surfaceTexture, and oesRenderer samples it each
     * frame into beautyFramebuffer; startCamera recreates it for every new SurfaceTexture.
     */
    final public OESTexture oesTexture = new OESTexture();
    private final Shader shader = new Shader();
    /**
     * Set by onFrameAvailable and cleared by onDrawFrame once a frame is handled, so it crosses
     * threads and is volatile.
     */
    private volatile boolean frameAvailable = false;
    /**
     * Gates all work in onDrawFrame: startPreview sets it, while releaseCamera and
     * onSurfaceChanged clear it before the camera stops.
     */
    private boolean previewStarted = false;
    /**
     * Replaced by startCamera on surface creation and on camera switch; the old instance is
     * released only after this field points at the new one.
     */
    private volatile SurfaceTexture surfaceTexture;
    private TextureRenderer oesRenderer;
    private TextureRenderer screenRenderer;
    private TextureRenderer fboRenderer;
    private ByteBuffer vertexBuffer;
    /**
     * Saved in onSurfaceChanged so switchCameraOnGlThread can hand it to startPreview, which only
     * logs it.
     */
    private GL10 gl;
    /**
     * Created once by MyContextFactory and reused for later surfaces; release sets it to null, and
     * only then does destroyContext really destroy the context.
     */
    private EGLContext eglContext;
    // camera 参数
    private Camera camera;
    /**
     * switchCameraOnGlThread advances this modulo Camera.getNumberOfCameras, and onDrawFrame takes
     * the front path for the value 1 and the back path for any other value.
     */
    private int cameraId = 1; // 0表示后置，1表示前置
    /**
     * Sensor orientation read in startPreview; only the back camera path uses it as the rotation
     * into beautyFramebuffer.
     */
    private int orientation = 0;
    /**
     * Defaults until startPreview picks a supported size; beautyFramebuffer is allocated once, at
     * whatever size these hold when the first frame is drawn.
     */
    private int previewWidth = 1080, previewHeight = 720;
    /**
     * Set in onSurfaceChanged and used only to scale the on-screen viewport.
     */
    private int surfaceWidth, surfaceHeight;
    // camera end
    // 美颜处理 布点、变量等
    private int beautyFramebuffer; // 在 initRenderers 中初始化
    private int beautyTexture;
    /**
     * Offscreen target for front camera output, 0 until renderToFramebuffer builds it at the size
     * of its first call.
     */
    private int fboId;
    private int textureId;
    // 事件回调
    private OnEGLContextListener eglContextListener;
    private OnFrameAvailableListener frameListener;
    private Context context;
    private FaceUnityWrap faceUnity;
    /**
     * Selects fit-to-width scaling in onDrawFrame when true and fill-height scaling when false.
     */
    private boolean viewHidden = false;
    public CameraView(Context context) {
        super(context);
        this.context = context;
        setupGlView();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupGlView();
    }

    /**
     * Copies texture into the fboId framebuffer and returns that framebuffer's texture. The
     * framebuffer is built on first use with that call's size, and fboRenderer is flipped on both
     * axes at that moment, so later calls with other sizes still draw into the first size. Binding
     * 0 afterwards sends the drawing that follows back to the default framebuffer.
     */
    private int renderToFramebuffer(int texture, int width, int height) {
        if (this.fboId == 0) {
            int[] p = this.createFramebuffer(width, height);
            this.fboId = p[0];
            this.textureId = p[1];
            this.fboRenderer.setFlip(true, true);
        }
        GLES20.glBindFramebuffer(36160, this.fboId);
        this.fboRenderer.draw(texture);
        GLES20.glBindFramebuffer(36160, 0);
        return this.textureId;
    }

    /**
     * Requests 640x480 through choosePreviewSize, which also writes the chosen size into
     * parameters; with no supported sizes the previous previewWidth and previewHeight stay.
     * previewStarted is set last, so onDrawFrame starts drawing only once the preview runs.
     */
    private void startPreview(GL10 gl) {
        Camera.Parameters parameters = this.camera.getParameters();
        if(parameters.getSupportedPreviewSizes().size() > 0) {
            int[] previewSize = this.choosePreviewSize(parameters, 640, 480);
            this.previewWidth = previewSize[0];
            this.previewHeight = previewSize[1];
        }

        this.camera.setParameters(parameters);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        this.orientation = cameraInfo.orientation;
        this.camera.startPreview();
        String flattenedParameters = this.camera.getParameters().flatten();
        this.previewStarted = true;
        Log.d("CustomizedRenderer", "onSurfaceChanged end " + gl + " " + flattenedParameters + " " + this.orientation + " " + this.previewStarted);
    }

    /**
     * Picks a preview size in three passes, stores it in mCameraParameters and returns it as
     * {width, height}. The passes are an exact match, else the size within 0.1 of the aspect ratio
     * whose height is nearest the request, else the supported size at least as wide and tall whose
     * area exceeds the request by the least, with the preferred video size as default.
     */
    private int[] choosePreviewSize(Camera.Parameters mCameraParameters, int width, int height) {
        Camera.Size ppsfv = mCameraParameters.getPreferredPreviewSizeForVideo();

        // firstly - look if we have some size with
        // the same width and height as requested
        final int[] size = new int[2];
        List<Camera.Size> supportedPreviewSizes = mCameraParameters.getSupportedPreviewSizes();
        for (Camera.Size size1 : supportedPreviewSizes) {
            if (size1.width == width && size1.height == height) {
                mCameraParameters.setPreviewSize(width, height);
                size[0] = width;
                size[1] = height;
                return size;
            }
        }
        // secondly - look what supported ratio we have
        // the same as requested (width/height)
        // and get as close height as possible to the requested height
        Camera.Size closestSmallerSize = null;
        // Example for 640x480: the target ratio is 1.333, and 800x600 (height off by 120) beats
        // 320x240 (off by 240), while 1280x720 (ratio 1.778) is skipped by the 0.1 test.
        final double targetRatio = (double) width / height;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size1 : supportedPreviewSizes) {
            double ratio = (double) size1.width / size1.height;
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }

            // The strict comparison keeps the first listed size when two heights are equally
            // close.
            if (Math.abs(size1.height - height) < minDiff) {
                closestSmallerSize = size1;
                minDiff = Math.abs(size1.height - height);
            }
        }
        if (closestSmallerSize != null) {
            mCameraParameters.setPreviewSize(closestSmallerSize.width, closestSmallerSize.height);
            size[0] = closestSmallerSize.width;
            size[1] = closestSmallerSize.height;
            return size;
        }
        // look what is closest to wanted width and height
        int minArea = -1;
        Camera.Size closestSize = ppsfv;
        for (Camera.Size size1 : supportedPreviewSizes) {
            // Example: for 640x480, a 1280x720 size has area 921600 and exceeds 307200 by 614400;
            // a size of exactly equal area fails the strict test below and never wins.
            if (size1.width >= width && size1.height >= height) {
                int currentArea = size1.width * size1.height;
                int wantedArea = width * height;
                if (wantedArea < currentArea) {
                    int diff = currentArea - wantedArea;
                    if (minArea == -1) {
                        minArea = diff;
                        closestSize = size1;
                    } else if (diff < minArea) {
                        minArea = diff;
                        closestSize = size1;
                    }
                }
            }
        }
        size[0] = closestSize.width;
        size[1] = closestSize.height;
        mCameraParameters.setPreviewSize(closestSize.width, closestSize.height);
        return size;
    }

    /**
     * GLSurfaceView requires the context factory and the client version to be set before
     * setRenderer, so this order must stay; the context is also asked to survive pauses.
     */
    private void setupGlView() {
        this.vertexBuffer = ByteBuffer.allocateDirect(8);
        this.vertexBuffer.put(new byte[]{-1, 1, -1, -1, 1, 1, 1, -1}).position(0);
        this.setEGLContextFactory(new MyContextFactory(this));
        this.setPreserveEGLContextOnPause(true);
        this.setEGLContextClientVersion(2);
        this.setRenderer(this);
        this.setRenderMode(0);
        this.setDebugFlags(2);
    }

    /**
     * Generates one framebuffer and one texture, gives the texture empty width-by-height storage,
     * attaches it to the framebuffer and returns {framebuffer, texture}. A bad status is only
     * logged and the ids are returned anyway. The new framebuffer and texture stay bound, so
     * callers must rebind framebuffer 0 before drawing to the screen.
     */
    private int[] createFramebuffer(int width, int height) {
        int[] textures = new int[1];
        int[] framebuffers = new int[1];
        int[] res = new int[2];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        res[0] = framebuffers[0];
        res[1] = textures[0];
        GLES20.glBindTexture(3553, res[1]);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glBindFramebuffer(36160, res[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, res[1], 0);
        int status = GLES20.glCheckFramebufferStatus(36160);
        if (status != 36053) {
            Log.e("CustomizedRenderer", "Failed to create framebuffer!!!");
        }


        return res;
    }

    /**
     * Runs at the top of every started frame on the GL thread and builds only what is still
     * missing, so it costs nothing after the first frame. The first renderer draws the camera
     * texture, the screen renderer draws the filtered result and the fbo renderer copies it
     * offscreen.
     */
    private void initRenderers() {
        if (0 == this.beautyFramebuffer) {
            int[] f = this.createFramebuffer(this.previewWidth, this.previewHeight);
            this.beautyFramebuffer = f[0];
            this.beautyTexture = f[1];
        }

        if (null == this.oesRenderer) {
            this.oesRenderer = new TextureRenderer(true);
        }

        if (null == this.screenRenderer) {
            this.screenRenderer = new TextureRenderer(false);
        }

        if (null == this.fboRenderer) {
            this.fboRenderer = new TextureRenderer(false);
        }
    }

    /**
     * Clears previewStarted before stopping so onDrawFrame stops using the camera, and detaches
     * the byte callback before release; with no open camera it only nulls the field.
     */
    private void releaseCamera() {
        if (null != this.camera) {
            this.previewStarted = false;
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
            this.camera.release();
        }

        this.camera = null;
    }

    /**
     * Shader load errors are only printed, and a camera that is already open is reused. A context
     * listener set before this call is told about the context here, and one set later is not told
     * until the next call. The old SurfaceTexture is released only after the new one, bound to a
     * freshly created OES texture, is installed.
     */
    public void startCamera() {
        try {
            shader.loadProgram(R.raw.vshader, R.raw.fshader, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (camera == null)
            camera = Camera.open(cameraId);


        if (eglContextListener != null && eglContext != null) {
            eglContextListener.onEGLContextReady(eglContext);
        }

        this.oesTexture.create();
        SurfaceTexture old = surfaceTexture;
        surfaceTexture = new SurfaceTexture(this.oesTexture.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        if (old != null) {
            old.release();
        }
    }

    /**
     * Ignored until onSurfaceCreated has built faceUnity; otherwise the change is queued to the GL
     * thread so it applies between frames. FaceUnityWrap turns it into progress/max and saves it,
     * e.g. 30 of 100 gives 0.3.
     */
    public void setCheekThin(final int progress, final int max) {
        if (faceUnity != null){
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    faceUnity.setCheekThin(progress, max);
                }
            });

        }
    }

    /**
     * Synchronized with onDrawFrame, so a frame in progress finishes first. Nulling eglContext
     * lets MyContextFactory.destroyContext destroy the context the next time GLSurfaceView asks.
     */
    @TargetApi(14)
    public synchronized void release() {
        this.frameAvailable = false;
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(null);
            this.surfaceTexture.release();
        }

        this.eglContext = null;
        this.releaseCamera();
        if (faceUnity != null){
            faceUnity.release();
            faceUnity = null;
        }
    }

    /**
     * Queued in the same way as setCheekThin; the level becomes progress/max, e.g. 50 of 100 gives
     * 0.5.
     */
    public void setColorLevel(final int progress, final int max) {
        if (faceUnity != null){
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    faceUnity.setColorLevel(progress, max);
                }
            });

        }
    }

    /**
     * Queued so the switch runs on the GL thread between frames, in order with rendering.
     */
    public void switchCamera() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                switchCameraOnGlThread();
            }
        });
    }

    /**
     * The old camera is released before the next id is opened. startCamera then keeps the camera
     * just opened and builds a new SurfaceTexture, and only after that are the byte callback and
     * that texture attached and the preview restarted. With two cameras the id alternates 1, 0, 1.
     */
    private void switchCameraOnGlThread() {
        this.releaseCamera();
        this.cameraId = (this.cameraId + 1) % Camera.getNumberOfCameras();
        this.camera = Camera.open(this.cameraId);
        this.startCamera();
        this.camera.setPreviewCallback(this.faceUnity);
        try {
            this.camera.setPreviewTexture(this.surfaceTexture);
        } catch (IOException e) {
            Log.w("CustomizedRenderer", "setPreviewTexture " + Log.getStackTraceString(e));
        }

        // Clears the stored preview bytes, so filtering waits for the new camera's first frame.
        this.faceUnity.onCameraChange(this.cameraId == 1);
        int deg = getDisplayRotation();
        // Example: with display rotation 90 the front camera gets (180-90)%360 = 90 and the back
        // camera gets (90+180)%360 = 270.
        if (cameraId == 1) {
            deg = (180 + (-deg)) % 360;
        } else {
            deg = (deg + 180) % 360;
        }

        this.screenRenderer.setRotation(deg);
        startPreview(this.gl);
    }

    public void setBlurLevel(final int progress, final int max) {
        if (faceUnity != null){
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    faceUnity.setBlurLevel(progress, max);
                }
            });

        }
    }

    /**
     * Maps the display's rotation index 0 to 3 onto degrees; any other value gives 0.
     */
    public int getDisplayRotation() {
        int rotation = 0;
        switch (((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay().getRotation()) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
        }

        return rotation;
    }

    /**
     * These four getters return 0 until onSurfaceCreated creates faceUnity, and again after
     * release.
     */
    public float getmFacebeautyBlurLevel() {
        return faceUnity == null ? 0 : faceUnity.getBlurLevel();
    }

    public float getmFacebeautyCheeckThin() {
        return faceUnity == null ? 0 : faceUnity.getCheekThin();
    }

    public float getmFacebeautyColorLevel() {
        return faceUnity == null ? 0 : faceUnity.getColorLevel();
    }

    public float getmFacebeautyEnlargeEye() {
        return faceUnity == null ? 0 : faceUnity.getEyeEnlarge();
    }

    /**
     * Runs on the GL thread. It is synchronized with release, onSurfaceChanged and
     * onFrameAvailable, so none of them changes the camera or the flags mid-frame. Draws nothing
     * unless the preview is running and a new frame has arrived.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (this.previewStarted) {
            this.initRenderers();
            int displayRotation = this.getDisplayRotation();
            int width = 0;
            int height = 0;
            if (this.frameAvailable) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // updateTexImage latches the newest camera frame into oesTexture and must come
                // before the offscreen draw that samples it.
                this.surfaceTexture.updateTexImage();
                GLES20.glFinish();
                // 将摄像头预览纹理绘制到 beautyFramebuffer
                GLES20.glViewport(0, 0, previewWidth, previewHeight);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.beautyFramebuffer);
                // The front camera is mirrored horizontally and turned a fixed 270 degrees; the
                // back camera uses the sensor orientation read in startPreview.
                if (this.cameraId == 1) {
                    this.oesRenderer.setFlip(true, false);
                    this.oesRenderer.setRotation(270);
                } else {
                    this.oesRenderer.setFlip(false, false);
                    this.oesRenderer.setRotation(orientation);
                }

                this.oesRenderer.draw(this.oesTexture.getTextureId());
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // Example with a 640x480 preview on a 1080x1920 surface: hidden mode gives width
                // 1080 and height 640*1080/480 = 1440, while normal mode keeps height 1920 and
                // width 480*1920/640 = 1440, which is wider than the surface and so kept.
                if (viewHidden) {
                    width = this.surfaceWidth;
                    height = (int) (previewWidth * width * 100.0F / previewHeight / 100.0F);
                    int offsetY = (this.surfaceHeight - height) / 2;
                } else {
                    height = this.surfaceHeight;
                    width = (int) (previewHeight * height * 100.0F / previewWidth / 100.0F);
                    // Example: a 1080x1200 surface first gives width 900, under 1080, so width
                    // becomes 1080 and height 1440, filling the width instead.
                    if (width < this.surfaceWidth) {
                        width = this.surfaceWidth;
                        height = (int) (previewWidth * width * 100.0F / previewHeight / 100.0F);
                    }
                }
                // 从 beautyFramebuffer 中获取美颜后的纹理
                int fuTex = faceUnity.renderTexture(beautyTexture, previewWidth, previewHeight);

                // 将美颜后的纹理显示到屏幕上
                int deg;
                if (cameraId == 1) {
                    deg = (180 + (-displayRotation)) % 360;
                } else {
                    deg = (displayRotation + 180) % 360;
                }
                // The viewport is anchored at the origin, so a size larger than the surface
                // extends past its right or top edge.
                GLES20.glViewport(0, 0, width, height);
                this.screenRenderer.setRotation(deg);
                // 后置摄像头时镜像
                if (this.cameraId == 0) {
                    this.screenRenderer.setFlip(true, false);
                } else {
                    this.screenRenderer.setFlip(false, false);
                }
                this.screenRenderer.draw(fuTex);

                // Only front camera output is copied into the offscreen framebuffer, flipped on
                // both axes, and the listener gets that copy; back camera output is reported
                // directly with mirror true.
                if (this.cameraId == 1) {
                    fuTex = this.renderToFramebuffer(fuTex, width, height);
                }

                // Cleared only after the frame is fully handled; onFrameAvailable waits on the
                // same lock, so a frame that arrives meanwhile sets the flag again and is not
                // lost.
                this.frameAvailable = false;
                if (null != this.frameListener) {
                    this.frameListener.onFrameProcessed(fuTex, width, height, this.eglContext, deg, this.cameraId == 0);
                }
            }
        }
    }

    /**
     * Called when the camera writes a frame; because it takes the view lock, it cannot interrupt a
     * frame being drawn.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        this.frameAvailable = true;
        this.requestRender();
    }

    @Override
    @SuppressLint(value = {"NewApi"})
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (this.previewStarted) {
            this.previewStarted = false;
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
        }

        this.camera.setPreviewCallback(this.faceUnity);
        try {
            this.camera.setPreviewTexture(this.surfaceTexture);
        } catch (IOException e) {
            Log.w("CustomizedRenderer", "setPreviewTexture " + Log.getStackTraceString(e));
        }

        this.gl = gl;
        this.startPreview(gl);
    }

    /**
     * startCamera runs on every surface creation and makes a new OES texture and SurfaceTexture,
     * while faceUnity is built once and loads the saved levels and its packages on the GL thread.
     */
    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        startCamera();
        if (faceUnity == null){
            faceUnity = new FaceUnityWrap();
            faceUnity.loadItems(getContext());
        }
        Log.d("CustomizedRenderer", "onSurfaceCreated " + gl + " end");
    }

    public void setOnEGLContextHandler(OnEGLContextListener handler) {
        this.eglContextListener = handler;
    }

    /**
     * The listener receives every processed frame on the GL thread from onDrawFrame.
     */
    public void setOnFrameAvailableHandler(OnFrameAvailableListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Read at the next drawn frame.
     */
    public void setViewHiddenStatus(boolean isHidden){
        this.viewHidden = isHidden;
    }

    /**
     * Gives GLSurfaceView one long-lived context stored on the view, so surface recreation reuses
     * it together with the GL objects created in it.
     */
    private static class MyContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int contextClientVersion = 12440;
        private CameraView cameraView;

        public MyContextFactory(CameraView cameraView) {
            Log.d("CustomizedRenderer", "MyContextFactory " + cameraView);
            this.cameraView = cameraView;
        }

        /**
         * Drains the EGL error queue, logging each code in hex until eglGetError returns 12288.
         */
        private static void checkEglError(String prompt, EGL10 egl) {
            while (true) {
                int error = egl.eglGetError();
                if (error == 12288) {
                    return;
                }
                Log.d("CustomizedRenderer", String.format(Locale.US, "%s: EGL error: 0x%x", prompt, Integer.valueOf(error)));
            }
        }

        @Override
        public EGLContext createContext(EGL10 egl10, EGLDisplay eglDisplayObj, EGLConfig eglConfig) {
            int[] contextAttrs = new int[]{MyContextFactory.contextClientVersion, 2, 12344};
            Log.d("CustomizedRenderer", "createContext " + egl10 + " " + eglDisplayObj + " " + eglConfig);
            MyContextFactory.checkEglError("before createContext", egl10);
            EGLContext eglContext = null;
            // The first call creates a context with no share context and stores it on the view;
            // later calls return the stored one unchanged.
            if (this.cameraView.eglContext == null) {
                this.cameraView.eglContext = egl10.eglCreateContext(eglDisplayObj, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
                eglContext = this.cameraView.eglContext;
            } else {
                eglContext = this.cameraView.eglContext;
            }

            MyContextFactory.checkEglError("after createContext", egl10);
            return eglContext;
        }

        @Override
        public void destroyContext(EGL10 egl10, EGLDisplay eglDisplay, EGLContext eglContext) {
            Log.d("CustomizedRenderer", "destroyContext " + egl10 + " " + eglDisplay + " " + eglContext + " " + this.cameraView.eglContext);
            // Destroys the context only after release has cleared the view's reference; until then
            // it is kept for the next createContext.
            if (this.cameraView.eglContext == null) {
                egl10.eglDestroyContext(eglDisplay, eglContext);
            }
        }
    }

    /**
     * Told of the shared context from startCamera, when a context already exists.
     */
    public interface OnEGLContextListener {
        void onEGLContextReady(EGLContext context);
    }

    /**
     * Gets the texture, the width and height of the screen viewport, the rotation in degrees
     * applied on screen, and mirror true for the back camera.
     */
    public interface OnFrameAvailableListener {
        void onFrameProcessed(int texture, int width, int height, EGLContext context, int rotation, boolean mirror);
    }
}
