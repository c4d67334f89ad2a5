/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is its own page key, so
 * isViewFromObject is an identity check, and the view is added to the container on instantiate and
 * removed in destroyItem.
 */
package com.brirovio.sina.libcommon.beibao.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BeibaoInnerPagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public BeibaoInnerPagerAdapter(ArrayList<View> pages) {
        super();
        pageViews = pages;
    }


    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // With a null or empty list a new RecyclerView is returned that is never added to the
        // container.
        if (pageViews == null || pageViews.size() <= 0) {
            return new RecyclerView(container.getContext());
        }

        // addView fails if the view already has a parent, so each page view must be detached when
        // it is instantiated.
        container.addView(pageViews.get(position));

        return pageViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
