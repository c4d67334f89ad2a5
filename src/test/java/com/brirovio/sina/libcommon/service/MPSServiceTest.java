package com.brirovio.sina.libcommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.MpsProcess;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/**
 * The message server's unread count: MPSService, started after login as the main screen starts it,
 * fetches the user's offline messages from the platform, and, sent on to a message server by the
 * login answer, logs in there and counts each message pushed to it; a dropped connection sends it back
 * to the default server.
 */
@RunWith(RobolectricTestRunner.class)
public class MPSServiceTest extends PlatformTestBase {
    private ServiceController<MPSService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        AppKernelManager.currentUser = null;
    }

    /**
     * Reads the sticky event, so it gives the last count posted, or -1 while none has been posted.
     */
    private int unread() {
        EventNewMsgNotify sticky = EventBus.getDefault().getStickyEvent(EventNewMsgNotify.class);
        return sticky == null ? -1 : sticky.getCount();
    }

    @Test
    public void offlineAndPushedMessagesCountAsUnread() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        server.addMessage(amy.id, "m1", "1", "Welcome", "welcome to the app");
        server.addMessage(amy.id, "m2", "1", "", "your gift arrived");
        login("13800000001", "pass-123");
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);

        MPSService.start(context);
        // start only asks for the service. The intent it sent is taken back and the service is
        // built from it.
        Intent intent = shadowOf((android.app.Application) context).getNextStartedService();
        service = Robolectric.buildService(MPSService.class, intent).create().startCommand(0, 1);
        // Amy's two offline messages make the first count of 2.
        await(() -> unread() == 2);

        // The server socket has a backlog of 1, on loopback, with a free port that the login
        // answer then hands to the service.
        try (ServerSocket mps = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // the login answer sends the app on to this message server
            MpsProcess.getInstance().onMpsLoginRS(1, mps.getInetAddress().getHostAddress(), mps.getLocalPort());
            // A ten-second timeout makes the test fail, not hang, if the service never connects.
            mps.setSoTimeout(10000);
            final Socket[] client = {mps.accept()};
            DataInputStream in = new DataInputStream(client[0].getInputStream());
            // The frame starts with an int length that counts its own 4 bytes. The login body that
            // follows carries the user id followed by a comma.
            byte[] login = new byte[in.readInt() - 4];
            in.readFully(login);
            assertTrue(new String(login, StandardCharsets.UTF_8).contains(amy.id + ","));

            byte[] body = ("{\"sys_msg_time\":\"" + System.currentTimeMillis() + "\",\"sys_msg_id\":\"m3\","
                    + "\"sys_msg_type\":\"1\",\"sys_msg_title\":\"Tonight\",\"sys_msg_content\":\"Bob is live\"}")
                    .getBytes(StandardCharsets.UTF_8);
            OutputStream out = client[0].getOutputStream();
            // The pushed frame is an int length, a byte 1, nine zero bytes, then the JSON. The
            // header is 4 + 1 + 9 = 14 bytes, so a 100-byte body gives a length of 114.
            out.write(ByteBuffer.allocate(14 + body.length).putInt(14 + body.length).put((byte) 1)
                    .put(new byte[9]).put(body).array());
            out.flush();
            // One pushed message on top of the two offline ones makes 3.
            await(() -> unread() == 3);
            // the message server drops the connection: the service goes back to the default server
            client[0].close();
            // The service's port back at 5000 shows that it returned to the default server.
            await(() -> service.get().port == 5000);
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pushed message's title, not its content, is the notification's text.
        assertEquals("Tonight", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());
    }
}
