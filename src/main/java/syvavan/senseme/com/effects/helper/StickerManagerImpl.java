/*
 * Keeps track of the sticker packages loaded into the effects engine. Each package id returned by
 * the engine is mapped to its file path, and the LinkedHashMap keeps them in insertion order.
 * addSticker loads a path at most once, records the id, notifies an optional Handler, and then
 * sets the nail-detection parameters again from the engine's human detect config. Removal,
 * background change and replay all loop over the recorded ids. Set the handler before calling
 * addSticker if the tips message is wanted.
 */
package syvavan.senseme.com.effects.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvavan.stmobile.engine.STEffectsEngine;
import com.syvavan.stmobile.model.STEffectTexture;
import com.syvavan.stmobile.model.STImage;

import java.util.LinkedHashMap;

import syvavan.senseme.com.effects.utils.CollectionUtils;
import syvavan.senseme.com.effects.utils.FileUtils;
import syvavan.senseme.com.effects.utils.HandlerWhats;
import syvavan.senseme.com.effects.utils.LogUtils;
import syvavan.senseme.com.effects.utils.STUtils;

public class StickerManagerImpl implements IStickerManager {
    private static final String TAG = "StickerManagerImpl";
    private final STEffectsEngine effectsEngine;
    /**
     * Maps engine package id to package path. A path appears at most once, because addSticker
     * skips paths already present and removes by value before putting.
     */
    private final LinkedHashMap<Integer, String> currentStickerMaps;
    /**
     * Path of the latest addSticker attempt. It is set before loading, so it also holds paths that
     * failed to load.
     */
    private String currentSticker;
    /**
     * Null by default, in which case addSticker sends no tips message.
     */
    private Handler handler;

    public StickerManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;

        currentStickerMaps = new LinkedHashMap<>();
    }

    @Override
    public int addSticker(String packagePath) {
        // A null path, or a path already in the map, returns 0 without calling the engine, so
        // adding the same sticker twice does nothing.
        if (packagePath != null &&
            !currentStickerMaps.containsValue(packagePath)) {
            currentSticker = packagePath;
            int packageId = effectsEngine.addPackage(packagePath);
            // A positive id means the load succeeded. For example, if addPackage returns 5, the
            // map gains 5 mapped to the path and the method returns 5.
            if (packageId > 0) {
                if (currentStickerMaps != null) {
                    //remove same values
                    CollectionUtils.removeByValue(currentStickerMaps, packagePath);
                    currentStickerMaps.put(packageId, currentSticker);
                }
            } else if (packageId == -33) {
                // package already loaded
                LogUtils.i(TAG, "addSticker: 素材包已在内存中重复加载~");
            } else if (packageId == -8) {
                // invalid package file
                Log.i(TAG, "file error. remove file");
                // The file at packagePath is deleted from disk, and the -8 code is still returned
                // to the caller.
                FileUtils.delete(packagePath);
            }
            // The sticker tips message is sent after every load attempt, success or not, whenever a
            // handler is set.
            if (handler != null) {
                Message message = handler.obtainMessage(HandlerWhats.MSG_NEED_UPDATE_STICKER_TIPS);
                handler.sendMessage(message);
            }

            // nail detection requested by the loaded packages
            if ((effectsEngine.getHumanDetectConfig() & 0x4000000000000000L) != 0L) {
                Log.i(TAG, "有指甲检测");
                effectsEngine.setDetectParams(503, 2.f);
                effectsEngine.setEffectParams(8, 2.0f);
            } else {
                Log.i(TAG, "没有指甲检测");
                effectsEngine.setDetectParams(503, 0.f);
                effectsEngine.setEffectParams(8, 0f);
            }
            // Returns the engine's raw result: a positive id, -33, -8 or any other code it
            // produced.
            return packageId;
        } else {
            return 0;
        }
    }

    @Override
    public void changeBackground(Bitmap image) {
        // The bitmap is converted to bytes inside the loop, once per loaded package. With no
        // packages loaded, nothing is sent to the engine.
        for (Integer key : currentStickerMaps.keySet()) {
            byte[] imageByte = STUtils.getRGBAFromBitmap2(image);
            STImage bgImage = new STImage(imageByte, 6, image.getWidth(), image.getHeight());
            effectsEngine.changeBg(key, bgImage);
        }
    }

    @Override
    public void removeAllStickers() {
        if (currentStickerMaps == null) {
            return;
        }

        // The engine's return value is ignored here and the map is cleared afterwards anyway,
        // unlike removeSticker(int), which keeps an id the engine failed to remove.
        for (Integer key : currentStickerMaps.keySet()) {
            effectsEngine.removeEffectById(key);
        }

        if (currentStickerMaps != null) {
            currentStickerMaps.clear();
        }
    }

    @Override
    public void removeSticker(String packagePath) {
        // The id is found by looking up the path's key in the map. Afterwards only the detect
        // parameter is recomputed from the remaining packages' config.
        int packageId = CollectionUtils.getKey(currentStickerMaps, packagePath);
        removeSticker(packageId);

        if ((effectsEngine.getHumanDetectConfig() & 0x4000000000000000L) != 0L) {
            Log.i(TAG, "有指甲检测");
            effectsEngine.setDetectParams(503, 2.f);
        } else {
            effectsEngine.setDetectParams(503, 0.f);
            Log.i(TAG, "没有指甲检测");
        }
    }

    @Override
    public void replaySticker() {
        // Each tracked package is replayed in the order it was added.
        for (Integer key : currentStickerMaps.keySet()) {
            effectsEngine.replayPackageById(key);
        }
    }

    /*
     * handler message
     * */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The map entry is dropped only when the engine returns 0, so an id whose removal failed stays
     * tracked and is tried again by removeAllStickers.
     */
    public void removeSticker(int packageId) {
        int ret = effectsEngine.removeEffectById(packageId);
        if (currentStickerMaps != null && ret == 0) {
            currentStickerMaps.remove(packageId);
        }
    }

    @Override
    public void changeBackground(int textureId, int width, int height) {
        // One texture wrapper is built and passed to the engine for every tracked package.
        STEffectTexture image = new STEffectTexture(textureId, width, height, 0);
        for (Integer key : currentStickerMaps.keySet()) {
            effectsEngine.changeBg2(key, image);
        }
    }
}
