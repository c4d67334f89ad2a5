package com.brirovio.sina.libcommon.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import platform.RoomServer;

/**
 * Entering a room and chatting in it: LogicCenter's request goes through JNIAdapter and the room
 * kernel to the room server stand-in, and its answers come back through the kernel thread, the
 * sroom processes and the bins to the listeners of JNICallBackManager; leaving logs out of the room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomKernelRoundTripTest {
    private RoomServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; getHost and getPort give the real address
        // below.
        server = RoomServer.start(0);
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(42L);
        user.setApszNickName("bob");
        user.setToken("t42");
        user.setPassword("");
        // The static current user must be set before the kernel service starts; its id 42 is
        // checked later as the sender.
        AppKernelManager.currentUser = user;
        // Create then startCommand run the service's start, so the kernel thread is up before any
        // test.
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times 20 ms, about 4 s, idling the main looper so callbacks queued there can
     * run; it returns even if nothing came, and the following assertion then fails.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void enteringARoomAndChattingComesBackThroughTheCallbacks() throws Exception {
        AllocRoomBin.alloc_room_rs room = new AllocRoomBin.alloc_room_rs();
        room.parseResult(new JSONObject("{\"ret\":0,\"anchorid\":7,\"roomid\":700,\"ip\":[{\"ip\":\""
                + server.getHost() + "\",\"isp\":0,\"port\":" + server.getPort() + ",\"property\":0}]}"));
        final AtomicReference<Object> entered = new AtomicReference<>();
        LogicCenter center = LogicCenter.getInstance();
        center.enterRoom(false, "", 0, 0, room, false, false, 0, 0, "", 0, 0, 0, new LogicCenter.ILoginResult() {
            public void onError(int i, Object obj) {
                entered.set("error " + i);
            }

            public void onSuccess(int i) {
                entered.set("ok");
            }
        });
        await(entered);
        // onError stores "error" plus its code, so a failure shows that code in the assertion
        // message.
        assertEquals("ok", entered.get());
        assertEquals(1, server.countUsers(700));

        final AtomicReference<Object> chat = new AtomicReference<>();
        // a danmaku line comes back to the whole room, its sender too, as the room danmaku
        center.getCallbackManager().addListener(CrsSuperDanmuBroadcast.CRS_MSG, new JNICallBackManager.IJNIListner() {
            public void onCallback(boolean result, Object data) {
                chat.set(data);
            }
        });
        center.getJniAdapter().sendChatMessage((byte) 16, "", 0L, "", "hello");
        await(chat);
        assertTrue(chat.get() instanceof CrsSuperDanmuBroadcast);
        assertEquals("hello", ((CrsSuperDanmuBroadcast) chat.get()).getGcontent());
        // The sender id is 42, the current user set in setUp.
        assertEquals(42L, ((CrsSuperDanmuBroadcast) chat.get()).getFid());

        center.exitRoom();
        for (int i = 0; i < 200 && server.countUsers(700) > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, server.countUsers(700));
    }
}
