/*
 * Robolectric tests that drive a live anchor's room against a room server and the test base's
 * platform server. Each test starts a RoomServer on a free port, points the platform at it,
 * registers and logs in a user, and goes live. Other room members are played by RoomPeer objects,
 * which send raw room commands and record what they hear, so one peer can both inject traffic and
 * check what the app sends. The rooms field links each test to the @After hook, so a test must set
 * it before the hook runs, or stopping it fails on null.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.connectmic.CrsUserApplyMicRQ;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.ApplySortMicListDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.ReciveConnectMicRQDialog;
import cn.valratia.zhiboui.ChatViewAdapter;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/**
 * A live anchor hears another anchor's mic invitation (5656) in the room and is asked to take it,
 * counts and lists the viewers who ask for the mic before a session, and sets from its panel
 * whether other anchors may invite it (5658).
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorConnectMicLogicTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        // Runs after every test, including a failing one, so each server is stopped before the
        // next test starts its own.
        rooms.stop();
    }

    @Test
    public void anotherAnchorsInvitationOpensTheDialog() throws Exception {
        // Port 0 lets the system pick a free port, and the platform is then given the host and
        // port that were actually bound.
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        goLive();
        // try-with-resources closes the peer even if the wait times out; the room id comes from
        // the platform's anchor record for the logged-in user.
        try (RoomPeer zed = new RoomPeer(rooms, 777, "Zed", server.anchor(amy.id).roomId)) {
            // The peer's id is the inviting anchor and the logged-in user's id is destAnchor, so
            // the invitation is addressed to this room's anchor.
            zed.common(5656, "{\"micType\":1,\"anchor\":777,\"destAnchor\":" + amy.id + ",\"name\":\"Zed\"}");
            // await polls until the condition holds; the type check keeps an unrelated dialog from
            // passing, and isShowing requires it to be on screen.
            await(() -> ShadowDialog.getLatestDialog() instanceof ReciveConnectMicRQDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void twoAsksBeforeASessionAreCountedAndListed() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        server.addAnchor(amy, "Amy's show", 0).familyId = 7; // a family anchor's room shows the button
        login("13800000001", "pass-123");
        PlayRoomActivity room = goLive();
        int roomId = server.anchor(amy.id).roomId;
        View roomView = room.getmPlayRoom().getScrollerLayout();
        // Two peers with distinct ids ask separately, so a count of 2 means each ask was counted
        // once.
        try (RoomPeer cat = new RoomPeer(rooms, 801, "Cat", roomId); RoomPeer dan = new RoomPeer(rooms, 802, "Dan", roomId)) {
            // each asks as a viewer's app does with no session open (ConnectMicLogic.requestMicOrSort)
            cat.common(5484, GsonTools.toJson2(new CrsUserApplyMicRQ(801, amy.id, 0)));
            dan.common(5484, GsonTools.toJson2(new CrsUserApplyMicRQ(802, amy.id, 0)));
            final TextView count = roomView.findViewById(R.id.tv_con_mic);
            // contentEquals compares against the CharSequence from getText, which need not be a
            // String.
            await(() -> "2".contentEquals(count.getText()));
            final ChatViewAdapter chat = (ChatViewAdapter) ((RecyclerView) roomView.findViewById(R.id.zhibo_listview_chatmsg)).getAdapter();
            // Only chat lines ending with the ask notice are counted, so other lines in the room
            // chat do not change the result.
            await(() -> {
                int asks = 0;
                for (InfoMsg line : chat.getData()) {
                    if (line.getApszContent().endsWith("asks to join the mic")) asks++;
                }
                return asks == 2;
            });

            // The button is clicked only once it is visible; idling the main looper then lets the
            // dialog fragment be added so it can be found by its tag.
            await(() -> roomView.findViewById(R.id.cly_con_mic).getVisibility() == View.VISIBLE);
            roomView.findViewById(R.id.cly_con_mic).performClick();
            ShadowLooper.idleMainLooper();
            View list = ((ApplySortMicListDialog) room.getSupportFragmentManager().findFragmentByTag("ApplySortMicListDialog")).getView();
            // The title and the list's item count must both reflect the same two asks.
            assertEquals("Mic requests: 2", ((TextView) list.findViewById(R.id.tv_mic_count_title)).getText().toString());
            assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_sort_list)).getAdapter().getItemCount());
        }
        room.finish();
    }

    @Test
    public void openingTheInvitationPanelSendsNoVideoSetting() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        PlatformHttpServer.Anchor show = server.addAnchor(amy, "Amy's show", 0);
        show.familyId = 7;
        login("13800000001", "pass-123");
        // The peer joins before the anchor goes live, so it hears the invitation setting the room
        // sends on start.
        try (RoomPeer cat = new RoomPeer(rooms, 801, "Cat", show.roomId)) {
            PlayRoomActivity room = goLive();
            // heard(5658, 1) returns the first 5658 message the peer received; state 1 is the
            // value sent for a family anchor.
            assertEquals(1, cat.heard(5658, 1).get("state").getAsInt()); // a family anchor's room opens video invitations
            // the connect button, then the panel (the confirm dialog's anchor choice), where Amy refuses: the room hears that next
            room.getmPlayRoom().getScrollerLayout().findViewById(R.id.iv_anchor_connect_mic).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ConnectMicConfirmDialog")).getView().findViewById(R.id.tv_connect_directional).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mic_setting")).getView().findViewById(R.id.rdobtn_refuse).performClick();
            // Refusing on the panel sends a second 5658, read as the peer's second message of that
            // command, with state 0.
            assertEquals(0, cat.heard(5658, 2).get("state").getAsInt());
            room.finish();
        }
    }
}
