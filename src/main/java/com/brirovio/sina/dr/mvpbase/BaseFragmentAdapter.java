/*
 * Pager adapter that serves fragments from the items list and page titles from a position-keyed
 * SparseArray. Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
 * so a replaced items list shows at once.
 */
package com.brirovio.sina.dr.mvpbase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.utils.EmptyUtils;

import java.util.List;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Elements must be Fragment instances: getItem casts, and any other type throws
     * ClassCastException.
     */
    List items;

    private SparseArray<String> titles;

    protected BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return (Fragment) items.get(position);
    }


    @Override
    public int getCount() {
        return EmptyUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Null or empty titles give empty text; a position missing from a non-empty array gives
        // null.
        return titles != null && titles.size() > 0 ? titles.get(position) : "";
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {

        super.finishUpdate(arg0);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }

}
