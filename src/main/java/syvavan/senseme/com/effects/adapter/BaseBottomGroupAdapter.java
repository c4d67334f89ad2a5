/*
 * Binds each group to a text item whose label comes from a string resource looked up by name, and
 * whose selected flag drives both the view's selected state and its background.
 */
package syvavan.senseme.com.effects.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.utils.ResUtil;

/**
 * 标题适配器。大类标题。
 */
public class BaseBottomGroupAdapter extends BaseQuickAdapter<BeautyTitleResponse.Groups, BaseViewHolder> {

    public BaseBottomGroupAdapter() {
        super(R.layout.item_base_bottom_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyTitleResponse.Groups item) {
        int strId = ResUtil.Companion.getStringId(getContext(), item.name_res_id);
        helper.setText(R.id.tv_group_item, strId);
        TextView tvTitle = helper.getView(R.id.tv_group_item);
        tvTitle.setSelected(item.selected);
        // Both branches set the background because item views are recycled; without clearing it, a
        // view reused for an unselected group would keep the old drawable.
        if (item.selected) {
            tvTitle.setBackgroundResource(R.drawable.shape_default_avatar);
        } else {
            tvTitle.setBackground(null);
        }
    }
}
