/*
 * Mounts the home tab's VarListFragment in a bare FragmentActivity against a server seeded with 25
 * anchors, then checks its adapter through three loads: the first page, a load-more that appends
 * the rest, and a pull refresh after a new anchor joins. until() polls through await and runs
 * main-looper tasks between checks, so results posted to the main thread can arrive. The fixed
 * one-second idles let pending work settle before the next action.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.valratia.main.homepage.tabcontent.VarListFragment;

/** The home tab's anchor list: the next page when the list asks for more, the first page again on a pull. */
@RunWith(RobolectricTestRunner.class)
public class AnchorListRefreshTest extends PlatformTestBase {

    private void until(Callable<Boolean> done) throws Exception {
        await(() -> {
            // Each poll first runs main-looper tasks due within the next 100 ms, then tests the
            // condition.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.call();
        });
    }

    private static String name(BaseQuickAdapter<?, ?> adapter, int position) {
        return ((ZhuboInfo.AnchorInfo) adapter.getData().get(position)).name;
    }

    @Test
    public void moreAddsTheNextPageAndAPullReloadsTheFirst() throws Exception {
        server.addUser("13800000021", "pass", "Dan");
        for (int i = 0; i < 25; i++) {
            server.addAnchor("Anchor " + i, "room " + i, i);
        }
        login("13800000021", "pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VarListFragment tab = VarListFragment.newInstance(new Gson().fromJson(
                "{\"tab_name\":\"hot\",\"jumpto\":\"A\",\"tab_ui\":\"0\",\"ym_arg\":\"hot\"}", PageTabEntityConfig.class), true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.rlv_maincontent)).getAdapter();
        until(() -> adapter.getData().size() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(PlatformHttpServer.PAGE_SIZE, adapter.getData().size());
        // The anchors were added with counts 0 to 24, so Anchor 24 at position 0 shows the list
        // ordered by that count, highest first.
        assertEquals("Anchor 24", name(adapter, 0));

        SmartRefreshLayout refresh = tab.getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        until(() -> adapter.getData().size() > PlatformHttpServer.PAGE_SIZE);
        // The second page must bring the total to exactly 25, and Anchor 0, with the lowest count,
        // ends at the last index, 24.
        assertEquals(25, adapter.getData().size());
        assertEquals("Anchor 0", name(adapter, 24));

        // A count of 99 is above every other anchor's, so a reloaded first page starts with
        // Newcomer.
        server.addAnchor("Newcomer", "new room", 99);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // autoRefresh must report that it started a refresh; the one-second idle before it lets
        // the previous load settle.
        assertTrue(refresh.autoRefresh());
        until(() -> "Newcomer".equals(name(adapter, 0)));
        // After the reload the list holds one page again instead of the 25 loaded before, so the
        // refresh replaced the data rather than appending to it.
        assertEquals(PlatformHttpServer.PAGE_SIZE, adapter.getData().size());
    }
}
