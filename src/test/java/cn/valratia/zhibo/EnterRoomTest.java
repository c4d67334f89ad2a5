package cn.valratia.zhibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.valratia.controller.ControllerService;
import cn.valratia.dao.DaoManager;
import cn.valratia.info.InfoLocalUser;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhiboentity.ZhuboInfo;
import platform.RoomServer;

/**
 * Entering an anchor's room through cn.valratia's LogicCenter: the login goes through JNIAdapter and the
 * room kernel to the room server stand-in, comes back through the sroom processes to RoomLoginBin and
 * reaches the caller by JNICallBackManager, and the room is stored among the recent ones; leaving goes through TaskManager and ControllerService.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomTest {
    private RoomServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the anchor's address reads it back through
        // getPort.
        server = RoomServer.start(0);
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(42L);
        user.setApszNickName("bob");
        user.setToken("t42");
        user.setPassword("pass");
        AppKernelManager.localUserInfo = user;
        RoomKernelThread.getInstance();
        AppKernelManager.initSDkJNISetting();
        Robolectric.buildService(ControllerService.class).create();
        // Entering a room stores it among the recent rooms, so the DAO manager must be ready.
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so results
     * posted there arrive.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String enter(ZhuboInfo.AnchorInfo anchor) throws Exception {
        // A one-element array lets the anonymous listener hand back its result; null means no
        // answer yet.
        final String[] result = new String[1];
        LogicCenter.getInstance().EnterRoom(new AllocRoomBin.alloc_room_rs(anchor), true, false,
                new LogicCenter.ILoginResult() {
                    public void onSuc(int id) {
                        result[0] = "ok";
                    }

                    public void onFaild(int id, String message) {
                        // The server's reason is kept, so a refused login reads "failed token".
                        result[0] = "failed " + message;
                    }
                });
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void enterAnAnchorsRoomThenLeaveIt() throws Exception {
        ZhuboInfo.AnchorInfo anchor = new ZhuboInfo.AnchorInfo();
        anchor.id = 7;
        anchor.roomid = 700;
        anchor.ip = new ArrayList<>();
        ZhuboInfo.AnchorInfo.RoomIp ip = anchor.new RoomIp();
        ip.ip = server.getHost();
        // The port is narrowed to a short, so a port above 32767 is stored as a negative number.
        ip.port = (short) server.getPort();
        anchor.ip.add(ip);

        // Without the user's sign-in credential the room server turns the login away.
        AppKernelManager.localUserInfo.setPassword("");
        assertEquals("failed token", enter(anchor));
        // A refused login leaves no user counted in room 700.
        assertEquals(0, server.countUsers(700));

        AppKernelManager.localUserInfo.setPassword("pass");
        assertEquals("ok", enter(anchor));
        assertEquals(1, server.countUsers(700));
        // the room entered is kept among the user's recent rooms
        await(() -> DaoManager.getInstance().lateRoomDao.findRoom(700) != null);
        assertEquals(700, DaoManager.getInstance().lateRoomDao.findRoom(700).getId());

        // Closing the connection is how the user leaves; the server sees the count drop later, so
        // it is awaited.
        LogicCenter.getInstance().getAdapter().CloseConnect();
        await(() -> server.countUsers(700) == 0);
        assertEquals(0, server.countUsers(700));
    }
}
