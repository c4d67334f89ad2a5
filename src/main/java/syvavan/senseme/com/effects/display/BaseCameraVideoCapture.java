/*
 * Abstract base for camera preview renderers that also send frames to a video encoder or a texture
 * callback. Subclasses implement the lifecycle, camera switching, fps and beauty methods. This
 * class holds the shared state: the mirror choice, camera size, encoder, frame-rate fields and
 * callback. It also supplies 4x4 matrices that flip texture coordinates for encoding.
 * setVideoEncoder posts its change to the GL thread, so the encoder and the EGL reset flag are
 * written there rather than on the caller's thread.
 */
package syvavan.senseme.com.effects.display;

import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.nio.ByteBuffer;

import mediaMuxer.senseme.com.effects.encoder.MediaVideoEncoder;

import syvavan.senseme.com.effects.listener.CamerDisplayListener;
import syvavan.senseme.com.effects.utils.STUtils;

public abstract class BaseCameraVideoCapture implements BaseDisplayI {
    private CamerDisplayListener listener;
    protected GLSurfaceView mGlSurfaceView;
    protected boolean userISNeedMirror = true;
    protected int mCameraWidth, mCameraHeight;

    // for video capturing
    protected final float[] mTextureEncodeMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f,
    };

    /**
     * Overwrites the caller's array, which must hold at least 16 floats, with the same values as
     * mTextureEncodeMatrix. Read column-major as android.opengl matrices are, entry 5 = -1 and
     * entry 13 = 1 map a texture coordinate v to 1 - v, e.g. 0 to 1 and 0.25 to 0.75, a vertical
     * flip. x passes through unchanged.
     */
    protected void processStMatrix(float[] matrix) {
        matrix[0] = 1.0f;
        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[3] = 0.0f;
        matrix[4] = 0.0f;
        matrix[5] = -1.0f;
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 0.0f;
        matrix[9] = 0.0f;
        matrix[10] = 1.0f;
        matrix[11] = 0.0f;
        matrix[12] = 0.0f;
        matrix[13] = 1.0f;
        matrix[14] = 0.0f;
        matrix[15] = 1.0f;
    }

    // 同 processStMatrix，另外水平翻转 x 轴
    protected void processStNoMatrix(float[] matrix) {
        // Entry 0 = -1 together with entry 12 = 1 maps x to 1 - x, e.g. 0.25 to 0.75, so the
        // result flips both axes.
        matrix[0] = -1.0f;
        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[3] = 0.0f;
        matrix[4] = 0.0f;
        matrix[5] = -1.0f;
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 0.0f;
        matrix[9] = 0.0f;
        matrix[10] = 1.0f;
        matrix[11] = 0.0f;
        matrix[12] = 1.0f;
        matrix[13] = 1.0f;
        matrix[14] = 0.0f;
        matrix[15] = 1.0f;
    }

    protected MediaVideoEncoder mVideoEncoder;
    protected ByteBuffer buf;
    protected TextureFrameCallback mTextureFrameCallback;

    private int textId;
    private long sendTime = 0;
    protected long mLastTick = 0;
    protected int fsp = 15;
    /**
     * Set to true by setVideoEncoder on the GL thread whenever a new encoder is supplied.
     */
    protected boolean mNeedResetEglContext = false;

    protected int[] mVideoEncoderTexture;

    /**
     * Empty hook; subclasses that need the captured texture id override it.
     */
    protected void onVideCapture(int _textId) {
    }

    /**
     * Receives frames either as a GL texture id or as raw bytes with their size and row stride;
     * the one registered is held in mTextureFrameCallback.
     */
    public interface TextureFrameCallback {
        void callback(int textureId);

        void callbackbuffer(byte[] bytes, int size, int imageStride);
    }

    abstract public void onPause();

    abstract public void onResume();

    abstract public boolean isOpenCameraSuccess();

    abstract public void onDestroy();

    abstract public void setSensorEvent(SensorEvent event);

    abstract public void setHandler(Handler handler);

    abstract public void setShowOriginal(boolean b);

    abstract public void setBeautyStrength(int makeupType, float strength);

    abstract public void switchCamera();

    abstract public void switchLight(boolean b);

    abstract public boolean isFontCamera();

    public void setListener(final CamerDisplayListener listener) {
        this.listener = listener;
    }

    /**
     * No-op by default; only subclasses that support the switch override it.
     */
    public void enableBeautify(boolean b) {

    }

    public void enableFilter(boolean b) {
    }

    abstract public boolean isUserISNeedMirror();

    /**
     * Negative strengths are dropped without any call. Otherwise the type is converted by
     * STUtils.convertMakeupTypeToNewType before it reaches the subclass's setBeautyStrength, so
     * callers pass the unconverted type.
     */
    public void setStrengthForType(int type, float strengthForType) {
        if (strengthForType >=0)
        setBeautyStrength(STUtils.convertMakeupTypeToNewType(type), strengthForType);
    }

    public void setTextureFrameCallback(TextureFrameCallback textureFrameCallback) {
        mTextureFrameCallback = textureFrameCallback;
    }

    @Override
    public void setUserISNeedMirror(boolean userISNeedMirror) {
        this.userISNeedMirror = userISNeedMirror;
    }

    /**
     * Empty here, so the path is ignored unless a subclass overrides it.
     */
    @Override
    public void setMakeupForType(int makeType, String path) {
    }

    abstract public float getFpsInfo();
    abstract public long getStickerTriggerAction();

    /**
     * mGlSurfaceView must already be set, or this throws NullPointerException. The assignment runs
     * later on the GL thread via queueEvent, so the method returns before mVideoEncoder and
     * mNeedResetEglContext change, and a render on that thread sees both together.
     */
    public void setVideoEncoder(final MediaVideoEncoder encoder) {
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mVideoEncoder = encoder;
                    mNeedResetEglContext = true;
                }
            }
        });
    }
}
