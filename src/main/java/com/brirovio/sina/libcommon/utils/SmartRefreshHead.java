/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout, built from an inflated layout with a
 * caller-chosen background. The layout calls back into it as the user drags and as a refresh ends.
 * While a drag is under way, onMoving restarts the frame animation held in animationPlay whenever
 * one is present. onFinish destroys and drops that animation and clears the loading flag, which
 * onStartAnimator also clears.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;

public class SmartRefreshHead implements RefreshHeader {
    private View headerView;
    private View bgView;//头部背景
    private boolean loading;
    private AnimationDrawablePlay animationPlay;

    public SmartRefreshHead(Context context, int backgroudIdRes) {
        // Inflated with no parent, so the refresh layout attaches the view itself after taking it
        // from getView.
        headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header, null);
        bgView = headerView.findViewById(R.id.rela_smart_bg_top);
        bgView.setBackgroundResource(backgroudIdRes);
    }

    @NonNull
    @Override
    public View getView() {
        return headerView;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the header still and draws it in front of the content.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }


    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headHeight, int maxDragHeight) {
        // Moves that are not finger drags, such as the spring back after release, leave the
        // animation alone.
        if (isDragging){
            if (animationPlay != null){
                animationPlay.restart();
            }
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    /**
     * Destroys and then releases the animation and nulls it, so onMoving skips it until a new one
     * is set. The 0 returned asks the layout for no delay before the header closes.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        ImageView arrowView = (ImageView) headerView.findViewById(R.id.listview_header_arrow);
        if (animationPlay != null) {
            animationPlay.destroy();
            animationPlay.release();
            animationPlay = null;
        }
        loading = false;
        return 0;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headHeight, int realHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headHeight, int realHeight) {
        loading = false;
    }
}
