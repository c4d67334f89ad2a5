package platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.google.gson.Gson;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.main.homepage.tabcontent.VarListFragment;
import cn.valratia.zhiboactivity.LookRoomActivity;

/** The home tab's anchor list: loaded from the platform when shown, an anchor opens its room. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends PlatformTestBase {

    @Test
    public void hotTabListsTheLiveAnchorsAndOpensARoom() throws Exception {
        server.addUser("13800000003", "pass", "Cat");
        server.addAnchor("Anchor A", "room a", 5);
        server.addAnchor("Anchor B", "room b", 9);
        login("13800000003", "pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VarListFragment tab = VarListFragment.newInstance(new Gson().fromJson(
                "{\"tab_name\":\"hot\",\"jumpto\":\"A\",\"tab_ui\":\"0\",\"ym_arg\":\"hot\"}", PageTabEntityConfig.class), true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);

        final RecyclerView list = tab.getView().findViewById(R.id.rlv_maincontent);
        // the pull-to-refresh animation that starts the load runs on the main looper's clock
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() >= 2;
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("Anchor B", ((ZhuboInfo.AnchorInfo) room.getParcelableExtra("roominfo")).name);
    }

    @Test
    public void followTabListsTheFollowedLiveAnchors() throws Exception {
        PlatformHttpServer.User cat = server.addUser("13800000003", "pass", "Cat");
        server.addAnchor("Anchor A", "room a", 5);
        server.addFollow(cat.id, server.addAnchor("Anchor B", "room b", 9).user.id);
        login("13800000003", "pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VarListFragment tab = VarListFragment.newInstance(new Gson().fromJson(
                "{\"tab_name\":\"follow\",\"jumpto\":\"B\",\"tab_ui\":\"0\",\"ym_arg\":\"follow\"}", PageTabEntityConfig.class), true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);

        final RecyclerView list = tab.getView().findViewById(R.id.rlv_maincontent);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() >= 1;
        });
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Anchor B", ((ZhuboInfo.AnchorInfo) shadowOf(activity).getNextStartedActivity().getParcelableExtra("roominfo")).name);
    }
}
