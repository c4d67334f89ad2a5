/*
 * Shows sticker icons loaded from URLs, choosing a loading indicator or normal-state overlay from
 * each item's state, with the item view's selected flag mirroring the entity. addHeadData puts a
 * new sticker at the front and records it in shared preferences, refreshData swaps the list, and
 * setSelectedPosition keeps at most one selection.
 */
package syvavan.senseme.com.effects.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import java.util.List;

import syvavan.senseme.com.effects.entity.StickerItemEntity;
import syvavan.senseme.com.effects.utils.GlideUtils;
import syvavan.senseme.com.effects.utils.SpUtils;

/**
 * 贴纸适配器。
 */
public class StickerContentAdapter extends BaseQuickAdapter<StickerItemEntity, BaseViewHolder> {
    public StickerContentAdapter() {
        super(R.layout.sticker_item, null);
    }

    /**
     * Matches by substring: an existing entry counts when its path contains the new item's name,
     * so any path that embeds that name blocks the add.
     */
    private boolean hasItem(StickerItemEntity data) {
        for (StickerItemEntity entity : getData()) {
            if (entity.path.contains(data.name)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addHeadData(StickerItemEntity data) {
        if (hasItem(data)) {
            return;
        }
        getData().add(0, data);
        // Two preference entries are keyed by the sticker path: the path plus "time" holds the add
        // time in milliseconds, and the bare path holds the icon URL.
        SpUtils.setParam(data.path + "time", Long.valueOf(System.currentTimeMillis()));
        //用来记录本地的贴纸数据。
        SpUtils.setParam(data.path,data.iconUrl);
        notifyDataSetChanged();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<StickerItemEntity> emoji) {
        setNewInstance(emoji);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int pos) {
        for (StickerItemEntity stickerItemEntity : getData()) {
            stickerItemEntity.selected = false;
        }
        // A negative pos clears every selection and selects nothing.
        if (pos >= 0) {
            getData().get(pos).selected = true;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerItemEntity item) {
        switch (item.state) {

            case NORMAL_STATE:
                helper.setVisible(R.id.pb_loading, false);
                helper.setVisible(R.id.normalState, true);
                break;
            case LOADING_STATE:
                helper.setVisible(R.id.normalState, false);
                helper.setVisible(R.id.pb_loading, true);
                break;
            case DONE_STATE:
                helper.setVisible(R.id.normalState, false);
                helper.setVisible(R.id.pb_loading, false);
                break;
            default:
                break;
        }
        ImageView img = helper.getView(R.id.icon);
        GlideUtils.INSTANCE.load1(item.iconUrl, img);
        helper.itemView.setSelected(item.selected);
    }
}
