/*
 * Serves prebuilt page views to a ViewPager: each page is added to the container when the pager
 * asks for it and removed when the pager drops it, and the view itself serves as the page key.
 */
package com.brirovio.sina.libcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The pages of one gift category: one grid of gifts a page. */
public class GiftInnerPagerAdapter extends PagerAdapter {
    private final List<View> pages;

    public GiftInnerPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // addView throws for a view that already has a parent, so a page still attached elsewhere
        // is detached first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
