/*
 * Draws each goods item in a list with a selected or unselected background, its name, a VIP mark
 * and an icon. A selected item shows its animated gif and plays a shared enter-and-fade animation
 * on the row; an unselected item shows its static image with animation stopped. The icon view's
 * tag remembers which URL is loaded, so binding the same URL again does not rebuild the Fresco
 * controller.
 */
package com.brirovio.sina.libcommon.shopping;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.shopping.bean.GoodsDetail;
import com.brirovio.sina.libcommon.utils.FrescoUtil;

class GoodsAdapter extends BaseQuickAdapter<GoodsDetail, BaseViewHolder> {

    public GoodsAdapter(int layoutResId) {
        super(layoutResId);

    }

    /**
     * Built once, on the first bind, and shared by all rows; it combines the
     * zhibo_userlevel_enter2 animation with an alpha fade from 0 to 1.
     */
    private AnimationSet animationSet;

    @Override
    protected void convert(final BaseViewHolder helper, GoodsDetail item) {

        if (animationSet == null) {
            animationSet = new AnimationSet(false);
            Animation animation =
                    AnimationUtils.loadAnimation(
                            getContext(), R.anim.zhibo_userlevel_enter2);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(alphaAnimation);
        }


        int bgres = R.drawable.xml_goods_unselect_bg ;
        if(item.isSelect()){
            bgres = R.drawable.xml_goods_select_bg;
        }
        helper.setBackgroundResource(R.id.cl_goods_root,bgres);
        ConstraintLayout constraintLayout =   helper.getView(R.id.cl_goods_root);


        SimpleDraweeView iconview = helper.getView(R.id.sdv_icon_goods);
        iconview.getTag();
        bindIcon(item, iconview, constraintLayout);
        helper.setText(R.id.tv_googs_name,item.getName());

        helper.setVisible(R.id.iv_is_vip,item.isVip());


    }

    private void bindIcon(GoodsDetail item, SimpleDraweeView iconview, ConstraintLayout constraintLayout) {
        // The tag holds the URL last loaded into this view, which matters because recycled views
        // keep the tag from a previous item.
        Object tag = iconview.getTag();
        if(item.isSelect()) {
            //binding gif

            if(!item.getGifUrl().equals(tag)) {
                iconview.setController(
                        Fresco.newDraweeControllerBuilder()
                                .setUri(item.getGifUrl())
                                .setAutoPlayAnimations(true)
                                .build());
                iconview.setTag(item.getGifUrl());
            }else{
                // The same gif is already loaded, so only its animation is restarted.
                FrescoUtil.setAnimating(iconview,true);
            }

            // Every bind of a selected item starts the shared animation on this row again.
            constraintLayout.setAnimation(animationSet);
            animationSet.start();
        }else{

            FrescoUtil.setAnimating(iconview,false);

            // Switching from the gif to the image, or to another item's image, calls
            // resetController before the new URL is loaded.
            if(!item.getImgUrl().equals(tag)) {
                FrescoUtil.resetController(iconview);
                AbstractDraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(item.getImgUrl())
                                .build();
                iconview.setController(controller);
                iconview.setTag(item.getImgUrl());

            }

        }
    }
}
