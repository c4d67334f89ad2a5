/*
 * Binds backpack gift entries (GiftBeibaoBean) into item_gift_rv grid cells. It looks up each
 * gift's ZhiboGift definition to decide whether to show a corner sign image. convert() does a full
 * bind: it anchors the count tag by position and picks GIF or PNG through a URL cache held in the
 * icon's tag. It also sets the background, count tag, sign and texts, and runs the select
 * animation only when the item requests it. onBindViewHolder() with payloads makes partial updates
 * for a countdown and the free-gift quantity without running convert(). The single AnimationSet
 * built in the constructor is shared by every cell.
 */
package com.brirovio.sina.libcommon.beibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeibaoBean;

import java.util.List;

public class BeibaoGiftGridAdapter extends BaseQuickAdapter<GiftBeibaoBean, BaseViewHolder> {
    /**
     * Shared by all cells; enter animation plus a 0-to-1 fade, each with its own interpolator.
     */
    private final AnimationSet enterAnimation;

    private final int spanCount;

    public BeibaoGiftGridAdapter(Context context, int gridLayoutSpanCount, List<GiftBeibaoBean> mList) {
        super(R.layout.item_gift_rv, mList);
        this.spanCount = gridLayoutSpanCount;
        enterAnimation = new AnimationSet(false);
        Animation giftPackItemEnterAnim = AnimationUtils.loadAnimation(context, R.anim.zhibo_userlevel_enter2);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        enterAnimation.addAnimation(giftPackItemEnterAnim);
        enterAnimation.addAnimation(alphaAnimation);
        // Taps on the cell container go to the adapter's item-child click listener.
        addChildClickViewIds(R.id.cly_gift);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiftBeibaoBean item) {
        // Fetched by gift id from the GiftMananger singleton; when it is null the corner sign
        // stays hidden.
        ZhiboGift zhiboGift = GiftMananger.getInstance().getGift(item.getGift_id());
        TextView giftCountTag = holder.getView(R.id.tv_gift_count);
        Placeholder topRightCorner = holder.getView(R.id.top_right_corner);
        ConstraintLayout giftItem = holder.getView(R.id.cly_gift);
        giftItem.bringToFront();
        // Fresh params each bind drop constraints left from a recycled holder's previous position.
        ConstraintLayout.LayoutParams topRightCornerLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        ConstraintLayout.LayoutParams giftCountLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ZhiboUIUtils.dp2px(holder.itemView.getContext(), 16));
        // Positions 3, 7, 11... anchor right; e.g. 3 % 4 = 3 goes right, 4 % 4 = 0 goes left.
        if (holder.getAdapterPosition() % 4 == 3) {
            //最后一个 右对齐
            topRightCornerLayoutParams.bottomToBottom  = giftItem.getId();
            topRightCornerLayoutParams.rightToRight= giftItem.getId();
            topRightCornerLayoutParams.rightMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);
            topRightCornerLayoutParams.bottomMargin = ZhiboUIUtils.dp2px(holder.itemView.getContext(), 8);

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
        holder.setText(R.id.tv_gift_name, item.getGift_name());
        SimpleDraweeView giftIcon = holder.getView(R.id.sdv_gift_img);
        giftIcon.bringToFront();
        // tag 记录已加载的地址，相同地址不重复加载
        Object oldTag = giftIcon.getTag();
        // Checked cells get the GIF with autoplay, reloaded only if the tag holds another URL;
        // otherwise the existing one resumes.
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
        } else {
            // Unchecked cells stop playback and load the PNG only on a URL change; unlike the card
            // adapter, the view is not reset first.
            FrescoUtil.setAnimationPlaying(giftIcon, false);
            if (!item.getWholePngUrl().equals(oldTag)) {

                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.getWholePngUrl())
                        .build();
                giftIcon.setController(controller);
                giftIcon.setTag(item.getWholePngUrl());
            }
        }
        giftItem.setBackgroundResource(item.isChecked() ?  R.mipmap.icon_gift_selected_bg : R.drawable.zhibo_shape_gift_default);

        // The tag shows only for a non-null enum with a non-zero count. The same test picks
        // gift_count_bg or transparent, so a count of 0 gives a hidden tag on a transparent
        // background.
        holder.setVisible(R.id.tv_gift_count, item.getGiftCountEnum() != null && item.getGiftCountEnum().getGiftCount() != 0);
            holder.setBackgroundResource(R.id.tv_gift_count, (item.getGiftCountEnum() != null && item.getGiftCountEnum().getGiftCount() != 0)
                    ? R.drawable.gift_count_bg : R.color.transparent);
        // Yields X0 for a null enum and, e.g., X5 for a count of 5.
        holder.setText(R.id.tv_gift_count, item.getGiftCountEnum() == null ? "X0" : "X" + item.getGiftCountEnum().getGiftCount());
        SimpleDraweeView giftCornerIcon = holder.getView(R.id.sdv_gift_sign);
        // The sign appears only on unchecked cells whose gift has a non-empty sign collection,
        // loading its entry under the key 3X.
        if (!item.isChecked() && zhiboGift != null && zhiboGift.getGift_sign_picurl() != null && zhiboGift.getGift_sign_picurl().size() > 0) {
            giftCornerIcon.setVisibility(View.VISIBLE);
            String tag = zhiboGift.getGift_sign_picurl().get("3X");
            FrescoUtil.loadImage(holder.itemView.getContext(), tag, giftCornerIcon, ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            giftCornerIcon.setVisibility(View.INVISIBLE);

        }
        // The non-breaking space keeps X and the quantity together, e.g. X, U+00A0, 7 for a
        // gift_num of 7.
        holder.setText(R.id.tv_gift_value, "X\u00a0" + item.getGift_num());

        // Without isShowAnim() the container's current animation is left as it is.
        if (item.isShowAnim()) {
            updateSelectAnimation(item.isChecked(), giftIcon, giftItem);
        }

        // The name is visible only on the checked cell.
        holder.setGone(R.id.tv_gift_name, !item.isChecked());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, @Nullable List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        GiftBeibaoBean item = getItem(position);
        for (Object payload : payloads) {
            // Non-String payloads and unrecognised strings are ignored.
            if (payload instanceof String) {
                String type = payload.toString();
                switch (type) {
                    case "countDown":
                        int visibility = holder.getView(R.id.tv_count_down).getVisibility();
                        // Visibility is set only when the view is not already visible, avoiding a
                        // redundant call on every tick.
                        if (visibility != View.VISIBLE){
                            holder.setVisible(R.id.tv_count_down, true);
                        }
                        // Seconds become minutes:seconds without zero padding, e.g. 125 gives 125
                        // / 60 = 2 and 125 % 60 = 5, shown as 2:5.
                        holder.setText(R.id.tv_count_down, item.getCountDownTime()  / 60 + ":" + item.getCountDownTime()  % 60);
                        break;
                    case "countDownGone":
                        // Ends the countdown display by removing the view from layout.
                        holder.setGone(R.id.tv_count_down, true);
                        break;
                    case "updateFreeGiftCount":
                        // Refreshes only the quantity text, in the same X plus non-breaking-space
                        // format that convert() uses.
                        holder.setText(R.id.tv_gift_value, "X\u00a0" + item.getGift_num());
                        break;
                }
            }
        }
    }

    /**
     * When isBroadcast is true, the shared enter animation is set on and started for the
     * container; when false, any animation on the container is cleared.
     */
    private void updateSelectAnimation(boolean isBroadcast, SimpleDraweeView simpleDraweeView, ConstraintLayout context) {
        if (isBroadcast) {
            context.setAnimation(enterAnimation);
            enterAnimation.start();
        } else {
            context.clearAnimation();
        }
    }

}
