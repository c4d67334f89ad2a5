/*
 * Robolectric tests of the follows screen (ZhiboGuanzhuActivity) against the test base's platform
 * HTTP server. Each test seeds users, anchors and follows, logs in, and initialises the
 * application; it then builds the activity and waits for its list or loading dialog to settle.
 * Some tests build the activity while holding the server's monitor, so its requests wait until the
 * block ends. This lets a test change the token between the follow list request and the user info
 * request that follows it, or destroy the page before any answer arrives.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboGuanzhuActivity;
import cn.valratia.zhiboui.MyPullListView;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformTestBase;

/** The me tab's follows page lists the anchors the user follows, with their fans counts; none gives the empty page. */
@RunWith(RobolectricTestRunner.class)
public class GuanzhuFragmentTest extends PlatformTestBase {

    @Test
    public void listsTheFollowedAnchors() throws Exception {
        long amy = server.addUser("13800000001", "pass-123", "Amy").id;
        // Bob is followed by two users, so his fans count reads 2 in the first user's list.
        long bob = server.addAnchor("Bob", "hi", 3).user.id;
        long cat = server.addUser("13800000003", "pass-123", "Cat").id;
        server.addFollow(amy, bob);
        server.addFollow(cat, bob);
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboGuanzhuActivity activity = Robolectric.buildActivity(ZhiboGuanzhuActivity.class).setup().get();

        ListView list = activity.findViewById(R.id.list_sp);
        // The ListView's adapter is a HeaderViewListAdapter, so the data adapter is unwrapped to
        // count only the followed anchors.
        ListAdapter follows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The wait covers both the row and the fans count, since the count may be filled after the
        // row appears.
        await(() -> follows.getCount() == 1 && "2".equals(text(follows.getView(0, null, list), R.id.tv_search_num)));
        assertEquals("Bob", text(follows.getView(0, null, list), R.id.tv_search_name));
    }

    @Test
    public void noFollowsShowsTheEmptyPage() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboGuanzhuActivity activity = Robolectric.buildActivity(ZhiboGuanzhuActivity.class).setup().get();

        MyPullListView list = activity.findViewById(R.id.list_sp);
        // With no follows, the list must switch to its empty page.
        await(list::isEmptyShown);
    }

    @Test
    public void aRefusedListAnswerEndsTheLoad() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        // The token changes after login, so the follow list request is refused, and the loading
        // dialog must still close.
        AppKernelManager.currentUser.setToken("stale");
        Robolectric.buildActivity(ZhiboGuanzhuActivity.class).setup();

        // Taken right after setup, the latest dialog is the page's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    @Test
    public void aRefusedUserInfoAnswerEndsTheLoad() throws Exception {
        long amy = server.addUser("13800000001", "pass-123", "Amy").id;
        server.addFollow(amy, server.addAnchor("Dee", "hi", 3).user.id);
        login("13800000001", "pass-123");
        MyApplication.application.init();
        synchronized (server) { // the follow list goes out signed; the user info asked after it is refused
            Robolectric.buildActivity(ZhiboGuanzhuActivity.class).setup();
            AppKernelManager.currentUser.setToken("stale");
        }

        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    @Test
    public void leavingBeforeTheListAnswersCancelsIt() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        MyPullListView list;
        synchronized (server) { // the stand-in answers nothing until the page is gone
            ActivityController<ZhiboGuanzhuActivity> page = Robolectric.buildActivity(ZhiboGuanzhuActivity.class).setup();
            list = page.get().findViewById(R.id.list_sp);
            // The page is paused, stopped and destroyed while its request is still held by the
            // server.
            page.pause().stop().destroy();
        }
        // About a second of main-looper idling lets any late answer be delivered; the destroyed
        // page must not show its empty state.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(list.isEmptyShown());
    }

    @Test
    public void theFavoritesAreTheSecondPage() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboGuanzhuActivity activity = Robolectric.buildActivity(ZhiboGuanzhuActivity.class).setup().get();

        ViewPager pages = activity.findViewById(R.id.viewpager_guanzhu);
        // Jumps to the second page without animation, then idles so the pager attaches that page's
        // fragment.
        pages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        Fragment shown = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        // The assertion message prints the fragment found, to show which page was shown.
        assertTrue("" + shown, shown instanceof ShouCangFragment && shown.isVisible());
    }

    /**
     * Reads the text of the TextView with the given id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
