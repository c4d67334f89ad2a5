package cn.valratia.widget;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;

public final class VerticalViewPagerCompat {

  /**
   * Registers the observer through the adapter's m method.
   */
  public static void registerAdapterObserver(PagerAdapter adapter, DataSetObserver observer) {
    adapter.m(observer);
  }
}
