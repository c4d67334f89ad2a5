/*
 * Binds background items to cells showing a thumbnail, a review-state badge, a type icon and a
 * selection mark. Items with photo_type 0 act as the "add" cell and show a bundled icon instead of
 * a remote thumbnail. The review badge appears only when showState is false.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.net.Uri;

import cn.valratia.zhiboactivity.connectmic.audiolib.beans.AudioBackgroundBeans;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;

import java.util.List;

class AudioBackgournAdapter extends BaseQuickAdapter<AudioBackgroundBeans.AudioBackgroundBean, BaseViewHolder> {
    private final boolean showState;

    public AudioBackgournAdapter(int layoutResId, List<AudioBackgroundBeans.AudioBackgroundBean> data, boolean showState) {
        super(layoutResId, data);
        this.showState = showState;
        // The thumbnail view is registered for both click and long click, so one view drives
        // selection and the other gesture.
        addChildClickViewIds(R.id.sdv_bg_thunder);
        addChildLongClickViewIds(R.id.sdv_bg_thunder);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBackgroundBeans.AudioBackgroundBean item) {
        if (item.getPhoto_type() != 0) {
            SimpleDraweeView sdvThunder = helper.getView(R.id.sdv_bg_thunder);
            sdvThunder.setImageURI(Uri.parse(item.getThunderUrl()));
            helper.setVisible(R.id.iv_bg_type, item.isDynamic());
        } else {
            SimpleDraweeView sdvThunder = helper.getView(R.id.sdv_bg_thunder);
            // The bundled icon is addressed as a res: URI built from the mipmap resource id.
            sdvThunder.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.icon_audio_background_add)).build());
        }
        // State values other than 0, 1 and 2 match no case, so the badge stays hidden.
        if (!showState) {
            boolean shouldShowStateIcon = false;
            int stateIcon = 0;
            switch (item.getState()) {
                //0待审核，1审核通过，2审核失败
                case 0:
                    stateIcon = R.drawable.icon_audio_bg_checking;
                    shouldShowStateIcon = true;
                    break;
                case 1:
                    shouldShowStateIcon = false;
                    break;
                case 2:
                    stateIcon = R.drawable.icon_audio_bg_check_error;
                    shouldShowStateIcon = true;
                    break;
            }
            helper.setVisible(R.id.iv_bg_state, shouldShowStateIcon);
            if (shouldShowStateIcon) {
                helper.setImageResource(R.id.iv_bg_state, stateIcon);
            } else {
                // Clearing the image keeps a recycled view from showing the previous item's badge.
                helper.setImageBitmap(R.id.iv_bg_state, null);
            }
        } else {
            helper.setVisible(R.id.iv_bg_state, false);
        }
        // This runs after the branch above and overrides its isDynamic result. For example,
        // photo_type 1 with isDynamic true ends up hidden; only photo_type 2 shows the icon.
        helper.setVisible(R.id.iv_bg_type, item.getPhoto_type() == 2);
        helper.setVisible(R.id.iv_selected,item.isSelected());
    }
}
