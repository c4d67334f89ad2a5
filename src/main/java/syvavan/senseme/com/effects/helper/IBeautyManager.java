/*
 * Contract for applying beauty settings: resetBeauty pushes a whole category's item list to the
 * engine, while setBeauty applies a single item.
 */
package syvavan.senseme.com.effects.helper;

import java.util.ArrayList;

import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;

/**
 * 美颜管理接口
 * <p>
 */

public interface IBeautyManager {
    void resetBeauty(BeautyTitleResponse beautyTitleResponse, ArrayList<BeautyItemEntity> contentEntityList);

    void setBeauty(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity contentEntity, float progress);
}
