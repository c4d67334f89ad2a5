package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.req.CrsChatRQRS;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.UtilSwitch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog;
import cn.valratia.zhiboui.PlayToolBarDialog;
import cn.valratia.zhiboactivity.PlayRoom.StartFilterChooseDilaog;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.ZhiboQuitActivity;
import cn.valratia.zhiboui.ChatViewAdapter;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConfirmDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.ReciveConnectMicRQDialog;

/**
 * Going live: the main screen's go-live button opens the video/audio choice, then the filter choice,
 * then PlayRoomActivity. There the start button has the platform allocate the anchor's room and logs
 * in to it on the room server as its owner; once the anchor login check (5376) comes back it is in
 * the room, shows a viewer's chat line, and its close button ends the show and opens the show's
 * summary (ZhiboQuitActivity). Once live, the room's panels show and the settings button opens the
 * anchor's tool bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        if (rooms != null) rooms.stop();
        // the anchor's room left open here must not answer the next test's anchor login
        LogicCenter.getInstance().getCallbackManager().removeListener(5376);
    }

    @Test
    public void theGoLiveButtonOpensTheAnchorRoom() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        UtilSwitch.getInstance().refresh(context); // as the splash screen does
        // The refresh answers asynchronously, so MainActivity is built only once the switch reads
        // false.
        await(() -> !UtilSwitch.getInstance().isAnchorShow(context));
        // Camera and microphone are granted up front, so going live is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.iv_zhibo_icon).performClick();
        shown(LiveStartChooseDialog.class).findViewById(R.id.ll_live_vedio).performClick();
        shown(StartFilterChooseDilaog.class).findViewById(R.id.filter_old).performClick();
        // The test checks only the intent the filter choice starts. It never builds the room.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayRoomActivity.class.getName(), room.getComponent().getClassName());
        // The default is true, so a missing extra fails here. The video choice must put false.
        assertFalse(room.getBooleanExtra("isAudio", true));
    }

    @Test
    public void anAnchorGoesLiveHearsAViewerAndEndsTheShow() throws Exception {
        rooms = RoomServer.start(0);
        // Points the platform's room allocation at the local room server, so the anchor's login
        // lands there.
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        final PlatformHttpServer.User cat = server.addUser("13800000002", "pass-456", "Cat");
        login("13800000001", "pass-123");
        final PlayRoomActivity room = goLive();
        PlatformHttpServer.Anchor anchor = server.anchor(amy.id);
        // The only user so far is the anchor itself, logged in as the room's owner.
        assertEquals(1, rooms.countUsers(anchor.roomId));

        final RecyclerView list = (RecyclerView) room.getmPlayRoom().getScrollerLayout().findViewById(R.id.zhibo_listview_chatmsg);
        // The viewer speaks raw to the room server, one JSON object per line. The login line goes
        // first so the chat line has a sender and a room.
        try (Socket other = new Socket(rooms.getHost(), rooms.getPort())) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"op\":\"login\",\"user\":" + cat.id + ",\"nick\":\"Cat\",\"token\":\"t\",\"room\":" + anchor.roomId + ",\"owner\":false}\n");
            // the viewer's line as its app sends it (JNIAdapter.sendChatMessage: CrsChatRQRS, 5555)
            JsonObject chat = new JsonObject();
            chat.addProperty("op", "common");
            chat.addProperty("id", 5555);
            chat.addProperty("json", new Gson().toJson(new CrsChatRQRS(cat.id, 0, "Cat", 0, 0, null, 0, "talk to", "", "hello Amy", 0, 0)));
            out.write(chat + "\n");
            out.flush();
            // The wait happens inside the try, so the viewer's socket stays open until the line is
            // shown.
            await(() -> line(list, cat.id) != null);
        }
        assertEquals("hello Amy", line(list, cat.id).getApszContent());

        room.getmPlayRoom().getToolBar().findViewById(R.id.iv_zhibo_close).performClick();
        // The close button first asks for confirmation. Only the positive button ends the show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] quit = new Intent[1];
        // getNextStartedActivity consumes each intent. The loop keeps taking them until the
        // summary's intent turns up.
        await(() -> (quit[0] = shadowOf(room).getNextStartedActivity()) != null
                && quit[0].getComponent().getClassName().equals(ZhiboQuitActivity.class.getName()));
        ZhiboQuitActivity summary = Robolectric.buildActivity(ZhiboQuitActivity.class, quit[0]).setup().get();
        // Cat was the show's only viewer.
        assertEquals("1", ((TextView) summary.findViewById(R.id.tv_guankan_num_over)).getText().toString());
        // the anchor's first show (the room server counts each anchor's shows)
        String times = ((TextView) summary.findViewById(R.id.tv_zhibo_over)).getText().toString();
        assertTrue(times, times.contains("first"));
    }

    @Test
    public void theAnchorsSettingsButtonOpensTheToolBar() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        PlayRoomActivity room = goLive();
        View settings = room.getmPlayRoom().getScrollerLayout().findViewById(R.id.iv_zhibo_set);
        assertTrue(settings.isShown()); // the room's panels stay shown when the login says no game runs
        settings.performClick();
        shown(PlayToolBarDialog.class);
    }

    @Test
    public void anotherAnchorConnectsAndTheirPkRunsInBothRooms() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        PlatformHttpServer.User cat = server.addUser("13800000002", "pass-456", "Cat");
        PlatformHttpServer.Anchor lily = server.addAnchor("Lily", "Late show", 10);
        login("13800000001", "pass-123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        final PlayRoomActivity room = goLive();
        // Amy's room exists only once goLive has had the platform allocate it.
        int amysRoom = server.anchor(amy.id).roomId;
        try (RoomPeer other = new RoomPeer(rooms, lily.user.id, "Lily", lily.roomId, true);
             RoomPeer viewer = new RoomPeer(rooms, cat.id, "Cat", amysRoom)) {
            // Lily invites Amy: Amy's room shows the invitation; Amy accepts and both rooms connect
            other.common(5656, "{\"micType\":1,\"anchor\":" + lily.user.id + ",\"destAnchor\":" + amy.id + "}");
            shown(ReciveConnectMicRQDialog.class).findViewById(R.id.tv_confirm).performClick();
            // Each heard blocks until Lily's peer gets the reply, so the PK request goes out only
            // after the rooms are connected.
            assertEquals(1, other.heard(5657, 1).get("res").getAsInt());
            assertEquals(amy.id, other.heard(5663, 1).get("destAnchor").getAsLong());
            // Lily asks for a PK and Amy says yes: it starts in both rooms
            other.common(5678, "{\"anchor\":" + lily.user.id + ",\"destAnchor\":" + amy.id + "}");
            shown(MicConfirmDialog.class).findViewById(R.id.tv_confirm).performClick();
            assertEquals(1, other.heard(5679, 1).get("res").getAsInt());
            final android.view.View panel = room.getmPlayRoom().getScrollerLayout();
            await(() -> panel.findViewById(R.id.tv_pk_count_down) != null
                    && ((TextView) panel.findViewById(R.id.tv_pk_count_down)).getText().toString().startsWith("0"));
            // Cat's gift to Amy counts for her in Lily's room too; Lily ends the PK and Amy has won
            viewer.common(5690, "{\"useCount\":3,\"usePacket\":0,\"destUid\":" + amy.id
                    + ",\"propid\":12,\"propName\":\"Rose\",\"type\":0}");
            // Cat's useCount of 3 reaches Lily's room unchanged.
            assertEquals(3, other.heard(5612, 1).get("exp").getAsInt());
            other.common(5680, "{\"uid\":" + lily.user.id + ",\"anchor\":" + amy.id + "}");
            assertEquals(0, other.heard(5666, 1).get("result").getAsInt());
            await(() -> panel.findViewById(R.id.cly_pk_manager).getVisibility() == android.view.View.VISIBLE);
        }
        // the show ends, as the anchor closes it
        room.getmPlayRoom().getToolBar().findViewById(R.id.iv_zhibo_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aWhiteListedAnchorsRoomShowsTheGameButton() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        // Putting Amy's id on the server's game list is what makes her room show the game button.
        server.gameAnchors.add(server.addUser("13800000001", "pass-123", "Amy").id);
        login("13800000001", "pass-123");
        final PlayRoomActivity room = goLive();
        await(() -> room.getmPlayRoom().getScrollerLayout().findViewById(R.id.iv_sgame).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aFamilyAnchorsRoomShowsTheConnectMicButtons() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        // familyId is set on the anchor record the server returns when Amy goes live.
        server.addAnchor(server.addUser("13800000001", "pass-123", "Amy"), "Amy's show", 0).familyId = 7;
        login("13800000001", "pass-123");
        final PlayRoomActivity room = goLive();
        final View panel = room.getmPlayRoom().getScrollerLayout();
        await(() -> panel.findViewById(R.id.iv_anchor_connect_mic).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.cly_con_mic).getVisibility());
        // the button offers the connect with another anchor (and from there the PK)
        panel.findViewById(R.id.iv_anchor_connect_mic).performClick();
        // The connect dialog is a fragment, so it is found by its tag and not through
        // ShadowDialog.
        await(() -> room.getSupportFragmentManager().findFragmentByTag("ConnectMicConfirmDialog") != null);
    }

    /**
     * Polls until a showing dialog of the given type exists. If several match, the last one in the
     * shown list wins.
     */
    private Dialog shown(Class<? extends Dialog> type) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns null while the adapter is unset or the line is missing, so await keeps polling.
     */
    private static InfoMsg line(RecyclerView list, long from) {
        if (list.getAdapter() != null) {
            for (Object o : ((ChatViewAdapter) list.getAdapter()).getData()) {
                // what the user said (not the notice that the user came in)
                if (o instanceof InfoMsg && ((InfoMsg) o).getAi64From() == from && !((InfoMsg) o).isIfEnterRoom()) {
                    return (InfoMsg) o;
                }
            }
        }
        return null;
    }
}
