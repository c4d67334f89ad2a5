/*
 * Shows makeup items as an icon loaded from a URL with a caption, and styles the selected one with
 * white text and a colored stroke. bindState maps each item's StickerState to which of three
 * overlay views are visible. setSelectedPosition leaves a single item selected before redrawing,
 * and items flagged needAutoClick trigger a click on their root view during binding.
 */
package syvavan.senseme.com.effects.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.tg.livertmpclient.R;

import syvavan.senseme.com.effects.entity.MakeupItemEntity;
import syvavan.senseme.com.effects.utils.GlideUtils;
import syvavan.senseme.com.effects.view.StickerState;

/**
 * 美妆适配器
 */
public class MakeUpContentAdapter extends BaseQuickAdapter<MakeupItemEntity, BaseViewHolder> {
    public MakeUpContentAdapter() {
        super(R.layout.makeup_item);
    }

    /**
     * Each branch checks the current visibility and writes only when the views are not already in
     * the target state, so repeated binds of an unchanged item leave the views alone. A null item
     * or any other state changes nothing.
     */
    private void bindState(MakeupItemEntity item, BaseViewHolder helper) {
        View icon = helper.getView(R.id.normalState);
        View normal = helper.getView(R.id.downloadingState);
        View mask = helper.getView(R.id.loadingStateParent);
        if (item != null) {
            if (item.getState() == StickerState.NORMAL_STATE) {
                if (helper.getView(R.id.normalState).getVisibility() != View.VISIBLE) {
                    icon.setVisibility(View.VISIBLE);
                    normal.setVisibility(View.INVISIBLE);
                    normal.setActivated(false);
                    mask.setVisibility(View.INVISIBLE);
                }

            } else if (item.getState() == StickerState.LOADING_STATE) {
                if (normal.getVisibility() != View.VISIBLE) {
                    icon.setVisibility(View.INVISIBLE);
                    normal.setActivated(true);
                    normal.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
            } else if (item.getState() == StickerState.DONE_STATE) {
                // In DONE_STATE all three views end up hidden; the update runs if either of the
                // first two is still showing.
                if (icon.getVisibility() != View.INVISIBLE
                        || normal.getVisibility() != View.INVISIBLE) {
                    icon.setVisibility(View.INVISIBLE);
                    normal.setVisibility(View.INVISIBLE);
                    normal.setActivated(false);
                    mask.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // An empty list or a negative position returns without touching the selection; a position
        // past the end still throws from get.
        if (getData().isEmpty() || position < 0) {
            return;
        }
        for (MakeupItemEntity videoItemEntity : getData()) {
            videoItemEntity.selected = false;
        }
        getData().get(position).selected = true;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, MakeupItemEntity item) {
        ShapeableImageView icon = helper.getView(R.id.si_icon);
        GlideUtils.INSTANCE.load(getContext(), item.iconUrl, icon);
        if (item.selected) {
            helper.setTextColor(R.id.tv_des, getContext().getResources().getColor(R.color.color_ffffff));
            icon.setStrokeColorResource(R.color.color_dd90fa);
        } else {
            helper.setTextColor(R.id.tv_des, getContext().getResources().getColor(R.color.color_a7a7a7));
            icon.setStrokeColorResource(android.R.color.transparent);
        }
        helper.setText(R.id.tv_des, item.name);
        // Runs on every bind, so a recycled view is brought to the new item's state even when a
        // previous item left it in another one.
        bindState(item, helper);
        if (item.needAutoClick) {
            helper.getView(R.id.item_root).performClick();
        }
    }
}
