/*
 * Shows sticker category titles as text tabs with labels resolved from string resource names; the
 * selected flag picks white or translucent white text and shows the select marker, and
 * setSelectedPosition moves the selection.
 */
package syvavan.senseme.com.effects.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import syvavan.senseme.com.effects.entity.StickerTitleEntity;
import syvavan.senseme.com.effects.utils.ResUtil;

/**
 * 贴纸标题适配器。大类标题。
 */
public class StickerTitleAdapter extends BaseQuickAdapter<StickerTitleEntity, BaseViewHolder> {
    public StickerTitleAdapter() {
        super(R.layout.beauty_options_item, null);
    }

    /**
     * Every flag is cleared before pos is marked, so earlier selections never linger; pos must be
     * inside the list or get throws, and the whole list is then redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int pos) {
        for (StickerTitleEntity titleEntity : getData()) {
            titleEntity.selected = false;
        }
        getData().get(pos).selected = true;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerTitleEntity item) {
        int strId = ResUtil.Companion.getStringId(getContext(), item.display_des_res_id);
        helper.setText(R.id.iv_beauty_options, strId);
        if (item.selected) {
            helper.setTextColor(R.id.iv_beauty_options, getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            helper.setTextColor(R.id.iv_beauty_options, getContext().getResources().getColor(R.color.color_80ffffff));
        }
        helper.setVisible(R.id.iv_select_flag, item.selected);
    }
}
