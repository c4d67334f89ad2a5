/*
 * Applies beauty settings to a shared STEffectsEngine, either one item at a time through setBeauty
 * or a whole category through resetBeauty. 3D plastic items become strengths on the engine's 3D
 * part list, matched by part name against the item uid. Other items may switch a beauty mode, load
 * a model asset from external storage, set engine param 0 from need_open_whiten_skin_mask, and set
 * the strength for their beauty_type. beautyTypeLoadedMap records the last asset path loaded per
 * type, so repeated calls skip reloading an asset that is already in place.
 */
package syvavan.senseme.com.effects.helper;

import android.content.Context;
import android.util.Log;

import com.syvavan.stmobile.engine.STEffectsEngine;
import com.syvavan.stmobile.model.STEffect3DBeautyPartInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;

/**
 * 美颜管理的实现类
 * <p>
 */

public class BeautyManagerImpl implements IBeautyManager {
    private static final String TAG = "BeautyManagerImpl";
    private final Context context;
    private final STEffectsEngine effectsEngine;
    /**
     * Base directory that every relative beauty_asset_path is joined to before it is handed to the
     * engine.
     */
    private final File externalFilesDir;
    // 已加载的美颜资源：beauty_type -> 资源路径
    private final HashMap<Integer, String> beautyTypeLoadedMap;

    public BeautyManagerImpl(Context context, STEffectsEngine effectsEngine) {
        this.context = context;
        this.effectsEngine = effectsEngine;
        this.externalFilesDir = context.getExternalFilesDir(null);
        this.beautyTypeLoadedMap = new HashMap<>();
    }

    //check need load new asset
    private boolean isBeautyAssetPathNotLoaded(String newPath) {

        // Null counts as not loaded, though both callers check for null before calling.
        if (newPath == null) {
            return true;
        }

        // Searches the paths of all types, so a path loaded under any beauty_type counts as loaded
        // for every type. Each successful load replaces its type's entry: if type A loads a.model
        // and later b.model, a.model no longer counts as loaded and would be loaded again.
        for (String loadedPath : beautyTypeLoadedMap.values()) {
            if (newPath.equals(loadedPath)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void resetBeauty(BeautyTitleResponse beautyTitleResponse, ArrayList<BeautyItemEntity> contentEntityList) {
        //3d美型
        if (beautyTitleResponse.uid.equals(("beauty_category_3d_plastic"))) {
            // The category test calls equals on beautyTitleResponse.uid, so that uid must be
            // non-null. Each item fetches the part list again, sets the strength on parts whose
            // name equals its uid, and sends the whole list back; a null list goes out with count
            // 0.
            for (BeautyItemEntity contentEntity : contentEntityList) {
                STEffect3DBeautyPartInfo[] parts = effectsEngine.get3DBeautyParts();

                if (parts != null) {
                    for (STEffect3DBeautyPartInfo part : parts) {
                        if (part.getNameStr().equals(contentEntity.uid)) {
                            part.setStrength(contentEntity.getProgress());
                        }
                    }
                }

                effectsEngine.set3dBeautyPartsStrength(parts, parts == null ? 0 : parts.length);
            }
            return;
        }

        //基础美颜
        for (BeautyItemEntity contentEntity : contentEntityList) {
            // Flagged items are left as they are on reset, and so are their sub_params.
            if (contentEntity.skip_set_when_reset || contentEntity.no_seekbar) {
                continue;
            }

            //设置beauty_mode
            if (contentEntity.beauty_mode_value != null && contentEntity.beauty_mode_param != null && effectsEngine.getBeautyMode(contentEntity.beauty_mode_param) != contentEntity.beauty_mode_value)
                effectsEngine.setBeautyMode(contentEntity.beauty_mode_param, contentEntity.beauty_mode_value);

            //加载资源
            if (contentEntity.beauty_asset_path != null && isBeautyAssetPathNotLoaded(contentEntity.beauty_asset_path)) {
                // The engine receives the absolute path, but the map keeps the relative one, and
                // only after a 0 result, so a failed load is tried again on the next call.
                String beautyPath = externalFilesDir + File.separator + contentEntity.beauty_asset_path;
                int result = effectsEngine.setBeautyFromSDPath(contentEntity.beauty_type, beautyPath);

                if (result == 0) {
                    beautyTypeLoadedMap.put(contentEntity.beauty_type, contentEntity.beauty_asset_path);
                }
            }

            if (contentEntity.need_open_whiten_skin_mask != null) {
                // Param 0 is written only when it differs: a true flag gives 1, and nothing is
                // sent if param 0 already reads 1.
                float v = contentEntity.need_open_whiten_skin_mask ? 1 : 0;
                if (effectsEngine.getBeautyParam(0) != v) {
                    effectsEngine.setBeautyParam(0, v);
                }
            }

            //跳过UI分组
            if (contentEntity.beauty_type != 0) {
                // Type 0 entries still go through the mode, asset, param 0 and sub_params steps;
                // only this strength write is skipped.
                effectsEngine.setBeautyStrength(contentEntity.beauty_type, contentEntity.getProgress());
            }

            // Sub-items skip the same flags but set their mode without reading the current one
            // first, and never load assets or touch param 0.
            if (contentEntity.has_sub_params && contentEntity.sub_params != null) {
                for (BeautyItemEntity subContentEntity : contentEntity.sub_params) {
                    if (subContentEntity.skip_set_when_reset || subContentEntity.no_seekbar) {
                        continue;
                    }

                    //设置beauty_mode
                    if (subContentEntity.beauty_mode_value != null && subContentEntity.beauty_mode_param != null) effectsEngine.setBeautyMode(subContentEntity.beauty_mode_param, subContentEntity.beauty_mode_value);

                    effectsEngine.setBeautyStrength(subContentEntity.beauty_type, subContentEntity.getProgress());
                }
            }
        }
    }

    @Override
    public void setBeauty(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity contentEntity, float progress) {

        //3d美型
        if (contentEntity.is_3d_plastic) {
            // Here the 3D path is chosen by the item's is_3d_plastic flag instead of the category
            // uid.
            STEffect3DBeautyPartInfo[] parts = effectsEngine.get3DBeautyParts();

            if (parts != null) {
                for (STEffect3DBeautyPartInfo part : parts) {
                    if (part.getNameStr().equals(contentEntity.uid)) {
                        part.setStrength(contentEntity.getProgress());
                    }
                }
            }

            effectsEngine.set3dBeautyPartsStrength(parts, parts == null ? 0 : parts.length);
            return;
        }

        //基础美颜

        if (contentEntity.beauty_mode_param == null && contentEntity.beauty_mode_value != null)
            Log.i(TAG, "contentEntity.beauty_mode_value=" + contentEntity.beauty_mode_value + ", " + contentEntity.uid);

        //set美颜mode
        if (contentEntity.beauty_mode_value != null && contentEntity.beauty_mode_param != null && effectsEngine.getBeautyMode(contentEntity.beauty_mode_param) != contentEntity.beauty_mode_value)
            effectsEngine.setBeautyMode(contentEntity.beauty_mode_param, contentEntity.beauty_mode_value);

        //加载资源
        if (contentEntity.beauty_asset_path != null && isBeautyAssetPathNotLoaded(contentEntity.beauty_asset_path)) {
            String beautyPath = externalFilesDir + File.separator + contentEntity.beauty_asset_path;
            int result = effectsEngine.setBeautyFromSDPath(contentEntity.beauty_type, beautyPath);

            if (result == 0) {
                beautyTypeLoadedMap.put(contentEntity.beauty_type, contentEntity.beauty_asset_path);
            }
        }

        if (contentEntity.need_open_whiten_skin_mask != null) {
            float v = contentEntity.need_open_whiten_skin_mask ? 1 : 0;
            if (effectsEngine.getBeautyParam(0) != v) {
                effectsEngine.setBeautyParam(0, v);
            }
        }

        // The value written is the item's getProgress(), and beauty_type 0 is not filtered out
        // here.
        effectsEngine.setBeautyStrength(contentEntity.beauty_type, contentEntity.getProgress());

    }
}
