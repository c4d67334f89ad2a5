/*
 * Feeds a pager one fragment per position from the given list. Tab titles come from the tab
 * configs when present, else from the titles array, else they are empty.
 */
package cn.valratia.zhiboadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private String[] titles;
    private List<PageTabEntityConfig> tabConfigs;


    /**
     * The raw list is stored as given without a type check. An element that is not a Fragment
     * fails only when getItem returns it.
     */
    public FragmentAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;


    }


    @Override
    public int getCount() {
        return fragments.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        String tabName = "";
        // Configs take precedence over titles. Whichever source is used must have an entry for
        // every position below getCount, or the lookup throws.
        if(tabConfigs != null && tabConfigs.size() > 0){
            tabName = tabConfigs.get(position).getTab_name();
        }else{
            if(titles != null && titles.length > 0){
                tabName =  titles[position];
            }
        }

        return tabName;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
