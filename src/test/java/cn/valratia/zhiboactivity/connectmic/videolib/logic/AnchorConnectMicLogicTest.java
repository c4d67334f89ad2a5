package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboactivity.connectmic.videolib.ui.ReciveConnectMicRQDialog;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/** A live anchor hears another anchor's mic invitation (5656) in the room and is asked to take it. */
@RunWith(RobolectricTestRunner.class)
public class AnchorConnectMicLogicTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        rooms.stop();
    }

    @Test
    public void anotherAnchorsInvitationOpensTheDialog() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        goLive();
        try (RoomPeer zed = new RoomPeer(rooms, 777, "Zed", server.anchor(amy.id).roomId)) {
            zed.common(5656, "{\"micType\":1,\"anchor\":777,\"destAnchor\":" + amy.id + ",\"name\":\"Zed\"}");
            await(() -> ShadowDialog.getLatestDialog() instanceof ReciveConnectMicRQDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
