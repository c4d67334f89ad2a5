/*
 * Forwards an observer registration to a ViewPager PagerAdapter.
 */
package cn.valratia.widget;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;

public final class VerticalViewPagerCompat {

  /**
   * Registers the observer with the adapter.
   */
  public static void registerAdapterObserver(PagerAdapter adapter, DataSetObserver observer) {
    adapter.registerDataSetObserver(observer);
  }
}
