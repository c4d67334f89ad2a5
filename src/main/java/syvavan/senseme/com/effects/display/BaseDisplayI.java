/*
 * Contract a display renderer offers for beauty, makeup, filter and sticker effects and for
 * mirroring. BaseCameraVideoCapture implements it with an empty setMakeupForType and a stored
 * mirror flag, leaving the effect methods to its subclasses.
 */
package syvavan.senseme.com.effects.display;

import com.syvavan.stmobile.model.STMobileFaceInfo;

import java.util.ArrayList;

import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;

public interface BaseDisplayI {
    void resetBaseEffect(BeautyTitleResponse response,ArrayList<BeautyItemEntity> beautyItemEntities);

    void setBasicBeauty(BeautyTitleResponse titleResponse, BeautyItemEntity entity, float progress);

    void updateMakeupStrength(int makeupType, float strength);

    void addMakeup(int materialType, String materialPath, float value);

    void removeMakeUp(int makeupType);

    void clearAllMakeup();

    /**
     * add a special effect to the screen
     *
     * @param filterPath(st_effect->path)
     * @param value(st_effect->strength)
     * @return > 0: sucess; <= 0 : failed
     */
    int addFilter(String filterPath, float value);

    /**
     * 清除特效
     */
    void clearFilter();

    /**
     * 更新特效强度
     *
     * @param strength 强度
     */
    void updateFilterStrength(float strength);

    int addSticker(String path);

    void setMakeupForType(int makeType, String path);

    /**
     *
     * @param userISNeedMirror 是否进行图像翻转
     */
    void setUserISNeedMirror(boolean userISNeedMirror);


    /**
     * Callback that hands over a face count together with the face-info array.
     */
    interface QueryFacesListener {
        void onFacesInfo(int num, STMobileFaceInfo[] faceInfos);
    }

}
