/*
 * Binds a list of GiftCardBean entries into grid cells built from item_gift_rv and styles each
 * cell by its checked state. convert() anchors the corner count tag, fills the texts and
 * background, then calls bindGiftImage(). bindGiftImage() shows an auto-playing GIF for a checked
 * item and a static PNG for an unchecked one. The icon view's tag holds the last URL loaded, so
 * rebinding with the same URL skips the reload. One AnimationSet is built in the constructor,
 * shared by every cell and restarted each time a checked cell is bound.
 */
package com.brirovio.sina.libcommon.beibao.adapter;

import android.content.Context;
import android.view.View;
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
import com.brirovio.sina.libcommon.zhiboentity.GiftCardBean;

import java.util.List;

public class BeibaoCardGridAdapter extends BaseQuickAdapter<GiftCardBean, BaseViewHolder> {
    /**
     * One instance shared by all cells; AnimationSet(false) lets each child keep its own
     * interpolator while the loaded enter animation and a 0-to-1 fade run together.
     */
    private final AnimationSet enterAnimation;

    private final int spanCount;

    public BeibaoCardGridAdapter(Context context, int gridLayoutSpanCount, List<GiftCardBean> mList) {
        super(R.layout.item_gift_rv, mList);
        this.spanCount = gridLayoutSpanCount;
        enterAnimation = new AnimationSet(false);
        Animation giftPackItemEnterAnim = AnimationUtils.loadAnimation(context, R.anim.zhibo_userlevel_enter2);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        enterAnimation.addAnimation(giftPackItemEnterAnim);
        enterAnimation.addAnimation(alphaAnimation);
        // Registers the cell container so taps on it are delivered to the adapter's item-child
        // click listener.
        addChildClickViewIds(R.id.cly_gift);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiftCardBean item) {
        // giftCountTag and cornerCount below both resolve to the same tv_gift_count view.
        TextView giftCountTag = holder.getView(R.id.tv_gift_count);
        Placeholder topRightCorner = holder.getView(R.id.top_right_corner);
        ConstraintLayout giftItem = holder.getView(R.id.cly_gift);
        // Container, then icon, then count tag are brought to front in that order, so where they
        // share a parent the later ones draw above the earlier ones.
        giftItem.bringToFront();
        // Fresh params on every bind drop any left or right constraint left over from a recycled
        // holder's previous position; the 0x0 size makes the placeholder a bare anchor point.
        ConstraintLayout.LayoutParams topRightCornerLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        ConstraintLayout.LayoutParams giftCountLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ZhiboUIUtils.dp2px(holder.itemView.getContext(), 16));
        // Every fourth position counting from zero (3, 7, 11...) anchors to the right edge; e.g.
        // position 7 gives 7 % 4 = 3 and takes this branch, while position 5 gives 1 and goes
        // left.
        if (holder.getAdapterPosition() % 4 == 3) {
            //最后一个 右对齐
            topRightCornerLayoutParams.bottomToBottom  = giftItem.getId();
            topRightCornerLayoutParams.rightToRight= giftItem.getId();
            topRightCornerLayoutParams.rightMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);
            topRightCornerLayoutParams.bottomMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);

            // rightToLeft puts the count tag just left of the anchor, so it grows inward from the
            // right edge.
            giftCountLayoutParams.rightToLeft = topRightCorner.getId();
            giftCountLayoutParams.topToTop = topRightCorner.getId();
        } else {
            //其他 左对齐
            topRightCornerLayoutParams.bottomToBottom  = giftItem.getId();
            topRightCornerLayoutParams.leftToLeft= giftItem.getId();
            topRightCornerLayoutParams.leftMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);
            topRightCornerLayoutParams.bottomMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);

            // Left-aligned case: the tag sits just right of the anchor instead.
            giftCountLayoutParams.leftToRight = topRightCorner.getId();
            giftCountLayoutParams.topToTop = topRightCorner.getId();
        }
        topRightCorner.setLayoutParams(topRightCornerLayoutParams);
        giftCountTag.setLayoutParams(giftCountLayoutParams);
        holder.setText(R.id.tv_gift_name, item.getCard_name());
        SimpleDraweeView giftIcon = holder.getView(R.id.sdv_gift_img);
        giftIcon.bringToFront();
        TextView cornerCount = holder.getView(R.id.tv_gift_count);
        cornerCount.bringToFront();
        giftItem.setBackgroundResource(item.isChecked() ?  R.mipmap.icon_gift_selected_bg : R.drawable.zhibo_shape_gift_default);
        // A null count enum counts as 0, which hides the tag; setVisible(false) makes it
        // INVISIBLE, so it keeps its space.
        int numbers = item.getGiftCountEnum() == null ? 0 : item.getGiftCountEnum().getGiftCount();
        holder.setVisible(R.id.tv_gift_count, numbers != 0);
        // Text is set even while hidden, e.g. X0 for a null enum and X3 for a count of 3.
        holder.setText(R.id.tv_gift_count, "X" + ((item.getGiftCountEnum() == null) ? 0 : item.getGiftCountEnum().getGiftCount()));
        SimpleDraweeView giftCornerIcon = holder.getView(R.id.sdv_gift_sign);
        giftCornerIcon.setVisibility(View.INVISIBLE);
        // The non-breaking space keeps X and the quantity on one line, e.g. a gift_num of 12
        // renders as X, U+00A0, 12.
        holder.setText(R.id.tv_gift_value, "X\u00a0" + item.getGift_num());
        bindGiftImage(item, giftIcon, giftItem);
        // The name shows only on the checked cell and is removed from layout otherwise.
        holder.setGone(R.id.tv_gift_name, !item.isChecked());
    }

    /**
     * Both URL getters must return non-null values, because equals is called on them.
     */
    private void bindGiftImage(GiftCardBean item,  SimpleDraweeView giftIcon, ConstraintLayout giftItem) {
        // tag 记录已加载的地址，相同地址不重复加载
        Object oldTag = giftIcon.getTag();
        // Checked: the GIF is loaded with autoplay only when the tag holds a different URL; if the
        // same GIF is already attached, its animation is resumed instead.
        if (item.isChecked()) {
            if (!item.getWholeGifUrl().equals(oldTag)) {
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.getWholeGifUrl())
                        .setAutoPlayAnimations(true)
                        .build();
                giftIcon.setController(controller);
                giftIcon.setTag(item.getWholeGifUrl());
            } else {
                FrescoUtil.setAnimationPlaying(giftIcon, true);
            }
            // The shared enter animation restarts on every bind of a checked cell, including
            // repeated binds of the same cell.
            giftItem.setAnimation(enterAnimation);
            enterAnimation.start();
        } else {
            // Unchecked: the running animation is stopped before any controller swap, so a GIF
            // left from an earlier checked bind stops playing.
            FrescoUtil.setAnimationPlaying(giftIcon, false);
            if (!item.getWholePngUrl().equals(oldTag)) {
                // The view is reset through FrescoUtil before the PNG controller is set; updating
                // the tag then makes a later bind with the same PNG a no-op.
                FrescoUtil.resetView(giftIcon);

                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.getWholePngUrl())
                        .build();
                giftIcon.setController(controller);
                giftIcon.setTag(item.getWholePngUrl());
            }
        }
    }


}
