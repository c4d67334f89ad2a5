/*
 * Before each test, builds a CusActLayout inside a plain activity with an empty local user in
 * place. After each test it releases the panel, resets the static gameLive flag and unregisters
 * the test from EventBus. The tests feed the panel treasure notices, a right-list answer and
 * EventBus events. They move the main looper's clock wherever the panel times its changes.
 */
package cn.valratia.cusactlayout;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_101;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_102;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.zhiboentity.RightListInfo;
import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.valratia.eventbus.EventConnectMic;
import cn.valratia.eventbus.EventOpenHourList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's activity panel: the treasure game's notices (as the room's system-note callback hands them on), the right activity list, the hour list and a mic link. */
@RunWith(RobolectricTestRunner.class)
public class CusActLayoutTest {
    private CusActLayout panel;
    /**
     * Counts the EventOpenHourList events that onHourList receives while the test is registered.
     */
    private int hourListOpened;

    @Before
    public void buildPanel() {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(room);
        panel = new CusActLayout(room);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(panel, new RelativeLayout.LayoutParams(-1, -2));
        room.setContentView(root);
        panel.initDuobaoAdapter(room);
    }

    @After
    public void releasePanel() {
        // gameLive is static, so a game-room state set by one test would carry into the next
        // without this reset.
        CusActLayout.gameLive = false;
        panel.release();
        // Only the hour-list test registers, but every test reaches this call.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void treasureProgressShowsForAMinuteThenThePicturesReturn() {
        DuobaoInfo_101 progress = new DuobaoInfo_101();
        progress.setProgress(45);
        panel.setDuobaoJindu(progress);
        panel.restartDbSwitch(false);
        DuobaoInfo_102 tickets = new DuobaoInfo_102();
        // The tickets name LogicCenter's anchor as their author, and their count 7 is expected in
        // tv_zhubo_num.
        tickets.setAuthorId(LogicCenter.getInstance().getAnchorUserId());
        tickets.setNum(7);
        panel.setDuobaoPiao(tickets);
        panel.restartDbSwitch(false);

        // Progress 45 is shown with a percent sign.
        assertEquals("45%", ((TextView) panel.findViewById(R.id.tv_jindu_num)).getText().toString());
        assertEquals("7", ((TextView) panel.findViewById(R.id.tv_zhubo_num)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rela_db).getVisibility());
        View active = panel.findViewById(R.id.rela_duobao_act);
        assertEquals(View.VISIBLE, active.getVisibility());
        // At 59 seconds the treasure view is still shown; two more seconds, 61 in all, take it
        // past one minute and it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.VISIBLE, active.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, active.getVisibility());
    }

    @Test
    public void hourListTapOpensTheListAndAMicLinkHidesTheAdColumn() {
        EventBus.getDefault().register(this);
        // EventBus delivers the posted EventOpenHourList before the next line, so the count is
        // already 1.
        panel.findViewById(R.id.rela_click).performClick();
        assertEquals(1, hourListOpened);

        // The looper is idled so that any main-thread handling of the sticky mic event runs before
        // the checks.
        EventBus.getDefault().postSticky(new EventConnectMic(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.rly_right_ad).getVisibility());
        // The panel removes the sticky event once it has handled it, so a later subscriber will
        // not receive it again.
        assertNull(EventBus.getDefault().getStickyEvent(EventConnectMic.class));
    }

    @Test
    public void rightListKeepsTheAppsGroupsAndStaysHiddenInAGameRoom() throws Exception {
        // In a game room the list stays hidden even after its data arrives.
        panel.setIsGameLive(true);
        panel.updateRightList();
        // Of the three groups, only "app" has client_type 0 and rows: "pc" has client_type 1 and
        // "empty" has no rows. Within "app", only "b" has client_type 0, which gives one group and
        // one child below.
        String answer = "{\"code\":\"2\",\"info\":["
                + "{\"bar_name\":\"pc\",\"client_type\":\"1\",\"data\":[{\"bar_name\":\"a\",\"client_type\":\"0\"}]},"
                + "{\"bar_name\":\"app\",\"client_type\":\"0\",\"data\":[{\"bar_name\":\"b\",\"client_type\":\"0\"},{\"bar_name\":\"c\",\"client_type\":\"1\"}]},"
                + "{\"bar_name\":\"empty\",\"client_type\":\"0\",\"data\":[]}]}";
        RightListForWeb rightList = panel.getRightListForWeb();
        // The answer goes straight to the loader's callback, so no request is made.
        rightList.onResult(GsonTools.fromJson3(answer, RightListInfo.class));

        ListView list = panel.getMlist();
        assertTrue(rightList.isLoaded());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, rightList.getAdapter().countChildren());
        assertEquals(View.GONE, list.getVisibility());
        panel.setIsGameLive(false);
        panel.updateRightList();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Subscribe
    public void onHourList(EventOpenHourList event) {
        hourListOpened++;
    }
}
