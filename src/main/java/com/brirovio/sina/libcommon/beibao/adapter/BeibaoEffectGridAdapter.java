/*
 * Binds GiftEffectBean entries into the same item_gift_rv grid cells, with effect-specific
 * visibility and backgrounds. onCreateViewHolder() adds fixed side padding once per holder.
 * convert() anchors the corner placeholder by position, hides the quantity, count and bag-number
 * views, and shows the in-use label. It then delegates to bindGiftImage(), which switches between
 * GIF and PNG using the icon's tag as a cache of the last URL. A single AnimationSet from the
 * constructor is shared by all cells and restarted for checked ones.
 */
package com.brirovio.sina.libcommon.beibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectBean;

import java.util.List;

public class BeibaoEffectGridAdapter extends BaseQuickAdapter<GiftEffectBean, BaseViewHolder> {
    /**
     * Shared by every cell; combines the loaded enter animation with a 0-to-1 fade, each keeping
     * its own interpolator.
     */
    private final AnimationSet enterAnimation;
    private final int horizontalPadding;

    private final int spanCount;

    public BeibaoEffectGridAdapter(Context context, int gridLayoutSpanCount, List<GiftEffectBean> mList) {
        super(R.layout.item_gift_rv, mList);
        this.spanCount = gridLayoutSpanCount;
        enterAnimation = new AnimationSet(false);
        Animation giftPackItemEnterAnim = AnimationUtils.loadAnimation(context, R.anim.zhibo_userlevel_enter2);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        enterAnimation.addAnimation(giftPackItemEnterAnim);
        enterAnimation.addAnimation(alphaAnimation);
        // Converted from 3dp once here, since the same pixel value is applied to every holder.
        horizontalPadding = ZhiboUIUtils.dp2px(context, 3);
        // Taps on the cell container are routed to the adapter's item-child click listener.
        addChildClickViewIds(R.id.cly_gift);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding is applied only when a holder is created, so rebinding a recycled holder does
        // not apply it again.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder,GiftEffectBean item) {
        TextView giftCountTag = holder.getView(R.id.tv_gift_count);
        Placeholder topRightCorner = holder.getView(R.id.top_right_corner);
        ConstraintLayout giftItem = holder.getView(R.id.cly_gift);
        giftItem.bringToFront();
        // New params each bind clear constraints from the holder's previous position; the 0x0 size
        // makes the placeholder an anchor only.
        ConstraintLayout.LayoutParams topRightCornerLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        ConstraintLayout.LayoutParams giftCountLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ZhiboUIUtils.dp2px(holder.itemView.getContext(), 16));
        // Positions 3, 7, 11... anchor to the right; e.g. 11 % 4 = 3 goes right, 10 % 4 = 2 goes
        // left.
        if (holder.getAdapterPosition() % 4 == 3) {
            //最后一个 右对齐
            topRightCornerLayoutParams.bottomToBottom  = giftItem.getId();
            topRightCornerLayoutParams.rightToRight= giftItem.getId();
            topRightCornerLayoutParams.rightMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);
            topRightCornerLayoutParams.bottomMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);

            // The tag sits left of the anchor so it extends inward from the right edge.
            giftCountLayoutParams.rightToLeft = topRightCorner.getId();
            giftCountLayoutParams.topToTop = topRightCorner.getId();
        } else {
            //其他 左对齐
            topRightCornerLayoutParams.bottomToBottom  = giftItem.getId();
            topRightCornerLayoutParams.leftToLeft= giftItem.getId();
            topRightCornerLayoutParams.leftMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);
            topRightCornerLayoutParams.bottomMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);

            giftCountLayoutParams.leftToRight = topRightCorner.getId();
            giftCountLayoutParams.topToTop = topRightCorner.getId();
        }
        topRightCorner.setLayoutParams(topRightCornerLayoutParams);
        giftCountTag.setLayoutParams(giftCountLayoutParams);
        holder.setText(R.id.tv_gift_name, item.getEffect_name());
        // Effects carry no quantity, so the value text is removed from layout.
        holder.setGone(R.id.tv_gift_value, true);
        SimpleDraweeView giftIcon = holder.getView(R.id.sdv_gift_img);
        giftIcon.bringToFront();
        TextView cornerCount = holder.getView(R.id.tv_gift_count);
        cornerCount.bringToFront();
        // Uses xml_goods_select_bg when checked and xml_goods_unselect_bg otherwise.
        giftItem.setBackgroundResource(item.isChecked() ?  R.drawable.xml_goods_select_bg : R.drawable.xml_goods_unselect_bg);

        // The count tag is always INVISIBLE rather than GONE, keeping its anchored space.
        holder.setVisible(R.id.tv_gift_count, false);
        SimpleDraweeView giftCornerIcon = holder.getView(R.id.sdv_gift_sign);
        giftCornerIcon.setVisibility(View.INVISIBLE);
        holder.setVisible(R.id.tv_beibao_num, false);
        bindGiftImage(item, giftIcon, giftItem);
        holder.setGone(R.id.tv_gift_name, !item.isChecked());
        // The in-use label depends only on isUsing(), not on whether the cell is checked.
        holder.setGone(R.id.tv_is_using, !item.isUsing());
    }

    private void bindGiftImage(GiftEffectBean item,  SimpleDraweeView giftIcon, ConstraintLayout giftItem) {
        // tag 记录已加载的地址，相同地址不重复加载
        Object oldTag = giftIcon.getTag();
        if (item.isChecked()) {
            // Reload only when the tag holds a different URL; the same GIF just resumes playing.
            if (!item.getWholeGifUrl().equals(oldTag)) {
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.getWholeGifUrl())
                        .setAutoPlayAnimations(true)
                        .build();
                giftIcon.setController(controller);
                giftIcon.setTag(item.getWholeGifUrl());
            } else {
                FrescoUtil.setAnimationPlaying(giftIcon, true);
            }
            // The shared animation restarts on every checked bind.
            giftItem.setAnimation(enterAnimation);
            enterAnimation.start();
        } else {
            // Stop playback first so a GIF from an earlier checked bind does not keep running.
            FrescoUtil.setAnimationPlaying(giftIcon, false);
            if (!item.getWholePngUrl().equals(oldTag)) {
                FrescoUtil.resetView(giftIcon);

                // Unlike the card adapter, the PNG controller here is also built with autoplay on.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.getWholePngUrl())
                        .setAutoPlayAnimations(true)
                        .build();
                giftIcon.setController(controller);
                // Storing the URL makes the next unchecked bind with the same PNG skip the reload.
                giftIcon.setTag(item.getWholePngUrl());
            }
        }
    }


}
