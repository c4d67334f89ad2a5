// Stand-in for the youth banner library, 1.4 API (com.youth.banner; the served 2.x has another API).
// A frame that shows one image at a time from the list, made by the image loader, moves to the
// next one every delay while auto play is on, and reports a click with the shown position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<Object>();
    private final List<View> imageViews = new ArrayList<View>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    /**
     * Style and gravity are only stored in this stub, which draws no indicator; the library's
     * Banner draws the indicator they choose.
     */
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private int delayTime = BannerConfig.TIME;
    private boolean autoPlay = true;
    private int current;

    /**
     * Touch does not pause this task in this stub, unlike the library's Banner, which stops auto
     * play while it is pressed.
     */
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1 && autoPlay) {
                // Here the last image jumps straight to the first by modulo; the library's Banner
                // slides its ViewPager to the next page.
                showPosition((current + 1) % imageViews.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int style) {
        bannerStyle = style;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        removeCallbacks(nextTask);
        removeAllViews();
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            View view = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (view == null) {
                continue;
            }
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), view);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageViews.add(view);
        }
        showPosition(0);
        if (autoPlay) {
            postDelayed(nextTask, delayTime);
        }
        return this;
    }

    private void showPosition(int position) {
        current = position;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void startAutoPlay() {
        removeCallbacks(nextTask);
        if (autoPlay) {
            postDelayed(nextTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(nextTask);
    }

    /** The stand-in shows its pages without a ViewPager, so an indicator has none to follow. */
    public androidx.viewpager.widget.ViewPager getViewPager() {
        return null;
    }

    public void releaseBanner() {
        removeCallbacks(nextTask);
    }
}
