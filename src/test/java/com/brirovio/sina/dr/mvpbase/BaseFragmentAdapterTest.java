/*
 * Checks that an anonymous subclass of BaseFragmentAdapter, given one fragment through its items
 * field, gets that fragment added once a ViewPager in a live activity uses it as its adapter.
 */
package com.brirovio.sina.dr.mvpbase;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * A pager over a subclass's fragment items shows its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentAdapterTest {

    @Test
    public void pagerShowsTheItemFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A generated id gives the pager a container id that the adapter's fragment transactions
        // can place pages into.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Fragment page = new Fragment();
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(activity.getSupportFragmentManager()) {
        };
        adapter.items = Collections.singletonList(page);
        pager.setAdapter(adapter);
        // The pager's page population and its fragment work run when the main looper runs, so it
        // is idled before checking isAdded.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isAdded());
    }
}
