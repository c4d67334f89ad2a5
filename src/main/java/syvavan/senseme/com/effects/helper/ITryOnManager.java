/*
 * Contract for try-on makeup: most calls name a makeup trunk by an integer index, and the colour
 * and region calls also take its TryOnMakeUpEntity. TryOnSeekBarType picks which slider value
 * setTryOnStrength changes, and clearTryOn is the interface's single reset call.
 */
package syvavan.senseme.com.effects.helper;

import com.syvavan.stmobile.model.STColor;

import java.util.List;

import syvavan.senseme.com.effects.entity.BasicEffectEntity;
import syvavan.senseme.com.effects.entity.TryOnMakeUpEntity;
import syvavan.senseme.com.effects.enumType.TryOnSeekBarType;

/**
 * 试妆管理接口
 * <p>
 */

public interface ITryOnManager {
    void setTryOnLip(int trunkIndex, boolean enable);

    void setTryOnColor(TryOnMakeUpEntity trunkEntity, int trunkIndex, STColor color);

    void setTryOnRegionColor(TryOnMakeUpEntity trunkEntity, int trunkIndex, STColor color);

    void setTryOnRegionStrength(TryOnMakeUpEntity trunkEntity, int trunkIndex, float strength);

    void setTryOnStrength(TryOnMakeUpEntity trunkEntity, TryOnSeekBarType tryOnSeekBarType, float strength);

    void setTryOnEffect(int index, List<BasicEffectEntity> effectEntity);

    void clearTryOn();
}
