/*
 * Shows makeup category titles as text tabs whose labels come from string resources looked up by
 * name; the selected flag picks white or translucent white text and shows the select marker.
 * setSelectedPosition leaves only the title at pos selected.
 */
package syvavan.senseme.com.effects.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import syvavan.senseme.com.effects.entity.MakeupTitleEntity;
import syvavan.senseme.com.effects.utils.ResUtil;

/**
 * 美妆标题适配器。大类标题。
 */
public class MakeUpTitleAdapter extends BaseQuickAdapter<MakeupTitleEntity, BaseViewHolder> {
    public MakeUpTitleAdapter() {
        super(R.layout.beauty_options_item, null);
    }

    /**
     * Resets every flag, then marks pos; an index outside the list throws from get, and the full
     * redraw updates both the old and the new tab.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int pos) {
        for (MakeupTitleEntity titleEntity : getData()) {
            titleEntity.selected = false;
        }
        getData().get(pos).selected = true;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MakeupTitleEntity item) {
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
