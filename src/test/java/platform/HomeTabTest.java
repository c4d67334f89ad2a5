/*
 * Runs the main screen's home tab against the fake platform server, and one test also against a
 * RoomServer so a room can be entered. Each list test adds users and anchors, logs in, builds
 * MainActivity and then advances the main looper's clock in 100 ms steps until shownList finds the
 * visible VarListFragment's list with an adapter. shownList walks from the activity's fragments
 * into MainFragment's child fragments and picks the page whose user-visible hint is set. The last
 * two tests bind a single small tile directly and host the follow tab as a standalone
 * VarListFragment.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.tabcontent.SmallIconBind;
import cn.valratia.main.homepage.tabcontent.VarListFragment;
import cn.valratia.zhiboactivity.LookRoomActivity;

/** The home tab: its tabs come from the platform, the hot tab lists the live anchors and a tap enters the anchor's room. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        if (rooms != null) rooms.stop();
    }

    @Test
    public void hotTabListsTheLiveAnchorsAndATapEntersTheRoom() throws Exception {
        // The server is started first so that its actual host and port can be handed to the
        // platform server, which gives the room address out to the app.
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        server.addUser("13800000003", "pass", "Cat");
        server.addAnchor("Anchor A", "room a", 5);
        // The test expects B, added with 9 against A's 5, at position 0 of the hot list.
        PlatformHttpServer.Anchor b = server.addAnchor("Anchor B", "room b", 9);
        login("13800000003", "pass");
        // Only this test creates and starts the room kernel service, since it is the only one that
        // goes on to enter a room.
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        // the pull-to-refresh animation that starts the load runs on the main looper's clock
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list[0] = shownList(main);
            return list[0] != null && list[0].getAdapter().getItemCount() >= 2;
        });
        // A RecyclerView binds no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition(0) would return null; 1080×1920 gives it room for the
        // rows.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 1920);
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started;
        // The main screen can start other activities first, so started intents are taken one by
        // one until the room screen's one appears.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!LookRoomActivity.class.getName().equals(started.getComponent().getClassName()));
        // The tapped first row is B's, passed to the room screen as the roominfo parcelable.
        assertEquals("Anchor B", ((ZhuboInfo.AnchorInfo) started.getParcelableExtra("roominfo")).name);
        final LookRoomActivity room = Robolectric.buildActivity(LookRoomActivity.class, started).setup().get();
        await(room::isEnterRoom);
        // The room server counts exactly one user in B's room: the viewer who just entered.
        assertEquals(1, rooms.countUsers(b.roomId));
    }

    @Test
    public void anAnchorWhoseCityHasAStrayPercentStillShows() throws Exception {
        server.addUser("13800000003", "pass", "Cat");
        server.addAnchor("Anchor A", "room a", 5);
        // B's position text ends in a bare percent sign, and the row's binding has to get through
        // it.
        server.addAnchor("Anchor B", "room b", 9).pos = "100%";
        login("13800000003", "pass");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list[0] = shownList(main);
            return list[0] != null && list[0].getAdapter().getItemCount() >= 2;
        });
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 1920);
        // the row binds past the city: the anchor's name shows
        TextView name = list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_niname);
        assertEquals("Anchor B", name.getText().toString());
    }

    @Test
    public void theSpecialAnchorsHeaderTurnsToTheNextAnchor() throws Exception {
        server.addUser("13800000003", "pass", "Cat");
        for (String nick : new String[] {"Anchor A", "Anchor B", "Anchor C"}) {
            // All three anchors go onto the special list in order, so the header's two slots start
            // on the first two.
            server.specialAnchors.add(server.addAnchor(nick, "room", 5));
        }
        login("13800000003", "pass");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView[] left = new TextView[1];
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView list = shownList(main);
            BaseQuickAdapter<?, ?> adapter = list == null ? null : (BaseQuickAdapter<?, ?>) list.getAdapter();
            // The header exists only once the adapter has one; until then, and until A fills the
            // left slot, the condition stays false.
            left[0] = adapter == null || !adapter.hasHeaderLayout() ? null : adapter.getHeaderLayout().findViewById(R.id.tv_niname);
            return left[0] != null && "Anchor A".equals(left[0].getText().toString());
        });
        // the left slot shows A and the right B; the next turn brings C to the left
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // The 11 s advance on the looper clock runs the header's timed turn without waiting in
        // real time.
        assertEquals("Anchor C", left[0].getText().toString());
    }

    @Test
    public void aSmallTileThatIsNoAnchorShowsTheNewAnchorPicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View tile = LayoutInflater.from(activity).inflate(R.layout.zhibo_new_item, new FrameLayout(activity), false);
        ZhuboInfo.AnchorInfo entry = new ZhuboInfo.AnchorInfo();
        // isAnchor false selects the tile branch that shows the bundled new-anchor drawable.
        entry.isAnchor = false;
        entry.anchorCountry = "CN";
        new SmallIconBind(entry).bind(new BaseViewHolder(tile));
        SimpleDraweeView picture = tile.findViewById(R.id.iv_new);
        assertTrue(picture.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder()
                .setUri("res://" + activity.getPackageName() + "/" + R.drawable.icon_new_anchor).build()));
    }

    /** The list of the home tab's shown page (MainFragment's pager of VarListFragments). */
    private static RecyclerView shownList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment && f.isAdded()) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    // The user-visible hint marks the pager page on show, and pages whose view
                    // does not exist yet are skipped.
                    if (page instanceof VarListFragment && page.getUserVisibleHint() && page.getView() != null) {
                        RecyclerView list = page.getView().findViewById(R.id.rlv_maincontent);
                        // A list whose adapter is not set yet counts as not found, so callers keep
                        // polling.
                        return list.getAdapter() == null ? null : list;
                    }
                }
            }
        }
        // Null also when MainFragment is not added or none of its pages is visible yet.
        return null;
    }

    @Test
    public void followTabListsTheFollowedLiveAnchors() throws Exception {
        PlatformHttpServer.User cat = server.addUser("13800000003", "pass", "Cat");
        server.addAnchor("Anchor A", "room a", 5);
        // Only B is followed, so the follow tab should list one anchor even though two are live.
        server.addFollow(cat.id, server.addAnchor("Anchor B", "room b", 9).user.id);
        login("13800000003", "pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VarListFragment tab = VarListFragment.newInstance(new Gson().fromJson(
                "{\"tab_name\":\"follow\",\"jumpto\":\"B\",\"tab_ui\":\"0\",\"ym_arg\":\"follow\"}", PageTabEntityConfig.class), true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // No pager hosts this fragment, so its visible hint is set by hand, as a pager does for
        // the page it shows.
        tab.setUserVisibleHint(true);

        final RecyclerView list = tab.getView().findViewById(R.id.rlv_maincontent);
        // until the answer comes the list holds one item too: the empty follow list's view, which takes no tap
        final BaseQuickAdapter<?, ?> anchors = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Polls the data size rather than the item count, because the empty view is counted as
            // an item of its own.
            return anchors.getData().size() >= 1;
        });
        // Exactly one entry: A is live but not followed, so it is left out.
        assertEquals(1, anchors.getData().size());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row starts the room screen with B as roominfo.
        assertEquals("Anchor B", ((ZhuboInfo.AnchorInfo) shadowOf(activity).getNextStartedActivity().getParcelableExtra("roominfo")).name);
    }
}
