/*
 * Applies one style package at a time. changeStyle removes every style package added earlier,
 * loads the new path and sets its filter and makeup group strengths. The update methods then
 * change those strengths on currentPackageId. packageIds lets clearStyle remove everything that
 * was added, and currentPackageId is -1 whenever no style is applied.
 */
package syvavan.senseme.com.effects.helper;

import android.util.Log;

import com.syvavan.stmobile.engine.STEffectsEngine;

import java.util.HashSet;
import java.util.Set;

public class StyleManagerImpl implements IStyleManager {
    private static final String TAG = "StickerManagerImpl";
    private final STEffectsEngine effectsEngine;
    /**
     * The id is added whatever addPackage returned. clearStyle skips only -1 when removing.
     */
    private final Set<Integer> packageIds;
    private int currentPackageId;

    public StyleManagerImpl(STEffectsEngine effectsEngine) {
        packageIds = new HashSet<>();
        this.effectsEngine = effectsEngine;
    }

    @Override
    public int changeStyle(String packagePath, float filter_strength, float makeup_strength) {
        // Clearing first means at most one style package stays loaded after each call.
        clearStyle();
        currentPackageId = effectsEngine.addPackage(packagePath);
        Log.i("qxdev", "addStylecurrentPackageId=" + currentPackageId + " path=" + packagePath);
        packageIds.add(currentPackageId);
        // group 6: filter, group 5: makeup
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 6, filter_strength);
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 5, makeup_strength);
        return currentPackageId;
    }

    @Override
    public void clearStyle() {
        Log.d(TAG, "clearStyle() called" + packageIds.size());
        for (Integer packageId : packageIds) {
            Log.i(TAG, "packageId=" + packageId);
            if (packageId != -1) {
                int ret = effectsEngine.removeEffectById(packageId);
                Log.i("qxdev", "removeEffectById packageId=" + packageId + " ret=" + ret);
            }
        }
        packageIds.clear();
        // Update methods called after clearStyle, or before any changeStyle, pass -1 to the
        // engine.
        currentPackageId = -1;
    }

    @Override
    public void updateStyleFilterStrength(float filter_strength) {
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 6, filter_strength);
    }

    @Override
    public void updateStyleMakeupStrength(float makeup_strength) {
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 5, makeup_strength);
    }
}
