package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorConnectMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorUserOpMicRQ;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.google.gson.JsonObject;
import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicClick;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicOffDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicSettingDialog;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/**
 * A viewer asks for a seat over the room server, before and during the anchor's connect-mic
 * session; the anchor's side sends what the anchor's app sends (CrsAnchorConnectMicRQ,
 * CrsAnchorUserOpMicRQ): it turns the viewer away, then seats the viewer, who leaves the seat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectMicLogicTest extends PlatformTestBase {
    private RoomServer rooms;
    private PlatformHttpServer.Anchor bob;
    private long amy;

    @After
    public void stopRooms() {
        rooms.stop();
    }

    @Test
    public void viewerIsTurnedAwayThenTakenOnASeatAndLeavesIt() throws Exception {
        final ConnectMicLogic logic = openRoom();

        // This peer speaks for Bob in Bob's own room, sending what his app would send.
        try (RoomPeer anchorSide = new RoomPeer(rooms, bob.user.id, "Bob", bob.roomId, true)) {
            anchorSide.common(5656, GsonTools.toJson2(new CrsAnchorConnectMicRQ(bob.user.id, 3)));
            // The session must be open before the viewer asks; without it the ask goes out as
            // 5484, as the second test shows.
            await(() -> logic.isMicConnected());

            // the viewer's ask (5461) is answered and reaches the anchor's queue; turned away, the viewer hears it
            askForSeat(0);
            await(() -> logic.getMicState() == ConnectMicLogic.STATE_INMICLIST);
            // The first ask reaching the anchor's side carries Amy's uid.
            assertEquals(amy, anchorSide.heard(5463, 1).get("uid").getAsLong());
            // After op 7 the viewer's state falls back to STATE_NORMAL, and a new ask is possible.
            anchorSide.common(5465, opMic(7));
            await(() -> logic.getMicState() == ConnectMicLogic.STATE_NORMAL);

            askForSeat(0);
            // Waits for the second ask to reach the anchor's side before seating, so the op
            // answers that ask.
            anchorSide.heard(5463, 2);
            anchorSide.common(5465, opMic(2));
            await(() -> logic.getMicState() == ConnectMicLogic.STATE_ONMIC);
            assertTrue(AppKernelManager.currentUser.isMicState());

            // the viewer's own seat opens the off-mic dialog, whose stop button leaves the seat
            clickSeat(0);
            Dialog off = ShadowDialog.getLatestDialog();
            assertTrue(off instanceof MicOffDialog);
            off.findViewById(R.id.tv_stop_mic).performClick();
            JsonObject stop = anchorSide.heard(5474, 1);
            assertEquals(amy, stop.get("uid").getAsLong());
            // Seat 0 on screen is sent as micIndex 1.
            assertEquals(1, stop.get("micIndex").getAsInt());
        }
    }

    /** What the anchor's app sends to do op with Amy's ask or seat. */
    private String opMic(int op) {
        // Mic index 0, as for an ask not yet on a seat; taking a seated viewer off passes the
        // seat's index instead (1).
        return GsonTools.toJson2(new CrsAnchorUserOpMicRQ(op, bob.user.id, 0, amy, bob.user.id));
    }

    /** Amy watches Bob's room; the connect-mic logic of her room. */
    private ConnectMicLogic openRoom() throws Exception {
        // Each test gets its own room server, and stopRooms stops it afterwards.
        rooms = RoomServer.start(0);
        server.addUser("13800000001", "pass-123", "Amy");
        bob = server.addAnchor("Bob", "Evening show", 10);
        login("13800000001", "pass-123");
        // Amy's id is only known after login, and the anchor's messages are checked against it.
        amy = AppKernelManager.currentUser.getAiUserId();
        final LookRoomActivity room = watch(rooms, bob, 0);
        // Camera and microphone are granted up front so taking a seat is not held up by a
        // permission prompt.
        shadowOf(room.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        return (ConnectMicLogic) room.getmConnectMicLogic();
    }

    @Test
    public void viewerAsksTheAnchorIsSeatedAndTakenOffThroughTheRoomServer() throws Exception {
        final ConnectMicLogic logic = openRoom();
        try (RoomPeer anchorSide = new RoomPeer(rooms, bob.user.id, "Bob", bob.roomId, true)) {
            // no session yet: the ask goes to the anchor, who seats the viewer
            askForSeat(0);
            assertEquals(amy, anchorSide.heard(5484, 1).get("uid").getAsLong());
            anchorSide.common(5465, opMic(2));
            await(() -> logic.getMicState() == ConnectMicLogic.STATE_ONMIC);
            // Seating is announced to the room, and seat 0 on screen again goes out as micIndex 1.
            assertEquals(1, anchorSide.heard(5468, 1).get("micIndex").getAsInt());
            // the anchor takes the viewer off the seat: the room hears it, and the viewer's state is reset
            anchorSide.common(5465, GsonTools.toJson2(new CrsAnchorUserOpMicRQ(3, bob.user.id, 1, amy, bob.user.id)));
            await(() -> logic.getMicState() == ConnectMicLogic.STATE_NORMAL);
        }
    }

    /** An empty seat's click opens the mic setting dialog; its start button asks for the seat. */
    private void askForSeat(int seat) {
        clickSeat(seat);
        Dialog setting = ShadowDialog.getLatestDialog();
        assertTrue(setting instanceof MicSettingDialog);
        setting.findViewById(R.id.tv_start_sort).performClick();
    }

    private void clickSeat(int seat) {
        try {
            Thread.sleep(1001); // the seat ignores clicks within a second of the last one
        } catch (InterruptedException ignored) {
        }
        // The looper clock is advanced as well as the real one, so the one-second guard passes
        // whichever clock it reads.
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        // Seat clicks reach the logic as EventMicClick on the default bus, not through a view.
        EventBus.getDefault().post(new EventMicClick(seat));
        ShadowLooper.idleMainLooper();
    }
}
