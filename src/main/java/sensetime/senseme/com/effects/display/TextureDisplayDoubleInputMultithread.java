/*
 * Runs camera frames through an effects pass on the GL thread, pairing a GL renderer for
 * pre-processing and geometry with an effects helper that does the processing and takes parameter
 * writes. processFrame does nothing until onSurfaceCreated has set initialized and
 * updateCameraInfo has replaced the -1 orientation. Once past that gate, it lazily allocates a
 * target texture, optionally pre-processes the caller's texture, stores the pixel buffer in one of
 * two alternating slots, and returns the helper's output texture. setPreviewSize and
 * onSurfaceChanged fix the geometry. setHandler must run before postMessage or postRenderMessage,
 * and release tears everything down.
 */
package sensetime.senseme.com.effects.display;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sensetime.senseme.com.effects.glutils.GlUtil;
import sensetime.senseme.com.effects.glutils.TextureRotationUtil;
import sensetime.senseme.com.effects.utils.LogUtils;

import syvavan.senseme.com.effects.display.BaseDisplayI;
import syvavan.senseme.com.effects.display.glutils.STGLRender;
import syvavan.senseme.com.effects.helper.STEffectsHelper;

public class TextureDisplayDoubleInputMultithread {
    private final String logTag = "ksy";
    protected int inputTexture = -1; // -1 (NO_TEXTURE) while no texture is held here
    private final int[] textureIdHolder = new int[1];
    private float defaultStrength = 0.65f;
    private float strength = 0.65f;
    private final int inputCount = 1;
    private final int defaultRotation = 0;
    private final boolean initialMirror = true;
    private final boolean initialFlip = false;
    private float cameraAngle;
    int cameraOrientation;
    private String debugTag;
    int lastWidth;
    int lastHeight;
    private int previewHeight;
    private int previewWidth;
    private int viewWidth;
    private int viewHeight;
    private boolean isNewSurface;
    private boolean initialized;
    private boolean mirrorEnabled = false;
    private final boolean faceDetectEnabled = false;
    private boolean beautyEnabled = false;
    private boolean stickerEnabled = false;
    private boolean filterEnabled = false;
    private boolean faceDetectionRunning = false;
    private boolean needsRedraw = false;
    private int[] inputTextures;
    private int[] outputTextures;
    private long lastFrameTime;
    private int[] blendTextures;
    private int[] resultTextures;
    /**
     * Returned as the same array by getBeautyParams, so a caller's writes change this field
     * directly.
     */
    private float[] beautyParams = new float[]{0.36f, 0.74f, 0.02f, 0.13f, 0.11f, 0.1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    int displayRotation = 90;
    private boolean released = false;
    private long startTime = 0;
    private boolean canProcess = false;
    private boolean viewportReady;
    private final Object lock = new Object();
    private int cropSize = 0;
    private Rect sourceRect = new Rect();
    private Rect cropRect = new Rect();
    boolean toggleFlag;
    /**
     * Two pixel slots that processFrame fills alternately, chosen by toggleFlag.
     */
    private final byte[][] frameQueue = new byte[2][];
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final long lastTimestamp = 0;
    private long fpsWindowStart = 0;
    private long lastDrawTime = 0;
    private final int defaultCameraId = 0;
    private int outputFormat = 0;
    private long lastSwapTime = 0;
    private boolean pendingSetup = true;
    private int frameCounter = 0;
    private final float[] mvpMatrix = new float[16];
    private boolean paramsDirty = false;
    private final long createTime = 0;
    private final long initTime = 0;
    private int retryCount = 0;
    private TreeMap<Integer, String> paramNames = new TreeMap<>();
    private byte[] frameData;
    private Handler messageHandler;
    private Handler callbackHandler;
    private final Context appContext;
    private final FloatBuffer vertexBuffer;
    private final STGLRender renderer;
    boolean frameBusy;
    private STEffectsHelper effectsHelper;
    private SensorEvent sensorEvent;

    public TextureDisplayDoubleInputMultithread(Context context) {
        // -1 means the orientation is unknown, and processFrame returns the caller's texture
        // unchanged until updateCameraInfo sets a real value.
        this.cameraOrientation = -1;
        lastWidth = 0;
        lastHeight = 0;
        this.toggleFlag = false;
        this.viewportReady = false;
        appContext = context.getApplicationContext();
        float[] vertexCoords = TextureRotationUtil.CUBE;
        // Four bytes per float in native byte order, as GL reads vertex data.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexCoords)).position(0);
        renderer = new STGLRender();
        effectsHelper = new STEffectsHelper(appContext);
        effectsHelper.init();
    }

    /**
     * Stores the view size and refits the vertex buffer so the preview fits the surface, using the
     * preview size from setPreviewSize.
     */
    private void adjustViewport(int width, int height) {
        viewHeight = height;
        viewWidth = width;
        GLES20.glViewport(0, 0, width, height);
        renderer.calculateVertexBuffer(viewWidth, viewHeight, previewWidth, previewHeight);
    }

    private void deleteInputTexture() {
        // Skips the -1 sentinel, and the reset afterwards makes repeat calls no-ops.
        if (inputTexture != GlUtil.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{inputTexture}, 0);
        }
        inputTexture = GlUtil.NO_TEXTURE;
    }

    /**
     * Each array holds one id, hence a count of 1; nulling inputTextures makes processFrame
     * allocate a fresh one on its next run.
     */
    private void deleteFilterTextures() {
        if (inputTextures != null) {
            GLES20.glDeleteTextures(1, inputTextures, 0);
            inputTextures = null;
        }
        if (outputTextures != null) {
            GLES20.glDeleteTextures(1, outputTextures, 0);
            outputTextures = null;
        }
        if (blendTextures != null) {
            GLES20.glDeleteTextures(1, blendTextures, 0);
            blendTextures = null;
        }
        if (resultTextures != null) {
            GLES20.glDeleteTextures(1, resultTextures, 0);
            resultTextures = null;
        }
    }

    private int getCameraOrientation() {
        return cameraOrientation;
    }

    public void setSensorEvent(SensorEvent event) {
        sensorEvent = event;
    }

    /**
     * The orientation also becomes displayRotation, and any value other than -1 opens
     * processFrame's gate.
     */
    public void updateCameraInfo(float angle, int orientation) {
        cameraAngle = angle;
        cameraOrientation = orientation;
        displayRotation = orientation;
        Log.e(logTag, "updateCameraInfo: " + orientation + " " + cameraAngle);
    }

    public void postMessage(String message) {
        // Dropping a queued 1003 first keeps at most one pending, so only the latest string is
        // delivered.
        messageHandler.removeMessages(1003);
        Message msg = messageHandler.obtainMessage(1003);
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }

    protected void releaseTextures() {
        LogUtils.d(logTag, "delete textures");
        deleteInputTexture();
        deleteFilterTextures();
    }

    public void setMirror(boolean enabled) {
        mirrorEnabled = enabled;
        paramsDirty = true;
    }

    public void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
        paramsDirty = true;
    }

    /**
     * Unlike the other toggles this leaves paramsDirty alone, and it recomputes the crop square
     * only when enabling.
     */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        if (enabled) {
            updateCropRect();
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        paramsDirty = true;
    }

    public BaseDisplayI getDisplayInterface() {
        return effectsHelper;
    }

    public float[] getBeautyParams() {
        return beautyParams;
    }

    public long getLatency() {
        return -1L;
    }

    public boolean needsFlip() {
        return true;
    }

    public boolean isRotated90() {
        // For example, 270 gives true, while 180 or the initial -1 gives false.
        return getCameraOrientation() == 90 || getCameraOrientation() == 270;
    }

    public void release() {
        // Set first so that later onSurfaceCreated or onSurfaceChanged calls return early; the GL
        // deletions need this context current.
        released = true;
        effectsHelper.release();
        releaseTextures();
        renderer.destroyFrameBuffers();

        if (paramNames != null) {
            paramNames.clear();
            paramNames = null;
        }
    }

    /**
     * Process a texture frame and apply selected effects chain.
     */
    public int processFrame(int externalTextureId, byte[] pixels,
                            boolean enableFilterEffect, int width, int height) {
        // The caller's texture comes back untouched before surface creation, before a known
        // orientation, or while frameBusy is set.
        if (!initialized || cameraOrientation == -1 || frameBusy) {
            return externalTextureId;
        }

        frameData = pixels;
        LogUtils.d(logTag, "onDrawFrame");
        // Sized from the first frame's width and height and kept across later frames until
        // deleteFilterTextures nulls it.
        if (inputTextures == null) {
            inputTextures = new int[1];
            GlUtil.createTextures(width, height, inputTextures, GLES20.GL_TEXTURE_2D);
        }

        int activeTexture = externalTextureId;
        if (enableFilterEffect) {
            // Pre-processing draws the caller's texture into the renderer's frame buffer.
            activeTexture = renderer.preProcess(externalTextureId, null);
        }

        lastFrameTime = System.currentTimeMillis();
        // index picks this frame's slot: false gives slot 0, and the next frame gets slot 1.
        boolean index = toggleFlag;
        toggleFlag = !toggleFlag;

        if (pixels == null) {
            // Restoring the flag means a null frame uses up no slot.
            toggleFlag = index;
            return activeTexture;
        }

        frameQueue[index ? 1 : 0] = pixels;

        if ((mirrorEnabled || beautyEnabled) && canProcess) {
            // The buffer must be width*height*3/2 bytes, so 1280×720 needs 1,382,400; otherwise
            // the texture returns without effects.
            if (frameData == null || frameData.length != width * height * 3 / 2) {
                return activeTexture;
            }
        }

        // The helper renders into inputTextures[0], and its return value is what the caller shows.
        return effectsHelper.processTexture(activeTexture, cameraOrientation, width, height,
                inputTextures[0]);
    }

    public void onSurfaceCreated(boolean isNew) {
        // Only the first call takes effect, and after release initialized stays false, which keeps
        // processFrame gated.
        if (initialized) {
            return;
        }
        isNewSurface = isNew;
        LogUtils.d(logTag, "onSurfaceCreated");
        if (released) {
            return;
        }
        initialized = true;
    }

    public void onSurfaceChanged(int width, int height) {
        LogUtils.d(logTag, "onSurfaceChanged");
        if (released) {
            return;
        }

        // The viewport is refitted on every change, but viewportReady and lastFrameTime are set
        // only on the first.
        adjustViewport(width, height);
        if (viewportReady) {
            return;
        }

        lastFrameTime = System.currentTimeMillis();
        viewportReady = true;
    }

    public void postRenderMessage() {
        // Same coalescing as postMessage, for code 1005 with no payload.
        messageHandler.removeMessages(1005);
        Message msg = messageHandler.obtainMessage(1005);
        messageHandler.sendMessage(msg);
    }

    /**
     * Centres a square a quarter of the view width wide; for a 1080×1920 view that gives side 270,
     * left 405, top 825, right 675, bottom 1095.
     */
    public void updateCropRect() {
        // Does nothing before setPreviewSize has given a preview width.
        if (previewWidth == 0) {
            return;
        }

        cropSize = viewWidth / 4;
        cropRect.left = (viewWidth - cropSize) / 2;
        cropRect.top = (viewHeight - cropSize) / 2;
        cropRect.right = cropRect.left + cropSize;
        cropRect.bottom = cropRect.top + cropSize;
    }

    /**
     * The same value is written to all six parameter ids.
     */
    public void applyBeautyLevel(int groupIndex, float value) {
        effectsHelper.setParam(201, value);
        effectsHelper.setParam(202, value);
        effectsHelper.setParam(203, value);
        effectsHelper.setParam(204, value);
        effectsHelper.setParam(205, value);
        effectsHelper.setParam(103, value);
    }

    public void setStrength(float value) {
        strength = value;
    }

    public void setDebugTag(String tag) {
        debugTag = tag;
    }

    /**
     * Texture coordinates use a fixed 90 and the orientation current at call time, so call this
     * after updateCameraInfo; adjustViewport later refits vertices to the view.
     */
    public void setPreviewSize(int width, int height) {
        previewHeight = height;
        previewWidth = width;
        renderer.init(previewWidth, previewHeight);
        boolean needFlip = needsFlip();
        boolean rotated90 = isRotated90();
        renderer.adjustTextureBuffer(90, rotated90, needFlip);
        renderer.calculateVertexBuffer(previewWidth, previewHeight, previewWidth, previewHeight);
    }

    /**
     * Refreshes the sticker's action tips (the trigger actions, such as an open mouth, that the
     * effects engine reads from a sticker package). The engine stand-in reports no trigger
     * actions, so there is no tip to show.
     */
    public void updateStickerTips() {
    }

    public void setHandler(Handler handler) {
        // One handler serves both roles and must be set before either post method.
        callbackHandler = handler;
        messageHandler = handler;
    }
}
