package platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the platform's stand-in for each test and points the app's addresses at it. */
public abstract class PlatformTestBase {
    protected PlatformHttpServer server;
    protected Context context;

    @Before
    public void startPlatform() throws Exception {
        // Port 0 picks a free port, so each test gets a fresh server.
        server = new PlatformHttpServer().start(0);
        // Every app request goes to this server until the address is reset after the test.
        ZhiboContext.setBaseHost(server.baseHost());
        context = RuntimeEnvironment.getApplication();
        forgetSwitches();
    }

    /** The remote switches load once in five seconds per process: an earlier load (test, or start) must not stand for the next one's. */
    protected static void forgetSwitches() throws Exception {
        // Clearing initSuccess makes the next refresh load the switches again.
        java.lang.reflect.Field switches = com.brirovio.sina.libcommon.utils.UtilSwitch.class.getDeclaredField("initSuccess");
        switches.setAccessible(true);
        switches.set(com.brirovio.sina.libcommon.utils.UtilSwitch.getInstance(), false);
    }

    @After
    public void stopPlatform() throws Exception {
        ZhiboContext.setBaseHost("");
        server.stop();
        // the app's event bus lives as long as the JVM: screens left open here must not answer the next test's events
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static default instance nulled, EventBus.getDefault builds a new bus, and no
        // earlier subscriber is on it.
        bus.set(null, null);
    }

    /** Runs the main looper, where the app's requests answer, until done holds (10 s at most). */
    protected void await(Callable<Boolean> done) throws Exception {
        // A wall-clock deadline 10 s from now.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Fails with a message instead of hanging when no answer comes.
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Idling runs what the app's network threads posted to the main looper; the sleep
            // gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in as the login screen does: SignInOut's phone login, then LogicCenter.login with its answer. */
    protected ShowLoginInfo login(String phone, String password) throws Exception {
        Reply reply = send(phone, password);
        // The body is the failure message if the login was refused.
        assertTrue(reply.body, reply.ok);
        ShowLoginInfo info = new Gson().fromJson(reply.body, ShowLoginInfo.class);
        // The state flag is true only for "1".
        LogicCenter.login(context, password, info, "1".equals(info.data.info.state), 0, "");
        return info;
    }

    protected Reply send(String phone, String password) throws Exception {
        final Reply reply = new Reply();
        SignInOut.getInstance().loginByPhone(context, phone, password, reply);
        // done is volatile and written last in the callbacks, so once await sees it, ok, body and
        // msg are visible too.
        await(() -> reply.done);
        return reply;
    }

    protected static class Reply implements ZhiboContext.IUrlLisnter {
        volatile boolean done;
        boolean ok;
        String body;
        String msg;

        @Override
        public void onSuc(boolean ok, String response, String msg) {
            this.ok = ok;
            this.body = response;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onFailed(String error) {
            this.msg = error;
            done = true;
        }
    }

    /**
     * Signs the user in with a token and enters the room on the room server stand-in, as the room
     * screens do with the alloc-room answer (LogicCenter.enterRoom).
     */
    protected void enterRoom(RoomServer rooms, long user, int room) throws Exception {
        com.brirovio.sina.libcommon.info.InfoLocalUser me = new com.brirovio.sina.libcommon.info.InfoLocalUser();
        me.setAiUserId(user);
        me.setApszNickName("user" + user);
        // The token is "t" plus the id, e.g. "t7" for user 7.
        me.setToken("t" + user);
        me.setPassword("");
        com.brirovio.sina.libcommon.mananger.AppKernelManager.currentUser = me;
        org.robolectric.Robolectric.buildService(com.brirovio.sina.libcommon.logic.RoomKernelThread.class).create().startCommand(0, 0);
        com.brirovio.sina.libcommon.logic.AllocRoomBin.alloc_room_rs alloc = new com.brirovio.sina.libcommon.logic.AllocRoomBin.alloc_room_rs();
        // The answer the app would get from alloc-room: for user 7 in room 3,
        // {"ret":0,"anchorid":7,"roomid":3,"ip":[...]} with one entry at the room server's host
        // and port.
        alloc.parseResult(new org.json.JSONObject("{\"ret\":0,\"anchorid\":" + user + ",\"roomid\":" + room + ",\"ip\":[{\"ip\":\""
                + rooms.getHost() + "\",\"isp\":0,\"port\":" + rooms.getPort() + ",\"property\":0}]}"));
        // The callback may run on another thread; this holds "ok" or the error code.
        final java.util.concurrent.atomic.AtomicReference<Object> entered = new java.util.concurrent.atomic.AtomicReference<>();
        LogicCenter.getInstance().enterRoom(false, "", 0, 0, alloc, false, false, 0, 0, "", 0, 0, 0, new LogicCenter.ILoginResult() {
            public void onError(int i, Object obj) {
                entered.set(i);
            }

            public void onSuccess(int i) {
                entered.set("ok");
            }
        });
        await(() -> entered.get() != null);
        // On failure the assertion shows the error code in place of "ok".
        org.junit.Assert.assertEquals("ok", entered.get());
    }

    /**
     * Goes live as the go-live dialog starts the anchor's room: PlayRoomActivity, its start button,
     * and back once the room server has let the anchor in (the signed-in user is the anchor).
     */
    protected cn.valratia.zhiboactivity.PlayRoomActivity goLive() throws Exception {
        org.robolectric.Robolectric.buildService(com.brirovio.sina.libcommon.logic.RoomKernelThread.class).create().startCommand(0, 0);
        com.brirovio.sina.libcommon.utils.UtilSwitch.getInstance().refresh(context); // as the splash screen does
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        cn.valratia.zhiboactivity.PlayRoomActivity.start(home, false, false);
        final cn.valratia.zhiboactivity.PlayRoomActivity room = org.robolectric.Robolectric.buildActivity(
                cn.valratia.zhiboactivity.PlayRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        room.findViewById(com.talnevia.live.R.id.bt_start).performClick();
        await(() -> room.isEnterRoom());
        return room;
    }

    /** Watches the anchor's room (micType 1: an audio room) as the anchor lists start it, once the room has let the viewer in. */
    protected cn.valratia.zhiboactivity.LookRoomActivity watch(RoomServer rooms, PlatformHttpServer.Anchor bob, int micType) throws Exception {
        org.robolectric.Robolectric.buildService(com.brirovio.sina.libcommon.logic.RoomKernelThread.class).create().startCommand(0, 0);
        com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo anchor = new com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo();
        anchor.id = bob.user.id;
        anchor.roomid = bob.roomId;
        anchor.name = bob.user.nick;
        anchor.micType = micType;
        anchor.ip = new java.util.ArrayList<>();
        // RoomIp is an inner class, so it is created on the anchor instance.
        com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo.RoomIp ip = anchor.new RoomIp();
        ip.ip = rooms.getHost();
        ip.port = (short) rooms.getPort();
        anchor.ip.add(ip);
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        cn.valratia.zhiboactivity.LookRoomActivity.start(home, anchor, cn.valratia.zhiboactivity.LookRoomActivity.SRC_HOT, false, "");
        final cn.valratia.zhiboactivity.LookRoomActivity room = org.robolectric.Robolectric.buildActivity(
                cn.valratia.zhiboactivity.LookRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> room.isEnterRoom());
        return room;
    }

    /**
     * Another client in a room of the room server stand-in (the other side of a room job): it
     * hears what the server relays to the room and sends room messages of its own.
     */
    protected class RoomPeer implements java.io.Closeable {
        private final java.net.Socket socket;
        private final java.io.Writer out;
        /**
         * The reader thread adds to this list while the test thread iterates over it.
         */
        private final java.util.List<com.google.gson.JsonObject> heard = new java.util.concurrent.CopyOnWriteArrayList<>();

        public RoomPeer(RoomServer rooms, long user, String nick, int room) throws Exception {
            this(rooms, user, nick, room, false);
        }

        /** A peer that is the room's anchor when owner is true. */
        public RoomPeer(RoomServer rooms, long user, String nick, int room, boolean owner) throws Exception {
            socket = new java.net.Socket(rooms.getHost(), rooms.getPort());
            out = new java.io.OutputStreamWriter(socket.getOutputStream(), java.nio.charset.StandardCharsets.UTF_8);
            final java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
            // One reader per peer; it stops when the socket closes, and as a daemon it never keeps
            // the JVM alive.
            Thread t = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        heard.add(com.google.gson.JsonParser.parseString(line).getAsJsonObject());
                    }
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
            // Logs in as the user named, in the room named, as its anchor only when owner is true.
            send("{\"op\":\"login\",\"user\":" + user + ",\"nick\":\"" + nick + "\",\"token\":\"t\",\"room\":" + room + ",\"owner\":" + owner + "}");
            // in the room before the test goes on: what the room hears next must reach this peer too
            await(() -> {
                for (com.google.gson.JsonObject ev : heard) {
                    // The server's "login" event shows this peer is in the room.
                    if ("login".equals(ev.get("ev").getAsString())) return true;
                }
                return false;
            });
        }

        /** Sends a room message (CRS id and its JSON) to everyone in the room. */
        public void common(int id, String json) throws Exception {
            com.google.gson.JsonObject rq = new com.google.gson.JsonObject();
            rq.addProperty("op", "common");
            rq.addProperty("id", id);
            rq.addProperty("json", json);
            send(rq.toString());
        }

        /** The JSON of the n-th room message of this id heard so far, waiting for it. */
        public com.google.gson.JsonObject heard(final int id, final int n) throws Exception {
            final java.util.List<com.google.gson.JsonObject> found = new java.util.ArrayList<>();
            await(() -> {
                // Rebuilt from everything heard on each pass, so it starts empty.
                found.clear();
                for (com.google.gson.JsonObject ev : heard) {
                    if ("common".equals(ev.get("ev").getAsString()) && ev.get("id").getAsInt() == id) {
                        // The "json" field carries JSON as a string, so it is parsed again.
                        found.add(com.google.gson.JsonParser.parseString(ev.get("json").getAsString()).getAsJsonObject());
                    }
                }
                return found.size() >= n;
            });
            // n counts from 1: n = 1 is the first message of that id.
            return found.get(n - 1);
        }

        /** The n-th event of this kind (a "chat" line, ...) heard so far, waiting for it. */
        public com.google.gson.JsonObject heardEvent(final String ev, final int n) throws Exception {
            final java.util.List<com.google.gson.JsonObject> found = new java.util.ArrayList<>();
            await(() -> {
                found.clear();
                for (com.google.gson.JsonObject e : heard) {
                    if (ev.equals(e.get("ev").getAsString())) found.add(e);
                }
                return found.size() >= n;
            });
            return found.get(n - 1);
        }

        public void send(String line) throws Exception {
            // A newline ends each message; the flush sends it at once.
            out.write(line + "\n");
            out.flush();
        }

        @Override
        public void close() throws java.io.IOException {
            // Closing the socket ends the reader thread's readLine.
            socket.close();
        }
    }
}
