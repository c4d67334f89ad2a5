/*
 * Pages a ViewPager over a list of Beibao entries, taking each tab title and content view from the
 * entry at that position. The content view is added to the container on instantiate and returned
 * as the page key. It is removed again in destroyItem, so isViewFromObject compares by identity.
 */
package com.brirovio.sina.libcommon.beibao.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brirovio.sina.libcommon.beibao.Beibao;

import java.util.ArrayList;

public class BeibaoPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so the caller's later changes show through getCount once
     * notifyDataSetChanged is called.
     */
    private final ArrayList<Beibao> pages;

    public BeibaoPagerAdapter(ArrayList<Beibao> pages) {
        this.pages = pages;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pages.get(position).getContentView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
