/*
 * Runs a live camera preview through an effects engine and draws the result on a GLSurfaceView.
 * The constructor builds an EGL context that the view adopts through createContext, creates the
 * engine, starts loading its models in the background, and shares the engine with the sticker,
 * style, makeup, beauty and filter managers that the effect setters delegate to. Each camera frame
 * lands in an OES texture via a SurfaceTexture whose callback requests a render; onDrawFrame feeds
 * that texture to processTexture, then draws, saves or hands on the result. mCameraChanging,
 * mIsChangingPreviewSize and mIsPaused stop drawing while camera work queued onto the GL thread
 * runs.
 */
package syvavan.senseme.com.effects.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.syvavan.stmobile.engine.STEffectsEngine;
import com.syvavan.stmobile.engine.STRenderMode;
import com.syvavan.stmobile.engine.STTextureFormat;
import com.syvavan.stmobile.engine.glutils.CostTimeUtils;
import com.syvavan.stmobile.engine.glutils.STEffectsInput;
import com.syvavan.stmobile.engine.glutils.STEffectsOutput;
import com.syvavan.stmobile.engine.glutils.STLogUtils;
import com.syvavan.stmobile.model.STEffectBeautyInfo;
import com.syvavan.stmobile.model.STEffectTexture;
import com.syvavan.stmobile.model.STHumanAction;
import com.syvavan.stmobile.model.STMobileFaceInfo;
import com.syvavan.stmobile.model.STRect;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import syvavan.senseme.com.effects.camera.CameraProxy2;
import syvavan.senseme.com.effects.display.glutils.EGLContextHelper;
import syvavan.senseme.com.effects.display.glutils.GlUtil;
import syvavan.senseme.com.effects.display.glutils.OpenGLUtils;
import syvavan.senseme.com.effects.display.glutils.STGLRender;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.entity.ModelItem;
import syvavan.senseme.com.effects.helper.BeautyManagerImpl;
import syvavan.senseme.com.effects.helper.FilterManagerImpl;
import syvavan.senseme.com.effects.helper.MakeupManagerImpl;
import syvavan.senseme.com.effects.helper.MediaPlayController;
import syvavan.senseme.com.effects.helper.PlayerCallback;
import syvavan.senseme.com.effects.helper.StickerManagerImpl;
import syvavan.senseme.com.effects.helper.StyleManagerImpl;
import syvavan.senseme.com.effects.utils.ContextHolder;
import syvavan.senseme.com.effects.utils.FileUtils;
import syvavan.senseme.com.effects.utils.GsonUtils;
import syvavan.senseme.com.effects.utils.ReadAssetsJsonFileUtils;
import syvavan.senseme.com.effects.utils.STUtils;
import syvavan.senseme.com.effects.utils.WhiteListUtils;

/**
 * Serves as both the renderer and the EGL context factory of the GLSurfaceView passed to the
 * constructor, so the GL callbacks below run on that view's GL thread inside the context built
 * here.
 */
public class CameraRender extends BaseCameraVideoCapture implements GLSurfaceView.Renderer, GLSurfaceView.EGLContextFactory {

    private static final String TAG = "CameraPreviewDisplay";
    /**
     * Owns the EGL context made in the constructor; onDestroy makes it current to release the
     * engine, then releases the helper itself.
     */
    private final EGLContextHelper mEGLContextHelper;
    /**
     * Returned from createContext, so the GLSurfaceView renders in this context instead of
     * creating its own; destroyContext does nothing, so the context survives view pauses.
     */
    private final EGLContext mEglContext;
    /**
     * summary 特效句柄
     */
    private STEffectsEngine mSTEffectsEngine;

    /**
     * summary 上下文
     */
    private final Context mContext;

    /**
     * summary 特效入口辅助类
     */
    private final BeautyManagerImpl mBeautyManager;
    /**
     * Like the other managers, built around the same engine instance, so its changes show up in
     * the next processTexture call.
     */
    private final FilterManagerImpl mFilterManager;

    /**
     * summary 贴纸管理类
     */
    private final StickerManagerImpl mStickerManager;
    private final StyleManagerImpl mStyleManager;
    private final MakeupManagerImpl mMakeupManager;

    /**
     * Not final because onResume creates a new one if it is null; it holds the vertex and texture
     * coordinate buffers used to fit the processed image onto the surface.
     */
    private STGLRender mGLRender;

    /**
     * Collects the model-loading subscriptions, including the lazy model loads, so onDestroy can
     * dispose them together.
     */
    private final CompositeDisposable compositeDisposable;

    public CameraProxy2 mCameraProxy;

    /**
     * Starts on the front camera; switchCamera toggles it with 1 - id, which flips between the
     * platform constants 1 (front) and 0 (back).
     */
    private int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * True while a camera is being opened or resized; onDrawFrame skips frames and
     * changePreviewSizeNew and switchCamera refuse to start while it is set.
     */
    private boolean mCameraChanging = false;
    /**
     * -1 means the background video texture does not exist yet; changeBackground creates it on the
     * GL thread on the first drawn frame.
     */
    private int mTextureIdBGVideo = -1;
    /**
     * Receives camera frames into cameraOriginalOESTexture; it is released and set to null on
     * pause and camera switch, and setUpCamera creates a new one when it is null.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * greenSegmentVideo wraps this in a Surface for the player, so it depends on changeBackground
     * having created it on an earlier frame.
     */
    private SurfaceTexture mGreenSegVideoSurfaceTexture;//视频特效使用
    /**
     * Passed into the effect input on every frame; -1 is its starting value.
     */
    private int targetFaceId = -1;
    private byte[] targetFaceFeature = null;
    /**
     * Stays -1 until the background GAN model load finishes, then holds the engine's return code
     * for getLoadGanModelRet.
     */
    private int mLoadGanModelRet = -1;
    /**
     * Passed as both orientation arguments of each frame's effect input; setUpCamera refreshes it
     * from the camera proxy after preview starts.
     */
    private int mCameraOrientation = 1;
    /**
     * Index into mSupportedPreviewSizes of the size chosen by changePreviewSizeNew.
     */
    private int mCurrentPreview = 0;
    private boolean mIsChangingPreviewSize = false;
    private byte[] mRgbaData;
    /**
     * Forwarded to the engine with setShowOrigin at the start of every processed frame.
     */
    private boolean mShowOriginal = false;
    /**
     * One-shot request: the next processed frame is read back by savePicture, then the flag is
     * cleared.
     */
    private boolean mNeedSave = false;
    private boolean mIsPaused = false;
    /**
     * The background video is composited only while this path is non-empty and
     * greenSegmentBgVideoWidth is non-zero.
     */
    private String mGreenSegVideoPath;
    /**
     * Width, height and rotation come from the video metadata in greenSegmentVideo;
     * confirmWidthAndHeight turns them into the oriented size used on the GL thread.
     */
    private int greenSegmentBgVideoWidth;
    private int greenSegmentBgVideoHeight;
    private int greenSegmentBgVideoRotation;
    private MediaMetadataRetriever mVideoSegMediaMetadataRetriever;
    /**
     * Time the current frame started processing; onDrawFrame measures frame cost and logs total
     * cost from it.
     */
    private long mStartTime;
    private long mRotateCost = 0;
    private long mFaceAttributeCost = 0;
    private float mFps;
    /**
     * Frames counted since mCurrentTime; reset each time an FPS value is computed.
     */
    private int mCount = 0;
    private long mCurrentTime = 0;
    private boolean mIsFirstCount = true;
    /**
     * Last frame's cost in milliseconds, exposed by getFrameCost.
     */
    private int mFrameCost = 0;
    /**
     * Image width and height are the preview height and width swapped, so a 1280x720 preview gives
     * an image 720 wide and 1280 tall.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Surface size recorded by adjustViewPort; used for the viewport, vertex fitting and
     * touch-point mapping in setMeteringArea.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private int[] cameraOriginalOESTexture; //origin camera OES texture
    /**
     * Target texture for processTexture, allocated once in onDrawFrame at the image size in effect
     * at that time.
     */
    private int[] beautify2DTextureId;
    private byte[] imgBGRAEffectData;
    private final float[] mTextureEncodeMatrix = new float[]{
            1.0f, 0.0f, 0, 0,
            0.0f, -1.0f, 0, 0,
            0.0f, 0.0f, 1.0f, 0,
            0.0f, 1.0f, 0, 1.0f};

    /**
     * Receives saved pictures from savePicture and is also handed to the sticker manager by
     * setHandler.
     */
    private Handler mHandler;
    private BaseDisplayI.QueryFacesListener mQueryFacesListener;
    /**
     * Told the new size after changePreviewSizeNew reconfigures the camera on the GL thread.
     */
    private ChangePreviewSizeListener mListener;
    /**
     * Plays the background video into mGreenSegVideoSurfaceTexture; created on the first non-empty
     * greenSegmentVideo call.
     */
    private MediaPlayController mediaPlayController;
    /**
     * Entries have the form HEIGHTxWIDTH of the image, e.g. "1280x720", as parsed by
     * changePreviewSizeNew; filled in onResume.
     */
    private ArrayList<String> mSupportedPreviewSizes;

    private byte[] mImageData;
    private byte[][] mHardwareBufferRgbaBuffers;
    private long mHandAction = 0;
    private int mCustomEvent = 0;

    private static final boolean ENABLE_OUT_IMG_ORIGINAL = false;
    private static final boolean ENABLE_OUT_IMG_EFFECT = false;
    private static final boolean ENABLE_OUT_HUMAN_ACTION = false;

    private boolean DEBUG;

    /**
     * The view renders only on request, so each new camera frame asking for one render is what
     * drives onDrawFrame.
     */
    private SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mGlSurfaceView.requestRender();
        }
    };

    /**
     * Order matters here: the EGL context must exist before the view is given this factory, the
     * factory must be set before setRenderer as GLSurfaceView requires, and the engine must be
     * created before the managers that receive it.
     */
    public CameraRender(Context context, final ChangePreviewSizeListener l, GLSurfaceView glSurfaceView, int cameraWidth, int cameraHeight, int fsp) {
        mContext = context;
        mCameraWidth = cameraWidth;
        mCameraHeight = cameraHeight;
        this.fsp = fsp;
        compositeDisposable = new CompositeDisposable();
        mEGLContextHelper = new EGLContextHelper();
        try {
            // EGL setup failure is rethrown unchecked, so construction fails instead of leaving a
            // renderer without a context.
            mEGLContextHelper.initEGL();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The context is made current only to read it back, then unbound, leaving no context
        // current on the calling thread.
        mEGLContextHelper.eglMakeCurrent();
        mEglContext = mEGLContextHelper.getEGLContext();
        mEGLContextHelper.eglMakeNoCurrent();

        mGlSurfaceView = glSurfaceView;
        initEffectsEngine(context);
        mCameraProxy = new CameraProxy2(context, glSurfaceView);
        mListener = l;
        // GLES 2.0 context, this class as context factory and renderer, and on-demand rendering so
        // frames are drawn only when requestRender is called.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLContextFactory(this);
        mGlSurfaceView.setRenderer(this);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLRender = new STGLRender();
        mStickerManager = new StickerManagerImpl(mSTEffectsEngine);
        mStyleManager = new StyleManagerImpl(mSTEffectsEngine);
        mMakeupManager = new MakeupManagerImpl(mSTEffectsEngine);
        mBeautyManager = new BeautyManagerImpl(mContext, mSTEffectsEngine);
        mFilterManager = new FilterManagerImpl(mSTEffectsEngine);
    }

    /**
     * Records the surface size, sets the full-surface viewport and recomputes how the image of
     * mImageWidth by mImageHeight is fitted into it; called from onSurfaceChanged.
     */
    private void adjustViewPort(final int width, final int height) {
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
    }

    /**
     * Runs each frame on the GL thread before processTexture; it creates the video texture on
     * first use, then, when a background video is set, latches its newest frame, orients it and
     * gives the resulting texture to the sticker manager as background. Errors are logged and the
     * frame continues without a new background.
     */
    private void changeBackground() {
        if (mTextureIdBGVideo == -1) {
            //video stickers
            mTextureIdBGVideo = OpenGLUtils.getExternalOESTextureID();
            mGreenSegVideoSurfaceTexture = new SurfaceTexture(mTextureIdBGVideo);
        }

        // Nothing more to do while neither a path nor a video size is set; the work below needs
        // both.
        if (TextUtils.isEmpty(mGreenSegVideoPath) && greenSegmentBgVideoWidth == 0) {
            return;
        }

        long start = System.currentTimeMillis();
        if (!TextUtils.isEmpty(mGreenSegVideoPath) && greenSegmentBgVideoWidth != 0) {
            // updateTexImage has to run on the thread owning the GL context, which holding this
            // call inside onDrawFrame ensures.
            mGreenSegVideoSurfaceTexture.updateTexImage();
            STLogUtils.d(TAG, "mGreenSegVideoPath:" + mGreenSegVideoPath);
            STLogUtils.d(TAG, "greenSegmentVideo() updateTexImage cost time:" + (System.currentTimeMillis() - start));
            try {
                int[] widthAndHeight;
                long t = System.currentTimeMillis();
                widthAndHeight = confirmWidthAndHeight(greenSegmentBgVideoRotation);
                STLogUtils.d(TAG, "greenSegmentVideo() confirmWidthAndHeight cost time:" + (System.currentTimeMillis() - t));

                // The oriented size is passed as both the surface and the image size, so the video
                // is laid out at its own size rather than the screen's.
                mGLRender.calculateVertexBuffer2(widthAndHeight[0], widthAndHeight[1], widthAndHeight[0], widthAndHeight[1]);

                //预处理
                t = System.currentTimeMillis();
                // Turns the external video texture into the texture id, with the oriented size,
                // that is handed to the sticker manager below.
                int textureId = mGLRender.preProcess3(mTextureIdBGVideo, widthAndHeight[0], widthAndHeight[1]);
                STLogUtils.d(TAG, "greenSegmentVideo() preProcess3 cost time:" + (System.currentTimeMillis() - t));
                //设置贴纸的输入背景
                changeBackground(textureId, widthAndHeight[0], widthAndHeight[1]);

            } catch (Exception ex) {
                STLogUtils.i(TAG, "setUpVideo: " + ex.getMessage());
                return;
            }
        }
        STLogUtils.d(TAG, "greenSegmentVideo() total cost time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Maps the video's metadata rotation to its displayed size and sets the matching texture
     * rotation. For 90 and 270 width and height swap, so a 1920x1080 video with rotation 90 gives
     * {1080, 1920}; 0 sets a 180 texture rotation and 180 sets 0. -1 takes the swapped size with a
     * 180 rotation, and any other value returns {0, 0}.
     */
    private int[] confirmWidthAndHeight(int degree) {
        int[] widthAndHeight = new int[2];
        // 这里分别是背景旋转 0,90，180，270和正负的判断
        try {
            if (degree == -1) {
                //确认输入纹理的坐标映射方式
                widthAndHeight[0] = greenSegmentBgVideoHeight;
                widthAndHeight[1] = greenSegmentBgVideoWidth;
                mGLRender.adjustVideoTextureBuffer2(180, true, false);
            }
            switch (degree) {
                case 0:
                    widthAndHeight[0] = greenSegmentBgVideoWidth;
                    widthAndHeight[1] = greenSegmentBgVideoHeight;
                    mGLRender.adjustVideoTextureBuffer2(180, true, false);
                    break;
                case 90:
                    widthAndHeight[0] = greenSegmentBgVideoHeight;
                    widthAndHeight[1] = greenSegmentBgVideoWidth;
                    mGLRender.adjustVideoTextureBuffer2(90, true, false);
                    break;
                case 180:
                    widthAndHeight[0] = greenSegmentBgVideoWidth;
                    widthAndHeight[1] = greenSegmentBgVideoHeight;
                    mGLRender.adjustVideoTextureBuffer2(0, true, false);
                    break;
                case 270:
                    widthAndHeight[0] = greenSegmentBgVideoHeight;
                    widthAndHeight[1] = greenSegmentBgVideoWidth;
                    mGLRender.adjustVideoTextureBuffer2(270, true, false);
                    break;
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return widthAndHeight;
    }

    /**
     * Deletes the camera OES texture and clears the array so setUpCamera makes a fresh one; it
     * must run on the GL thread, which is why switchCamera queues it.
     */
    private void deleteCameraPreviewTexture() {
        if (cameraOriginalOESTexture != null) {
            GLES20.glDeleteTextures(1, cameraOriginalOESTexture, 0);
        }
        cameraOriginalOESTexture = null;
    }

    /**
     * Creates the engine once in preview mode, then loads sub-models, the GAN model and the 3D
     * package one after another on the io scheduler, each flatMap waiting for the previous step to
     * emit. The empty error consumer keeps a failure from reaching RxJava's global error handler
     * once doOnError has logged it.
     */
    private void initEffectsEngine(Context context) {
        //创建特效句柄，并加载必须的模型
        if (mSTEffectsEngine == null) {
            mSTEffectsEngine = new STEffectsEngine();
            mSTEffectsEngine.init(context, STRenderMode.PREVIEW.getMode());
            //根据需要开启相关算法检测
            setParam(15, 1.0f);
            setParam(1, 2048);
        }

        long t = System.currentTimeMillis();
        //异步加载模型
        Disposable subscribe = observableLoadModels()
                .flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> observableLoadGanModels())
                .flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> observableLoad3DPlastic()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.e(TAG, "Throwable: " + throwable.getMessage());
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Throwable {
                    }
                }, throwable -> {
                });
        compositeDisposable.add(subscribe);
    }

    private boolean isContain(STMobileFaceInfo[] facesArray) {
        for (STMobileFaceInfo stMobileFaceInfo : facesArray) {
            if (targetFaceId == stMobileFaceInfo.face106.getID()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a zip from assets into memory and passes it to the engine as a beauty buffer, then
     * calls setFaceMeshList; it is the last step of the load chain.
     */
    private Observable<Boolean> observableLoad3DPlastic() {
        return Observable.create(emitter -> {
            long start = System.currentTimeMillis();
            //预加载三维微整形model
            byte[] zipData = FileUtils.readFileFromAssets(ContextHolder.getContext(), "beauty_materials/3DMicroPlasticDefault.zip");
            this.mSTEffectsEngine.setBeautyFromBuffer(801, zipData);
            this.mSTEffectsEngine.setFaceMeshList();
            long end = System.currentTimeMillis();
            Log.i(TAG, "prepare set 3d micro plastic cost time=" + (end - start));
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /**
     * Chooses one of three model files under the app's external files directory by the type
     * WhiteListUtils reports, using the last one for any type other than the first two. It emits
     * true whatever the engine returns, so the chain goes on even if loading failed; the result is
     * only kept in mLoadGanModelRet.
     */
    private Observable<Boolean> observableLoadGanModels() {
        return Observable.create(emitter -> {
            int ret;
            long start = System.currentTimeMillis();
            if (WhiteListUtils.getGanModelType() == WhiteListUtils.STGanSkinModelType.MODEL_TYPE_MTK.getType()) {
                Log.e(TAG, "gan model: mtk");
                String ganModelPath = ContextHolder.getContext().getExternalFilesDir(null) + File.separator + "gan_model/M_SenseME_GANSkin_MTK_1.0.1.model";
                ret = mSTEffectsEngine.setBeauty(140, ganModelPath);
            } else if (WhiteListUtils.getGanModelType() == WhiteListUtils.STGanSkinModelType.MODEL_TYPE_QCOM.getType()) {
                Log.e(TAG, "gan model: qcom");
                String ganModelPath = ContextHolder.getContext().getExternalFilesDir(null) + File.separator + "gan_model/M_SenseME_GANSkin_QNN_1.0.1.model";
                ret = mSTEffectsEngine.setBeauty(140, ganModelPath);
            } else {
                Log.e(TAG, "gan model: ocl");
                String ganModelPath = ContextHolder.getContext().getExternalFilesDir(null) + File.separator + "gan_model/M_SenseME_GANSkin_OCL_1.0.1.model";
                ret = mSTEffectsEngine.setBeauty(140, ganModelPath);
            }
            mLoadGanModelRet = ret;
            long end = System.currentTimeMillis();
            Log.i(TAG, "prepare load gan model cost time=" + (end - start)+", ret:"+ret);
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /**
     * Reads the model list from an asset JSON file and splits it by preload_required. Preload
     * models are loaded inline, so the chain waits for them; the rest are loaded by a separate io
     * subscription that does not delay this emission. Each path is the external files directory
     * plus model_asset_path, and is_animal_model picks which engine loader is used.
     */
    private Observable<Boolean> observableLoadModels() {
        return Observable.create(emitter -> {
            long start = System.currentTimeMillis();
            String json = ReadAssetsJsonFileUtils.getJson("json_data/a_models.json");
            List<ModelItem> modelItemList = GsonUtils.fromJson(json, GsonUtils.getListType(ModelItem.class));
            String externalFilesDir = mContext.getExternalFilesDir(null).getAbsolutePath()+ File.separator;
            List<ModelItem> preList = new ArrayList<>();
            List<ModelItem> lazyList = new ArrayList<>();

            for (ModelItem modelItem : modelItemList) {
                if (modelItem.preload_required) {
                    preList.add(modelItem);
                } else {
                    lazyList.add(modelItem);
                }
            }

            for (ModelItem modelItem : preList) {
                String path = externalFilesDir + modelItem.model_asset_path;
                if (modelItem.is_animal_model) {
                    mSTEffectsEngine.loadAnimalSubModel(path);
                } else {
                    mSTEffectsEngine.loadSubModel(path);
                }
            }
            long end = System.currentTimeMillis();
            Log.i(TAG, "load preload models cost time=" + (end - start));

            //load lazy model
            if (!lazyList.isEmpty()) {
                compositeDisposable.add(Observable.fromIterable(lazyList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(modelItem -> {
                            String path = externalFilesDir + modelItem.model_asset_path;
                            if (modelItem.is_animal_model) {
                                mSTEffectsEngine.loadAnimalSubModel(path);
                            } else {
                                mSTEffectsEngine.loadSubModel(path);
                            }
                        }, throwable -> Log.e(TAG, "Background load models error", throwable)));
            }
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /**
     * Reads the given texture back as RGBA through a temporary framebuffer and sends it to
     * mHandler as message 1, with the size in the bundle. A 720x1280 image needs 720*1280*4 =
     * 3,686,400 bytes. glReadPixels fills rows bottom-up, and setHandler must have been called
     * before a save is requested. A texture of -1 returns without reading.
     */
    private void savePicture(int textureId) {
        if (textureId == -1) return;
        ByteBuffer imageBuffer = ByteBuffer.allocate(mImageHeight * mImageWidth * 4);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glReadPixels(0, 0, mImageWidth, mImageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imageBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Rewinds the buffer so the receiver reads from its first pixel.
        imageBuffer.position(0);
        Message msg = Message.obtain(mHandler);
        msg.what = 1;
        msg.obj = imageBuffer;
        Bundle data = new Bundle();
        data.putInt("imageWidth", mImageWidth);
        data.putInt("imageHeight", mImageHeight);
        msg.setData(data);
        msg.sendToTarget();

    }

    /**
     * Runs on the GL thread: opens the camera at the requested size, creates the OES texture and
     * SurfaceTexture if missing, and sets the image size from the preview size with width and
     * height swapped. Preview starts only when not paused; otherwise mCameraChanging stays true
     * and onDrawFrame keeps skipping.
     */
    private void setUpCamera() {
        mCameraChanging = true;

        mCameraProxy.openCamera(mCameraID, mCameraWidth, mCameraHeight, null);

        if (cameraOriginalOESTexture == null) {
            cameraOriginalOESTexture = new int[1];
            cameraOriginalOESTexture[0] = OpenGLUtils.getExternalOESTextureID();
        }
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(cameraOriginalOESTexture[0]);
            mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
        }
        mImageHeight = mCameraProxy.getPreviewWidth();
        mImageWidth = mCameraProxy.getPreviewHeight();

        if (!mIsPaused) {
            mCameraProxy.startPreview(mSurfaceTexture);
            boolean needMirror;
            boolean isHorizon;
            needMirror = mCameraProxy.isFlipHorizontal();
            isHorizon = mCameraProxy.isFlipVertical();

            // The texture coordinates follow the camera orientation and flip flags, so the OES
            // frame reaches the engine upright and mirrored as the proxy reports.
            mGLRender.adjustTextureBuffer(mCameraProxy.getOrientation(), isHorizon, needMirror);
            mCameraChanging = false;
            mCameraOrientation = mCameraProxy.getOrientation();
        }
    }

    /**
     * Returns the filter manager's result, or 0 when there is no manager.
     */
    @Override
    public int addFilter(String strFilterPath, float filterStrength) {
        if (mFilterManager != null) {
            return mFilterManager.addFilter(strFilterPath, filterStrength);
        }
        return 0;
    }

    public void addHumanDetectConfig(long config) {
        mSTEffectsEngine.addHumanDetectConfig(config);
    }

    @Override
    public void addMakeup(int makeup_action_types, String strFilterPath, float strength) {
        if (mMakeupManager != null) {
            mMakeupManager.addMakeup(makeup_action_types, strFilterPath, strength);
        }
    }

    @Override
    public int addSticker(String strStickerPath) {
        if (mStickerManager != null) {
            return mStickerManager.addSticker(strStickerPath);
        }
        return 0;
    }

    /**
     * Returns -1 when there is no style manager, otherwise the manager's result.
     */
    public int addStyle(String styleRes, float filterStrength, float makeupStrength) {
        return mStyleManager != null ? mStyleManager.changeStyle(styleRes, filterStrength, makeupStrength) : -1;
    }

    /**
     * Reads the engine's current custom event mask, clears bit 0x10000 when isSupportSubmit is
     * true or bit 0x20000 otherwise, and writes it back. For example, 0x30001 with true becomes
     * 0x20001.
     */
    public void changeCustomEvent(boolean isSupportSubmit) {
        mCustomEvent = (int) mSTEffectsEngine.getCustomEvent();
        if (isSupportSubmit) {
            mCustomEvent = (int) (mCustomEvent & ~0x10000L);
        } else {
            mCustomEvent = (int) (mCustomEvent & ~0x20000L);
        }
        mSTEffectsEngine.setCustomEvent(mCustomEvent);
    }

    //切换预览尺寸
    public void changePreviewSizeNew(final int currentPreview) {
        // Ignored when no camera is open, a change is already running, or the renderer is paused.
        if (mCameraProxy.getCamera() == null || mCameraChanging || mIsPaused) {
            return;
        }
        mCurrentPreview = currentPreview;

        mCameraChanging = true;
        // The camera is released on the calling thread now; it is reopened at the new size inside
        // the GL-thread event below.
        mCameraProxy.releaseCamera();

        // Parses the chosen entry: for "1280x720" the 'x' is at index 4, so the image is 1280 high
        // and 720 wide, and the camera is asked for 1280x720. currentPreview must be a valid index
        // into the list filled by onResume.
        String currentPreviewSize = mSupportedPreviewSizes.get(mCurrentPreview);
        int index = currentPreviewSize.indexOf('x');
        mImageHeight = Integer.parseInt(currentPreviewSize.substring(0, index));
        mImageWidth = Integer.parseInt(currentPreviewSize.substring(index + 1));
        mCameraWidth = mImageHeight;
        mCameraHeight = mImageWidth;
        // Queued onto the GL thread because renderer init and texture creation in setUpCamera need
        // the GL context.
        mGlSurfaceView.queueEvent(() -> {
            // 清空 buffer
            if (mHardwareBufferRgbaBuffers != null) {
                mHardwareBufferRgbaBuffers[0] = null;
                mHardwareBufferRgbaBuffers[1] = null;
                mHardwareBufferRgbaBuffers = null;
            }
            // The renderer is sized for the new image before setUpCamera reopens the camera and
            // sets its texture coordinates.
            mGLRender.init(mImageWidth, mImageHeight);
            setUpCamera();
            if (DEBUG) {
                mGLRender.initDrawPoints();
            }
            //必须重新计算顶点坐标映射
            mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
            if (mListener != null) {
                //通知UI显示
                mListener.onChangePreviewSize(mImageHeight, mImageWidth);
            }
            // Clearing both flags lets onDrawFrame resume, and requestRender draws the first frame
            // at the new size.
            mCameraChanging = false;
            mIsChangingPreviewSize = false;
            mGlSurfaceView.requestRender();

            if (mListener != null) {
                STLogUtils.d(TAG, "changePreviewSizeNew() called with: currentPreview = [" + mImageHeight + "]" + mImageWidth);
                mListener.onChangePreviewSize(mImageHeight, mImageWidth);
            }
        });
    }

    @Override
    public void clearAllMakeup() {
        if (mStyleManager != null) {
            mMakeupManager.clearAllMakeup();
        }
    }

    @Override
    public void clearFilter() {
        if (mFilterManager != null) {
            mFilterManager.clearFilter();
        }
    }

    public void clearStyle() {
        if (mStyleManager != null) {
            mStyleManager.clearStyle();
        }
    }

    /**
     * Hands the GLSurfaceView the prebuilt context instead of creating one.
     */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        return mEglContext;
    }

    /**
     * Intentionally leaves the context alive; it is released through mEGLContextHelper in
     * onDestroy.
     */
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    }

    public void enableOutEffectImageBuffer(boolean enable) {
        mSTEffectsEngine.enableOutputEffectImageBuffer(enable);
    }

    /**
     * Rounds to one decimal: 29.88 becomes round(298.8) / 10 = 29.9.
     */
    @Override
    public float getFpsInfo() {
        return Math.round(mFps * 10.0f) / 10.0f;
    }

    public int getFrameCost() {
        return mFrameCost;
    }

    public long getHandActionInfo() {
        return mHandAction;
    }

    public int getLoadGanModelRet() {
        return mLoadGanModelRet;
    }

    /**
     * get overlapped beauty
     */
    public STEffectBeautyInfo[] getOverlappedBeauty() {
        return mSTEffectsEngine.getOverlappedBeauty();
    }

    @Override
    public boolean isFontCamera() {
        return false;
    }

    @Override
    public boolean isOpenCameraSuccess() {
        return false;
    }

    @Override
    public boolean isUserISNeedMirror() {
        return false;
    }

    public int getPreviewHeight() {
        return this.mImageHeight;
    }

    public int getPreviewWidth() {
        return this.mImageWidth;
    }

    public STEffectsEngine getSTEffectsEngine() {
        return mSTEffectsEngine;
    }

    public long getStickerCustomEventAction() {
        return mSTEffectsEngine.getCustomEvent();
    }

    @Override
    public long getStickerTriggerAction() {
        return mSTEffectsEngine.getHumanTriggerActions();
    }

    /**
     * An empty or null path releases the player and leaves the stored video size unchanged.
     * Otherwise the player is created once, pointed at the background video texture, and the
     * video's width, height and rotation are read from its metadata for changeBackground; parseInt
     * throws NumberFormatException if a metadata value is missing.
     */
    public void greenSegmentVideo(String videoPath) {
        Log.d(TAG, "greenSegmentVideo() called with: videoPath = [" + videoPath + "]");
        mGreenSegVideoPath = videoPath;

        if (TextUtils.isEmpty(videoPath)) {
            if (mediaPlayController != null) {
                mediaPlayController.releasePlayer();
            }
            return;
        }

        if (mediaPlayController == null) {
            mediaPlayController = new MediaPlayController(new PlayerCallback() {
                @Override
                public void onPrepare() {
                }

                @Override
                public void onRenderFirstFrame() {
                }

                @Override
                public void onCompleteListener() {
                }

                @Override
                public boolean onError(int what, int extra) {
                    return false;
                }
            });
        }

        mediaPlayController.initPlayer(videoPath, new Surface(mGreenSegVideoSurfaceTexture));
        mVideoSegMediaMetadataRetriever = new MediaMetadataRetriever();
        mVideoSegMediaMetadataRetriever.setDataSource(videoPath);
        greenSegmentBgVideoWidth = Integer.parseInt(mVideoSegMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        greenSegmentBgVideoHeight = Integer.parseInt(mVideoSegMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        greenSegmentBgVideoRotation = Integer.parseInt(mVideoSegMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    }

    public void handleZoom(boolean isZoomIn) {
        mCameraProxy.handleZoom(isZoomIn);
    }
    /**
     * The helper's context is made current on this thread so sticker removal and engine release
     * run with a GL context, then it is unbound and the helper is released.
     */
    @Override
    public void onDestroy() {
        //此处释放 SenseME 的句柄
        if (mEGLContextHelper != null) {
            mEGLContextHelper.eglMakeCurrent();
            if (mStickerManager != null) {
                mStickerManager.removeAllStickers();
            }
            this.mSTEffectsEngine.release();
            mEGLContextHelper.eglMakeNoCurrent();
            mEGLContextHelper.release();
        }

        // Stops any model loads still running so they no longer touch the released engine.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
        }
    }

    /**
     * Per-frame pipeline: latch the camera frame, update the background video, run the effects,
     * optionally save, measure cost and FPS, draw to screen, then feed the frame callback.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Skips the frame while the camera is being reopened or resized, while paused, or when
        // there is no camera.
        if (mCameraChanging || mIsChangingPreviewSize || mIsPaused || mCameraProxy.getCamera() == null) {
            return;
        }
        // Allocated once at the image size current on the first drawn frame.
        if (beautify2DTextureId == null) {
            beautify2DTextureId = new int[1];
            GlUtil.initEffectTexture(mImageWidth, mImageHeight, beautify2DTextureId, GLES20.GL_TEXTURE_2D);
        }

        if (mVideoEncoderTexture == null) {
            mVideoEncoderTexture = new int[1];
        }

        if (null != mSurfaceTexture && !mIsPaused) {
            // Latches the newest camera frame into cameraOriginalOESTexture before it is read by
            // the engine.
            mSurfaceTexture.updateTexImage();
            mStartTime = System.currentTimeMillis();
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            mSTEffectsEngine.setShowOrigin(mShowOriginal);
            // The OES texture is described with mImageHeight as width and mImageWidth as height,
            // which matches the camera's preview width and height; the mirror flag is the
            // inherited userISNeedMirror.
            STEffectsInput input = new STEffectsInput(new STEffectTexture(cameraOriginalOESTexture[0], mImageHeight, mImageWidth, STTextureFormat.FORMAT_TEXTURE_OES.getFormat()), null, mCameraOrientation, mCameraOrientation, userISNeedMirror, false, 0);
            //change background video
            changeBackground();
            // Processing writes into beautify2DTextureId.
            STEffectsOutput output = new STEffectsOutput(beautify2DTextureId[0], null, null, null);
            input.i(targetFaceId);
            //特效处理
            mSTEffectsEngine.processTexture(input, output);
            STHumanAction humanAction = output.b();
            if (humanAction != null) {
                Log.i(TAG, "face count " + humanAction.faceCount);
            }
            int textureID = output.c();
            // Only one frame is saved per setSaveImage call.
            if (mNeedSave) {
                savePicture(textureID);
                mNeedSave = false;
            }
            // Elapsed milliseconds plus mRotateCost plus one twentieth of mFaceAttributeCost,
            // using integer division: 16 ms elapsed, 4 and 40 give 16 + 4 + 2 = 22.
            mFrameCost = (int) (System.currentTimeMillis() - mStartTime + mRotateCost + mFaceAttributeCost / 20);
            {
                long renderTime = System.currentTimeMillis();
                mCount++;
                //在每一个 surface 层面计算Fps
                if (mIsFirstCount) {
                    mCurrentTime = renderTime;
                    mIsFirstCount = false;
                } else {
                    // FPS is recomputed once at least a second has passed: 30 frames over 1004 ms
                    // gives 30000 / 1004 ≈ 29.88.
                    int interval = (int) (renderTime - mCurrentTime);
                    if (interval >= 1000) {
                        mCurrentTime = renderTime;
                        mFps = (mCount * 1000.0f) / interval;
                        mCount = 0;
                    }
                }

                STLogUtils.d(TAG, "frame cost time total: " + (System.currentTimeMillis() - mStartTime));
                CostTimeUtils.b(2).d(System.currentTimeMillis() - mStartTime);
                STLogUtils.d(TAG, "render fps: " + mFps + " " + mSurfaceWidth + " " + mSurfaceHeight);
            }
            // Restores the full-surface viewport before drawing the processed texture to the
            // screen.
            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            mGLRender.onDrawFrame(textureID);

            if (mTextureFrameCallback != null) {
                // Allocated at 4 bytes per pixel of the image size and reused for every
                // callback until the image size changes.
                if (buf == null || buf.capacity() != mImageWidth * mImageHeight * 4) {
                    buf = ByteBuffer.allocate(mImageWidth * mImageHeight * 4);
                }

                // The callback receives the pixel array and size, then the texture id.
                mGLRender.saveTextureToFrameBuffer(textureID, buf);
                mTextureFrameCallback.callbackbuffer(buf.array(), mImageWidth, mImageHeight);
                mTextureFrameCallback.callback(textureID);
            }
        }
    }

    @Override
    public void onPause() {
        // Set first so onDrawFrame stops using the camera before it is released.
        mIsPaused = true;
        mImageData = null;
        mCameraProxy.releaseCamera();
        // GL objects are freed in an event on the GL thread, since they belong to its context;
        // zeroing the viewport size leaves the renderer to set it again after resume.
        mGlSurfaceView.queueEvent(() -> {
            this.mSTEffectsEngine.resetDetect();

            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
                this.mSurfaceTexture.release();
                this.mSurfaceTexture = null;
            }
            this.mGLRender.destroyFrameBuffers();
            mGLRender.mViewPortWidth = 0;
            mGLRender.mViewPortHeight = 0;
        });
        mGlSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        // With only one camera the back-facing id is chosen; the supported sizes are the three
        // candidates the proxy reports as available.
        if (!mCameraProxy.isCameraOpen()) {
            if (mCameraProxy.getNumberOfCameras() == 1) {
                mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            mSupportedPreviewSizes = mCameraProxy.getSupportedPreviewSize(new String[]{"1280x720", "640x480", "1920x1080"});
        }
        mSupportedPreviewSizes = mCameraProxy.getSupportedPreviewSize(new String[]{"1280x720", "640x480", "1920x1080"});
        // Cleared before resuming the view so the surface callbacks it triggers are not skipped.
        mIsPaused = false;
        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }

        mGlSurfaceView.onResume();
        mGlSurfaceView.forceLayout();
    }

    /**
     * Skipped while paused; otherwise the viewport, vertex fit and renderer buffers are set for
     * the current surface and image size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        STLogUtils.d(TAG, "onSurfaceChanged");
        if (mIsPaused) {
            return;
        }
        adjustViewPort(width, height);
        mGLRender.init(mImageWidth, mImageHeight);
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Skipped while paused; the camera is set up here only when the proxy already holds one.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mIsPaused) {
            return;
        }
        GLES20.glEnable(GL10.GL_DITHER);
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glEnable(GL10.GL_DEPTH_TEST);
        if (mCameraProxy.getCamera() != null) {
            setUpCamera();
        }
    }

    /**
     * Clearing the path stops changeBackground from updating the background,
     * greenSegmentVideo(null) releases the player, and all stickers are removed.
     */
    public void removeAllSticker() {
        mGreenSegVideoPath = "";
        greenSegmentVideo(null);
        if (mediaPlayController != null) {
            mediaPlayController.releasePlayer();
        }
        if (mStickerManager != null) {
            mStickerManager.removeAllStickers();
        }
    }

    public void removeHumanDetectConfig(long config) {
        mSTEffectsEngine.removeHumanDetectConfig(config);
    }

    @Override
    public void removeMakeUp(int makeup_action_types) {
    }

    public void removeSticker(String strStickerPath) {
        if (mStickerManager != null) {
            mStickerManager.removeSticker(strStickerPath);
        }
    }

    public void replaySticker() {
        if (mStickerManager != null) {
            mStickerManager.replaySticker();
        }
    }

    @Override
    public void resetBaseEffect(BeautyTitleResponse beautyTitleResponse, ArrayList<BeautyItemEntity> beautyItemEntities) {
        mBeautyManager.resetBeauty(beautyTitleResponse, beautyItemEntities);
    }

    @Override
    public void setBasicBeauty(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity beautyItemEntity, float strength) {
        if (mBeautyManager != null) {
            mBeautyManager.setBeauty(beautyTitleResponse, beautyItemEntity, strength);
        }
    }

    /**
     * Types 10101, 10102 and 10103 are all applied as engine type 101, so 10102 with 0.5 calls
     * setBeautyStrength(101, 0.5); other types pass through unchanged.
     */
    @Override
    public void setBeautyStrength(int beauty_type, float strength) {
        if (beauty_type == 10101 || beauty_type == 10102 ||
                beauty_type == 10103) {
            mSTEffectsEngine.setBeautyStrength(101, strength);
        } else {
            mSTEffectsEngine.setBeautyStrength(beauty_type, strength);
        }

    }

    public void setExposureCompensation(int index) {
        mCameraProxy.setExposureCompensation(index);
    }

    /**
     * The same handler is also given to the sticker manager.
     */
    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
        setStickerHandler(mHandler);
    }

    /**
     * Maps the touch point into rotated camera coordinates using the camera id and orientation,
     * builds a metering area of size 100 around it and hands it to the camera.
     */
    public void setMeteringArea(float x, float y) {
        float[] point = new float[2];
        //计算当前的触摸点在 GLSurfaceView 的坐标
        STUtils.calculateRotatetouchPoint(x, y, mSurfaceWidth, mSurfaceHeight, mCameraID, mCameraProxy.getOrientation(), point);
        //计算触摸点的测光区域
        Rect pos = STUtils.calculateArea(point, mSurfaceWidth, mSurfaceHeight, 100);
        mCameraProxy.setMeteringArea(pos);
    }

    public void setParam(int param, float value) {
        this.mSTEffectsEngine.setEffectParams(param, value);
    }

    /**
     * Picked up by the next drawn frame in onDrawFrame.
     */
    public void setSaveImage() {
        mNeedSave = true;
    }

    @Override
    public void setSensorEvent(SensorEvent sensorEvent) {
        this.mSTEffectsEngine.setSensorEvent(sensorEvent);
    }

    @Override
    public void setShowOriginal(boolean needShowOriginal) {
        mShowOriginal = needShowOriginal;
    }

    public void setStickerHandler(Handler handler) {
        if (mStickerManager != null) {
            mStickerManager.setHandler(handler);
        }

    }

    public void setTargetRect(STRect rect) {
        this.mSTEffectsEngine.enableOutputHumanAction(true);
    }

    @Override
    public void setUserISNeedMirror(boolean userISNeedMirror) {
        super.setUserISNeedMirror(userISNeedMirror);
    }

    /**
     * Ignored with a single camera or while a change is in progress. The old OES texture and
     * SurfaceTexture are destroyed on the GL thread so setUpCamera binds fresh ones to the new
     * camera.
     */
    @Override
    public void switchCamera() {
        if (Camera.getNumberOfCameras() == 1) {
            return;
        }
        if (mCameraChanging) {
            return;
        }
        mCameraID = 1 - mCameraID;
        mCameraChanging = true;
        mGlSurfaceView.queueEvent(() -> {
            deleteCameraPreviewTexture();
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            setUpCamera();
            mCameraChanging = false;
        });
        mGlSurfaceView.requestRender();
        mCameraOrientation = mCameraProxy.getOrientation();
    }

    @Override
    public void switchLight(boolean on) {
        if (mCameraProxy == null) {
            return;
        }
        mCameraProxy.switchLight(on);
    }

    @Override
    public void updateFilterStrength(float strength) {
        if (mFilterManager != null) {
            mFilterManager.updateFilterStrength(strength);
        }
    }

    @Override
    public void updateMakeupStrength(int makeup_action_types, float strength) {
        if (mMakeupManager != null) {
            mMakeupManager.updateMakeupStrength(makeup_action_types, strength);
        }
    }

    public void updateStyleFilterStrength(float styleFilterStrength) {
        if (mStyleManager != null) {
            mStyleManager.updateStyleFilterStrength(styleFilterStrength);
        }
    }

    public void updateStyleMakeupStrength(float styleMakeupStrength) {
        if (mStyleManager != null) {
            mStyleManager.updateStyleMakeupStrength(styleMakeupStrength);
        }
    }

    /**
     * Hands a texture of the given size to the sticker manager as background; changeBackground()
     * calls it each frame while a background video plays.
     */
    public void changeBackground(int texid, int w, int h) {
        if (mStickerManager != null) {
            mStickerManager.changeBackground(texid, w, h);
        }
    }

    /**
     * Bitmap form of the background change, passed straight to the sticker manager.
     */
    public void changeBackground(Bitmap bitmap) {
        if (mStickerManager != null) {
            mStickerManager.changeBackground(bitmap);
        }
    }

}
