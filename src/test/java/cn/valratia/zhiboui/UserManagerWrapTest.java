package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import norvitec.info.UserLiveInRoom;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/** The anchor's user card on a viewer (UserPopupWnd as the anchor's user list opens it): mute and kick from its menu reach the room. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerWrapTest extends PlatformTestBase {
    private RoomServer rooms;
    /**
     * Written by the reader thread and read by the test thread inside await, which is why a
     * copy-on-write list is used and not a plain ArrayList.
     */
    private final List<JsonObject> heard = new CopyOnWriteArrayList<>();

    @After
    public void stopRooms() {
        rooms.stop();
    }

    @Test
    public void theAnchorMutesThenKicksAViewer() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        PlatformHttpServer.User cat = server.addUser("13800000002", "pass-456", "Cat");
        login("13800000001", "pass-123");
        final PlayRoomActivity room = goLive();
        // The room id comes from the server's anchor record after goLive, so the viewer joins the
        // room the anchor has just opened.
        int roomId = server.anchor(amy.id).roomId;

        try (Socket viewer = new Socket(rooms.getHost(), rooms.getPort())) {
            Writer out = new OutputStreamWriter(viewer.getOutputStream(), StandardCharsets.UTF_8);
            // One JSON object per line, ended by a newline, logs the socket in as user cat with
            // owner false in the anchor's room.
            out.write("{\"op\":\"login\",\"user\":" + cat.id + ",\"nick\":\"Cat\",\"token\":\"t\",\"room\":" + roomId + ",\"owner\":false}\n");
            out.flush();
            final BufferedReader in = new BufferedReader(new InputStreamReader(viewer.getInputStream(), StandardCharsets.UTF_8));
            // the room's management messages as the viewer hears them
            Thread reader = new Thread(() -> {
                try {
                    // readLine returns null once the stream ends; when the socket is closed under
                    // it the exception is swallowed and the thread ends quietly.
                    for (String l; (l = in.readLine()) != null; ) {
                        JsonObject ev = JsonParser.parseString(l).getAsJsonObject();
                        // A line without an "ev" field throws here, and the catch ends the reader;
                        // other events are dropped, so heard counts only management events.
                        if ("manage".equals(ev.get("ev").getAsString())) heard.add(ev);
                    }
                } catch (Exception ignored) {
                }
            });
            // As a daemon the reader cannot keep the JVM alive after the test ends.
            reader.setDaemon(true);
            reader.start();

            UserPopupWnd card = new UserPopupWnd(room);
            card.showForRoom(room, new UserLiveInRoom(cat.id, "Cat", (short) 0), true, null, false);
            // Runs work queued on the main looper so the card's views are in place before the
            // click.
            ShadowLooper.idleMainLooper();
            // the anchor's menu on a viewer: appoint, mute, kick
            card.findViewById(R.id.ll_more).performClick();
            // The ll_more click opens the menu as a new dialog, so the latest dialog is the one
            // holding the items.
            LinearLayout menu = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_items);
            assertEquals(3, menu.getChildCount());
            menu.getChildAt(1).performClick();
            await(() -> heard.size() >= 1);
            assertEquals(cat.id, heard.get(0).get("who").getAsLong());
            // Index 0 is the first management event, which holds only because the mute is awaited
            // before the kick is sent.
            assertEquals(12, heard.get(0).get("type").getAsInt());

            // The card's more button is pressed again before the third item is used.
            card.findViewById(R.id.ll_more).performClick();
            menu.getChildAt(2).performClick();
            Dialog reason = ShadowDialog.getLatestDialog();
            // Here the kick opens a TiRenDialog first; the clicks on rl_1 and then tv_report_view
            // are what send it, as the await below shows.
            assertTrue(reason instanceof TiRenDialog);
            reason.findViewById(R.id.rl_1).performClick();
            reason.findViewById(R.id.tv_report_view).performClick();
            await(() -> heard.size() >= 2);
            assertEquals(cat.id, heard.get(1).get("who").getAsLong());
            assertEquals(15, heard.get(1).get("type").getAsInt());
        }
        // Runs after the try block has closed the viewer socket.
        room.finish();
    }
}
