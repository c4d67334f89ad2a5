/*
 * Supplies the home pager with one VarListFragment per tab config, in the list's order, titled by
 * each config's tab name; fragments away from the current page are managed by
 * FragmentStatePagerAdapter.
 */
package cn.valratia.main.homepage;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.valratia.main.homepage.tabcontent.VarListFragment;

import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list MainFragment filtered and sorted. Page count and titles read it directly.
     */
    private final List<PageTabEntityConfig> tabConfigs;

    public MainViewPagerAdapter(FragmentManager fm, List<PageTabEntityConfig> configList) {
        super(fm);
        tabConfigs = configList;
    }

    @Override
    public int getCount() {
        return tabConfigs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(tabConfigs != null && tabConfigs.size() > 0) {
            return tabConfigs.get(position).getTab_name();
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container,position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view when that view is the fragment's root view.
        return  (((Fragment)object).getView() == view);
    }

    @Override
    public Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        // Replaces the array kept under "states" with null, so the page fragments' saved states
        // are not carried in the pager's saved bundle.
        if(state != null)
            state.putParcelableArray("states", null);
        return state;
    }

    @Override
    public Fragment getItem(int position) {
        return VarListFragment.newInstance(tabConfigs.get(position),true);
    }

}
