/*
 * Shows beauty category titles as text tabs whose labels are resolved from resource names, and
 * whose selected flag picks the text color and shows the select marker. Callers swap the list with
 * refreshData and move the selection with setSelectedPosition.
 */
package syvavan.senseme.com.effects.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import java.util.ArrayList;

import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.utils.ResUtil;

/**
 * 美颜标题适配器。大类标题。
 */
public class BasicBeautyTitleAdapter extends BaseQuickAdapter<BeautyTitleResponse, BaseViewHolder> {
    public BasicBeautyTitleAdapter() {
        super(R.layout.beauty_options_item,null);
    }
    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(ArrayList<BeautyTitleResponse> data) {
        setNewInstance(data);
        notifyDataSetChanged();
    }
    /**
     * Clears every selected flag before marking pos, so only the title at pos stays selected; pos
     * must be a valid index or get throws, and the whole list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int pos) {
        for (BeautyTitleResponse titleEntity:getData()) {
            titleEntity.selected = false;
        }
        getData().get(pos).selected = true;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, BeautyTitleResponse item) {
        int strId= ResUtil.Companion.getStringId(getContext(),item.display_des_res_id);
        helper.setText(R.id.iv_beauty_options, strId);
        if (item.selected){
            helper.setTextColor(R.id.iv_beauty_options,getContext().getResources().getColor(R.color.color_ffffff));
        }else {
            helper.setTextColor(R.id.iv_beauty_options,getContext().getResources().getColor(R.color.color_80ffffff));
        }
        helper.setVisible(R.id.iv_select_flag,item.selected);
    }
}
