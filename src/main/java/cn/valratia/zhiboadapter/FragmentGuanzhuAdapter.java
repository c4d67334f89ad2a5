/*
 * Supplies a pager with one fragment per position, in the order of the given list, with the page
 * count equal to the list size.
 */
package cn.valratia.zhiboadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentGuanzhuAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;
	public FragmentGuanzhuAdapter(FragmentManager fm,List<Fragment>fragments) {
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
