package com.brirovio.sina.libcommon.adapter;

import android.view.View;

import com.brirovio.sina.libcommon.info.Gift;

import java.util.List;

/** The gift categories: one inner pager a category, titled with the category's name for the tabs. */
public class GiftOuterPagerAdapter extends GiftInnerPagerAdapter {
    private final List<Gift> categories;

    public GiftOuterPagerAdapter(List<Gift> categories, List<? extends View> pagers) {
        // The cast is unchecked, but the list is only read as Views, so any View subtype fits.
        super((List<View>) pagers);
        this.categories = categories;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // categories must line up with the pagers by index, or this throws
        // IndexOutOfBoundsException.
        return categories.get(position).getCategory_name();
    }
}
