package com.brirovio.sina.dr.mvpbase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.utils.EmptyUtils;

import java.util.List;

/**
 * Pager adapter over a raw list of Fragment items, with optional titles keyed by position.
 */
public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
    List items;

    private SparseArray<String> titles;

    protected BaseFragmentAdapter() {
        super(null);
    }

    @Override
    public Fragment t(int position) {

        // Each item must be a Fragment, or the cast throws.
        return (Fragment) items.get(position);
    }


    @Override
    public int d() {
        // A null or empty list gives a count of 0.
        return EmptyUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int e(Object object) {
        // Always returning POSITION_NONE makes the pager rebuild every page whenever the data set
        // changes.
        return POSITION_NONE;
    }

    @Override
    public CharSequence f(int position) {

        // A missing or empty title map gives an empty string; a position absent from a non-empty
        // map gives null.
        return !EmptyUtils.isEmptySparseArray(titles) ? titles.get(position) : "";
    }

    @Override
    public void c(ViewGroup arg0) {

        super.c(arg0);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {

        super.a(container, position, object);
    }

}
