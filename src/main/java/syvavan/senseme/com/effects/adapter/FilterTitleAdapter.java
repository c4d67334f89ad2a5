/*
 * Shows filter category titles with labels from string resources looked up by name; the selected
 * flag chooses between white and translucent white text and toggles the select marker. This
 * adapter only reads that flag.
 */
package syvavan.senseme.com.effects.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import syvavan.senseme.com.effects.entity.FilterTitleEntity;
import syvavan.senseme.com.effects.utils.ResUtil;

/**
 * 滤镜标题适配器。大类标题。
 */
public class FilterTitleAdapter extends BaseQuickAdapter<FilterTitleEntity, BaseViewHolder> {
    public FilterTitleAdapter() {
        super(R.layout.beauty_options_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterTitleEntity item) {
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
