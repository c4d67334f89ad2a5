/*
 * Binds each gift to a grid cell: the checked state picks the animated or still image and the cell
 * background, and a picked count shows as a label. The icon's tag remembers the loaded URL, so
 * binding the same image again only switches its animation on or off.
 */
package com.brirovio.sina.libcommon.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.FrescoUtil;

import java.util.List;

/**
 * One page of the gift grid: each gift's icon (animated while selected), name, price and the
 * count picked for it. A tap on a cell reaches the dialog as a child click on cly_gift.
 */
public class GiftGridAdapter extends BaseQuickAdapter<ZhiboGift, BaseViewHolder> {

    public GiftGridAdapter(Context context, int type, List<ZhiboGift> gifts) {
        super(R.layout.item_gift_rv, gifts);
        addChildClickViewIds(R.id.cly_gift);
    }

    @Override
    protected void convert(BaseViewHolder holder, ZhiboGift item) {
        holder.setText(R.id.tv_gift_name, item.getGift_name());
        // A null unit shows the price alone.
        holder.setText(R.id.tv_gift_value, item.getGift_price() + (item.getGift_unit() == null ? "" : item.getGift_unit()));
        SimpleDraweeView icon = holder.getView(R.id.sdv_gift_img);
        String url = item.isChecked() ? item.getWholeGifUrl() : item.getWholePngUrl();
        // A change in the checked state changes the URL, e.g. from the png to the gif, and so
        // reloads; the same URL as the tag skips the load.
        if (url != null && !url.equals(icon.getTag())) {
            FrescoUtil.loadImageUrl(url, icon, item.isChecked());
            icon.setTag(url);
        } else {
            FrescoUtil.setAnimationPlaying(icon, item.isChecked());
        }
        holder.getView(R.id.cly_gift).setBackgroundResource(item.isChecked()
                ? R.mipmap.icon_gift_selected_bg : R.drawable.zhibo_shape_gift_default);
        // No count choice, or a count of zero, hides the label; a count of 10 shows "X10".
        boolean counted = item.getGiftCountEnum() != null && item.getGiftCountEnum().getGiftCount() != 0;
        holder.setVisible(R.id.tv_gift_count, counted);
        holder.setText(R.id.tv_gift_count, counted ? "X" + item.getGiftCountEnum().getGiftCount() : "");
        // INVISIBLE hides the sign icon but keeps its space in the layout.
        holder.getView(R.id.sdv_gift_sign).setVisibility(View.INVISIBLE);
    }
}
