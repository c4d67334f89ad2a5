/*
 * Applies makeup by engine beauty type: adding sets the package path first and then the strength,
 * removal passes a null package for one type or for a fixed list of twelve types, and every
 * strength write passes through updateMakeupStrength.
 */
package syvavan.senseme.com.effects.helper;

import com.syvavan.stmobile.engine.STEffectsEngine;

/**
 * 描述：美妆实现
 * <p>
 */
public class MakeupManagerImpl implements IMakeupManager {
    private static final String TAG = "StickerManagerImpl";
    private final STEffectsEngine effectsEngine;

    public MakeupManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;
    }

    @Override
    public void addMakeup(int makeupType, String packageUri, float strengthPer) {

        //set路径
        effectsEngine.setBeauty(makeupType, packageUri);
        //set强度
        updateMakeupStrength(makeupType, strengthPer);
    }

    @Override
    public void updateMakeupStrength(int makeupType, float strengthPer) {

        // 类型401的强度按0.22缩放
        if (makeupType == 401) {
            // For example, a requested 0.5 reaches the engine as 0.11; addMakeup goes through this
            // method, so the scaling also applies to the first strength.
            float guassianStrength = 0.22f;
            strengthPer = strengthPer * guassianStrength;
        }

        effectsEngine.setBeautyStrength(makeupType, strengthPer);
    }

    @Override
    public void clearAllMakeup() {
        // Each of these types is unloaded in turn by setting a null package.
        int[] beautyType = {
                401,
                402,
                403,
                404,
                405,
                406,
                408,
                407,
                409,
                411,
                412,
                413,
        };

        for (int type : beautyType) {
            effectsEngine.setBeauty(type, null);
        }
    }

    @Override
    public void removeMakeUp(int makeupType) {
        effectsEngine.setBeauty(makeupType, null);
    }
}
