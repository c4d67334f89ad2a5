/*
 * Lets the host receive the chosen AnchorBeautyType and supply the display that the beauty panels
 * drive.
 */
package cn.garreza;

import cn.garreza.info.AnchorBeautyType;

import syvavan.senseme.com.effects.display.BaseDisplayI;

public interface BeautyInfoCallBack {
    void onBeautyTypeChanged(AnchorBeautyType anchorBeautyType);

    BaseDisplayI getDisplay();
}
