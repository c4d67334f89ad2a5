/*
 * Drives a filter through engine beauty type 501: addFilter loads the package and sets its
 * strength on that type, updateFilterStrength changes only the strength, and clearFilter unloads
 * by passing a null package.
 */
package syvavan.senseme.com.effects.helper;

import com.syvavan.stmobile.engine.STEffectsEngine;

/**
 * 描述：滤镜实现接口
 * <p>
 */

public class FilterManagerImpl implements IFilterManager {

    private final STEffectsEngine effectsEngine;


    public FilterManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;
    }

    @Override
    public int addFilter(String packageUri, float ratio) {

        effectsEngine.setBeauty(501, packageUri);
        effectsEngine.setBeautyStrength(501, ratio);
        return 0;
    }

    @Override
    public void updateFilterStrength(float strength) {
        effectsEngine.setBeautyStrength(501, strength);
    }

    @Override
    public void clearFilter() {
        effectsEngine.setBeauty(501, null);
    }
}
