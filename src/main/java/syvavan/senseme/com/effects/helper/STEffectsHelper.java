/*
 * Wraps one STEffectsEngine and fans the BaseDisplayI effect calls out to sticker, style, makeup,
 * beauty and filter managers that all hold that same engine. The constructor creates and
 * initialises the engine in preview mode and writes two engine parameters before it builds the
 * managers. init() loads models in the background, processBuffer and processTexture run frames
 * through the engine, and release() frees it. A CompositeDisposable holds every subscription that
 * init() and the lazy model loads create.
 */
package syvavan.senseme.com.effects.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import com.syvavan.stmobile.engine.STEffectsEngine;
import com.syvavan.stmobile.engine.STRenderMode;
import com.syvavan.stmobile.engine.STTextureFormat;
import com.syvavan.stmobile.engine.glutils.STEffectsInput;
import com.syvavan.stmobile.engine.glutils.STEffectsOutput;
import com.syvavan.stmobile.engine.glutils.STImageBuffer;
import com.syvavan.stmobile.model.STEffectTexture;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import syvavan.senseme.com.effects.display.BaseDisplayI;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.entity.ModelItem;
import syvavan.senseme.com.effects.utils.GsonUtils;
import syvavan.senseme.com.effects.utils.ReadAssetsJsonFileUtils;

/**
 * STEffects加载实现
 *
 * <p>
 */
public class STEffectsHelper implements BaseDisplayI {
    private static final String TAG = "STEffectsHelper";
    private final Context mContext;
    private final StickerManagerImpl mStickerManager;
    private final StyleManagerImpl mStyleManager;
    private final MakeupManagerImpl mMakeupManager;
    private final BeautyManagerImpl mBeautyManager;
    private final FilterManagerImpl mFilterManager;
    private final STEffectsEngine mSTEffectsEngine;
    private final CompositeDisposable compositeDisposable;
    /**
     * Read only by processTexture, which passes it into each STEffectsInput; it starts as true and
     * setUserISNeedMirror changes it.
     */
    private boolean isMirror = true;//是否镜像

    public STEffectsHelper(Context context) {
        mContext = context;
        compositeDisposable = new CompositeDisposable();
        mSTEffectsEngine = new STEffectsEngine();
        mSTEffectsEngine.init(context, STRenderMode.PREVIEW.getMode());
        // Both values go through setParam, so they are engine writes via setBeautyStrength, and
        // they run only after init has set the engine up.
        setParam(15, 1f);
        setParam(1, 2048f);
        // Every manager gets the same engine instance, so they all read and change the state of
        // one engine.
        mStickerManager = new StickerManagerImpl(mSTEffectsEngine);
        mStyleManager = new StyleManagerImpl(mSTEffectsEngine);
        mMakeupManager = new MakeupManagerImpl(mSTEffectsEngine);
        mBeautyManager = new BeautyManagerImpl(mContext, mSTEffectsEngine);
        mFilterManager = new FilterManagerImpl(mSTEffectsEngine);
    }


    /**
     * 设置参数
     *
     * @param type 参数类型
     */
    public void setParam(int type, float value) {

        // Writes through setBeautyStrength, the same engine call the managers use for effect
        // strengths.
        mSTEffectsEngine.setBeautyStrength(type, value);
    }

    /**
     * 加载模型文件
     */
    private Observable<Boolean> observableLoadModels() {
        // The body runs on whatever thread subscribes, an io thread when started from init().
        // Anything it throws, such as the NullPointerException from requireNonNull when external
        // storage is unavailable, is routed to the subscriber's onError.
        return Observable.create(emitter -> {
            long start = System.currentTimeMillis();
            // Load model configuration file
            String modelJson = ReadAssetsJsonFileUtils.getJson("json_data/a_models.json");
            Type jsonType = GsonUtils.getListType(ModelItem.class);
            List<ModelItem> modelList = (List<ModelItem>) GsonUtils.fromJson(modelJson, jsonType);
            File externalFilesDir = mContext.getExternalFilesDir(null);
            Objects.requireNonNull(externalFilesDir);
            // Model files are read from this directory plus each model_asset_path, so they must
            // already exist in external files storage.
            String assetsDir = externalFilesDir.getAbsolutePath() + File.separator;

            // Separate preload models
            List<ModelItem> preloadModels = new ArrayList<>();
            List<ModelItem> lazyModels = new ArrayList<>();

            for (ModelItem item : modelList) {
                // preload_required items load before the result is emitted; all the others load
                // later on io threads.
                if (item.preload_required) {
                    preloadModels.add(item);
                } else {
                    lazyModels.add(item);
                }
            }

            // Preload models synchronously
            for (ModelItem item : preloadModels) {
                String path = assetsDir + item.model_asset_path;
                if (item.is_animal_model) {
                    // is_animal_model picks the animal loader; the lazy loads below make the same
                    // choice.
                    mSTEffectsEngine.loadAnimalSubModel(path);
                } else {
                    mSTEffectsEngine.loadSubModel(path);
                }
            }

            Log.i(TAG, "load preload models cost time=" + (System.currentTimeMillis() - start));
            // Load lazy models asynchronously in background with IO scheduler
            if (!lazyModels.isEmpty()) {
                // Added to compositeDisposable so release() can stop loads still pending. Lazy
                // items load one after another in list order, and an error is only logged and ends
                // the stream, so the lazy items after it are not loaded.
                compositeDisposable.add(Observable.fromIterable(lazyModels)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(item -> {
                            String path = assetsDir + item.model_asset_path;
                            if (item.is_animal_model) {
                                mSTEffectsEngine.loadAnimalSubModel(path);
                            } else {
                                mSTEffectsEngine.loadSubModel(path);
                            }
                        }, error -> {
                            Log.e(TAG, "Background load models error", error);
                        })
                );
            }

            // 立即返回，不等待延迟模型加载完成
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /**
     * Reads an asset fully into memory in 1024-byte chunks and returns the bytes, or null when
     * opening or reading throws IOException.
     */
    private byte[] readAssetFileToBytes(Context context, String filePath) {
        byte[] bytes = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            inputStream.close();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public int addFilter(String packageUri, float ratio) {
        //滤镜强度可以调整

        if (mFilterManager != null) {
            return mFilterManager.addFilter(packageUri, ratio);
        }
        return 0;
    }

    @Override
    public void addMakeup(int type, String packageUri, float strengthPer) {
        if (mMakeupManager != null) {
            mMakeupManager.addMakeup(type, packageUri, strengthPer);
        }
    }

    @Override
    public int addSticker(String packageUri) {
        if (mStickerManager != null) {
            return mStickerManager.addSticker(packageUri);
        }
        return 0;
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

    /**
     * Runs the model load on an io thread and delivers to the main thread, where the emitted true
     * is ignored. Errors are logged by doOnError and then absorbed by the empty error consumer, so
     * a failed load does not crash. Once release() has disposed compositeDisposable, adding this
     * subscription disposes it at once.
     */
    public void init() {
        Disposable subscribe = observableLoadModels()
                .subscribeOn(Schedulers.io())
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
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                });
        compositeDisposable.add(subscribe);
    }

    public byte[] processBuffer(byte[] inData, byte[] outData, int cameraOrientation, int width, int height, int inSTImageFormat) {
        // Input and output use the same format, width and height, so outData must hold one full
        // frame in inSTImageFormat. cameraOrientation fills both orientation slots, and false
        // fills the slot where processTexture passes isMirror, so the mirror setting only affects
        // textures.
        STEffectsInput mInputBase = new STEffectsInput(null, new STImageBuffer(inData, inSTImageFormat, width, height), cameraOrientation, cameraOrientation, false, false, 0);
        STEffectsOutput mOutputBase = new STEffectsOutput(0, null, new STImageBuffer(outData, inSTImageFormat, width, height));
        mSTEffectsEngine.processBuffer(mInputBase, mOutputBase);
        byte[] b = null;
        // Returns null when the engine leaves no output buffer.
        if (mOutputBase.getOutputBuffer() != null) {
            b = mOutputBase.getOutputBuffer().getImageData();
        }
        return b;
    }

    public int processTexture(int inputTexture, int cameraOrientation, int imageWidth, int imageHeight, int outputTexture) {
        STEffectsOutput mOutputBase;
        STEffectTexture stEffectInTexture = new STEffectTexture(inputTexture, imageWidth, imageHeight, STTextureFormat.FORMAT_TEXTURE_2D.getFormat());
        STEffectsInput mInputBase = new STEffectsInput(stEffectInTexture, null, cameraOrientation, cameraOrientation, isMirror, false, 0);
        // glIsTexture needs a current GL context, so call this on the GL thread. When
        // outputTexture is not a live texture name, 0 is passed instead and the caller gets
        // whatever texture id the engine reports in the output.
        if (GLES20.glIsTexture(outputTexture)) {
            mOutputBase = new STEffectsOutput(outputTexture, null, null);
        } else {
            mOutputBase = new STEffectsOutput(0, null, null);
        }
        mSTEffectsEngine.processTexture(mInputBase, mOutputBase);
        Log.e(TAG, "processTexture : " + mOutputBase.getTextureId());
        return mOutputBase.getTextureId();
    }

    public void release() {
        // Pending model loads are disposed before the engine is released.
        compositeDisposable.dispose();
        mSTEffectsEngine.release();
    }

    @Override
    public void removeMakeUp(int type) {

    }

    @Override
    public void resetBaseEffect(BeautyTitleResponse beautyTitleResponse, ArrayList<BeautyItemEntity> contentEntityList) {
        mBeautyManager.resetBeauty(beautyTitleResponse, contentEntityList);
    }

    @Override
    public void setBasicBeauty(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity contentEntity, float progress) {
        if (mBeautyManager != null) {
            mBeautyManager.setBeauty(beautyTitleResponse, contentEntity, progress);
        }
    }

    @Override
    public void setMakeupForType(int makeupType, String packageUri) {

    }

    @Override
    public void setUserISNeedMirror(boolean ennable) {
        // Takes effect from the next processTexture call.
        isMirror = ennable;
    }

    @Override
    public void updateFilterStrength(float strength) {
        if (mFilterManager != null) {
            mFilterManager.updateFilterStrength(strength);
        }
    }

    @Override
    public void updateMakeupStrength(int makeupType, float strengthPer) {
        if (mMakeupManager != null) {
            mMakeupManager.updateMakeupStrength(makeupType, strengthPer);
        }
    }
}
