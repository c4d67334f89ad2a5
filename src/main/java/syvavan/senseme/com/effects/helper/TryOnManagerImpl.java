/*
 * Drives makeup try-on effects in the engine along two paths. Per-makeup try-on parameters are
 * read with getTryOnParam, changed in place and written back with setTryOnParam under the same
 * beauty type. Plain beauty strengths are set directly and also cached in beautyMap, so
 * setTryOnEffect(null) can reset the ones above zero. clearTryOn sets a fixed list of try-on types
 * to null and does not touch the cache.
 */
package syvavan.senseme.com.effects.helper;

import com.syvavan.stmobile.engine.STEffectsEngine;
import com.syvavan.stmobile.model.STColor;
import com.syvavan.stmobile.model.STEffectTryonInfo;
import com.syvavan.stmobile.model.STEffectsTryOnRegionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvavan.senseme.com.effects.entity.BasicEffectEntity;
import syvavan.senseme.com.effects.entity.TryOnMakeUpEntity;
import syvavan.senseme.com.effects.enumType.TryOnSeekBarType;

/**
 * 美妆效果管理类实现
 */
public class TryOnManagerImpl implements ITryOnManager {

    private static final String TAG = "TryOnManagerImpl";
    private final STEffectsEngine effectsEngine;
    /**
     * Beauty type mapped to the last strength sent through setTryOnEffect. It is only read when
     * list is null, to find values that need resetting.
     */
    private final HashMap<Integer, Float> beautyMap;

    public TryOnManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;

        beautyMap = new HashMap<>();
    }

    /**
     * 清除所有的美妆效果
     */
    @Override
    public void clearTryOn() {
        // try-on beauty types
        int[] types = new int[]{702, 701, 703, 708, 709, 711, 710, 705, 704, 707, 706};
        // Each listed type is set to null in the engine. beautyMap keeps its cached strengths.
        for (int type : types) {
            effectsEngine.setBeauty(type, null);
        }
    }

    /**
     * 设置美妆的颜色 目前仅仅针对单一化妆品的颜色改变 TODO 支持多化妆品到粒度进行色值改变
     * @param entity 美妆类型实体
     * @param position 改变粒度位置 目前仅仅针对单一化妆品
     * @param color 美妆色值
     */
    @Override
    public void setTryOnColor(TryOnMakeUpEntity entity, int position, STColor color) {
        // This is a read-modify-write of the engine's parameters. If the engine returns null for
        // this beauty type, nothing is written.
        STEffectTryonInfo tryonParam = effectsEngine.getTryOnParam(entity.getBeauty_type());

        if (tryonParam != null) {
            tryonParam.setColor(color);
            effectsEngine.setTryOnParam(tryonParam, entity.getBeauty_type());
        }
    }

    /**
     * 设置美妆效果
     * 单一设置或设置多选都采用这个方法设置
     * 当 list 传入为 null 时，会把所有的效果置零
     *
     * @param seekType 普通效果拖动条类型
     * @param list 美妆效果列表
     */
    @Override
    public void setTryOnEffect(int seekType, List<BasicEffectEntity> list) {

        // 把所有对普通效果大于0的值置零，再把list里面的普通美妆效果设置到引擎里，并存入的缓存
        if (list == null) {
            // Example: with cached types A at 0.5 and B at 0, only A is sent as 0 and cached as 0.
            // Using entry.setValue while iterating is allowed because it does not change the map's
            // structure.
            for (Map.Entry<Integer, Float> entry : beautyMap.entrySet()) {
                Integer key = entry.getKey();
                Float value = entry.getValue();

                if (value != null && value > 0) {
                    // 设置强度
                    // STEffectsEngine不会存储值，只能由当前类对象或各自类间具体管理
                    effectsEngine.setBeautyStrength(key, 0);
                    entry.setValue(0f);
                }
            }
        } else {
            // Each entity's strength is sent and cached, overwriting any earlier value for that
            // type. An empty list changes nothing.
            for (BasicEffectEntity entity : list) {

                // 设置强度
                // STEffectsEngine不会存储值，只能由当前类对象或各自类间具体管理
                effectsEngine.setBeautyStrength(entity.getType(), entity.getStrength());
                beautyMap.put(entity.getType(), entity.getStrength());
            }
        }
    }

    /**
     * 设置美妆口红光泽效果
     * @param seekType 配置光泽程度
     * @param checkBoxEnable 是否启用口红光泽效果
     */
    @Override
    public void setTryOnLip(int seekType, boolean checkBoxEnable) {
        // 702: lip type
        STEffectTryonInfo tryonParam = effectsEngine.getTryOnParam(702);

        if (tryonParam != null) {
            // Example: with checkBoxEnable false the finish type is 0 whatever seekType is. With
            // it true and seekType 3, the finish type is 3.
            int lipFinishType = checkBoxEnable ? seekType : 0;
            tryonParam.setLipFinishType(lipFinishType);
            effectsEngine.setTryOnParam(tryonParam, 702);
        }
    }

    /**
     * 设置对美妆效果多叉区域的颜色调整
     * 多选时才进行相关参数改变
     * @param entity  美妆类型实体
     * @param regionId  区域ID
     * @param color  美妆色值
     */
    @Override
    public void setTryOnRegionColor(TryOnMakeUpEntity entity, int regionId, STColor color) {
        STEffectTryonInfo tryonParam = effectsEngine.getTryOnParam(entity.getBeauty_type());
        if (tryonParam == null) {
            return;
        }
        // Every region whose id matches gets the color.
        for (STEffectsTryOnRegionInfo item : tryonParam.getRegionInfo()) {
            if (item.getRegionId() == regionId) {
                item.setColor(color);
            }
        }
        // The parameters are written back even when no region matched, which leaves the effect
        // unchanged.
        effectsEngine.setTryOnParam(tryonParam, entity.getBeauty_type());
    }

    /**
     * 设置对美妆效果多叉区域的强度调节
     * 多选时才进行相关参数改变
     * @param entity  美妆类型实体
     * @param regionId  区域ID
     * @param strength  调节强度
     */
    @Override
    public void setTryOnRegionStrength(TryOnMakeUpEntity entity, int regionId, float strength) {
        STEffectTryonInfo tryonParam = effectsEngine.getTryOnParam(entity.getBeauty_type());
        if (tryonParam == null) {
            return;
        }
        // Every region whose id matches gets the strength. If none matches, the unchanged
        // parameters are still written back.
        for (STEffectsTryOnRegionInfo item : tryonParam.getRegionInfo()) {
            if (item.getRegionId() == regionId) {
                item.setStrength(strength);
            }
        }
        effectsEngine.setTryOnParam(tryonParam, entity.getBeauty_type());
    }

    /**
     * 设置美妆的高级效果调整
     * 多选时才进行相关参数改变
     * @param entity  普通美妆类型实体
     * @param type  普通高级美妆效果类型
     * @param strength  高级美妆效果强度
     */
    @Override
    public void setTryOnStrength(TryOnMakeUpEntity entity, TryOnSeekBarType type, float strength) {

        // The parameters are written back after the branch even when type matches none of the four
        // cases, so the effect stays as it was.
        STEffectTryonInfo tryonParam = effectsEngine.getTryOnParam(entity.getBeauty_type());
        if (tryonParam == null) {
            return;
        }

        // 当位TRYON_TYPE_STRENGTH 的 STEffectTryonInfo对象，设置上强度
        if (type == TryOnSeekBarType.TYPE_STRENGTH) {

            tryonParam.setStrength(strength);
        } else if (type == TryOnSeekBarType.TYPE_HIGHLIGHT) {

            // 当位TRYON_TYPE_HIGHTLIGHT 的 STEffectTryonInfo对象，设置上强度
            tryonParam.setHighlight(strength);
        } else if (type == TryOnSeekBarType.TYPE_MIDTONE) { // 当位TRYON_TYPE_MIDTONE 的 STEffectTryonInfo对象，设置上强度
            tryonParam.setMidtone(strength);
        } else if (type == TryOnSeekBarType.TYPE_LINE_WIDTH_RATIO) { // 当位TRYON_TYPE_LINE_WIDTH_RATIO 的 STEffectTryonInfo对象，设置上强度
            tryonParam.setLineWidthRatio(strength);
        }
        // 把tryonParam设置到赋值到引擎内
        effectsEngine.setTryOnParam(tryonParam, entity.getBeauty_type());
    }
}
