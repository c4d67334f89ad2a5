// Stand-in for the room kernel native library (libSdkKernel, not available): the native side of
// norvitec.jroom's Java faces; it talks to the room server stand-in (platform.RoomServer) over loopback.
package norvitec.jroom;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;

/**
 * Stand-in for the room kernel's native library (libSdkKernel), which can't be had: it keeps the
 * processes the app registers and speaks to the room server at the address the app gives it
 * (loginRoom's ip and port, or Connect's), in JSON lines; the live platform's stand-in
 * (platform.RoomServer) answers there. Each answer becomes a task: the app's SdkProcess hears of
 * it and runs it with solveTask() on its kernel thread, which calls the processes back.
 */
final class NativeKernel {
    private NativeKernel() {
    }

    static ISdkProcess sdk;
    static IBaseProcess base;
    static IMediaProcess media;
    static IValueAddedProcess valueAdded;
    static IMpsProcess mps;

    static long userId;
    static String nickName = "";
    /** What the user signed in to the platform with, given at initUserInfo. */
    static String credential = "";

    private static final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private static Link link;

    static void setProcesses(ISdkProcess s, IBaseProcess b, IMediaProcess m, IValueAddedProcess v, IMpsProcess p) {
        sdk = s;
        base = b;
        media = m;
        valueAdded = v;
        mps = p;
    }

    static boolean isInited() {
        return base != null;
    }

    static void setUser(long id, byte[] nick, String password) {
        userId = id;
        credential = password == null ? "" : password;
        nickName = nick == null ? "" : new String(nick, StandardCharsets.UTF_8);
    }

    /** Queues an answer and tells the app's kernel thread that a task waits. */
    private static void post(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        ISdkProcess s = sdk;
        if (s != null) {
            s.onNewTaskEvent();
        }
    }

    static void solveTask() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /** The connection to one room server; a reader thread turns its events into tasks. */
    private static final class Link implements Runnable {
        final String ip;
        final int port;
        final Socket socket;
        final Writer out;

        Link(String ip, int port) throws IOException {
            this.ip = ip;
            this.port = port;
            socket = new Socket(ip, port);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Thread t = new Thread(this, "room-kernel");
            t.setDaemon(true);
            t.start();
        }

        synchronized boolean send(JsonObject rq) {
            try {
                out.write(rq.toString());
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    event(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception ignored) {
            }
            synchronized (NativeKernel.class) {
                if (link != this) {
                    return;
                }
                link = null;
            }
            post(new Runnable() {
                public void run() {
                    if (base != null) base.onConnetAborted();
                }
            });
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Opens a connection to ip:port unless one is open there; false when the server can't be
     * reached. The app keeps ports in shorts, so the port is read unsigned.
     */
    private static synchronized boolean open(String ip, int port) {
        port &= 0xFFFF;
        if (link != null && link.ip.equals(ip) && link.port == port && !link.socket.isClosed()) {
            return true;
        }
        close();
        try {
            link = new Link(ip, port);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static synchronized void close() {
        Link old = link;
        link = null;
        if (old != null) {
            old.close();
        }
    }

    private static boolean send(JsonObject rq) {
        Link l;
        synchronized (NativeKernel.class) {
            l = link;
        }
        return l != null && l.send(rq);
    }

    private static JsonObject rq(String op) {
        JsonObject rq = new JsonObject();
        rq.addProperty("op", op);
        return rq;
    }

    static void connect(String ip, int port) {
        final boolean ok = open(ip, port);
        post(new Runnable() {
            public void run() {
                if (base == null) return;
                if (ok) {
                    base.OnConnetSuc();
                } else {
                    base.onConnetAborted();
                }
            }
        });
    }

    static void disconnect() {
        close();
        post(new Runnable() {
            public void run() {
                if (base != null) base.onConnetEnd();
            }
        });
    }

    static void login(int room, String ip, int port, String token, boolean owner) {
        JsonObject rq = rq("login");
        rq.addProperty("room", room);
        rq.addProperty("user", userId);
        rq.addProperty("nick", nickName);
        rq.addProperty("token", token == null ? credential : token);
        rq.addProperty("owner", owner);
        if (!open(ip, port) || !send(rq)) {
            post(new Runnable() {
                public void run() {
                    if (base != null) base.onLoginFailed(2, "connect".getBytes(StandardCharsets.UTF_8));
                }
            });
        }
    }

    static void logout(int room) {
        send(rq("logout"));
    }

    static void sendCommonReq(int msgId, byte[] json) {
        JsonObject rq = rq("common");
        rq.addProperty("id", msgId);
        rq.addProperty("json", new String(json, StandardCharsets.UTF_8));
        send(rq);
    }

    static void sendChat(byte chatType, long toId, String mood, String control, byte[] content) {
        JsonObject rq = rq("chat");
        rq.addProperty("type", chatType);
        rq.addProperty("to", toId);
        rq.addProperty("text", new String(content, StandardCharsets.UTF_8));
        send(rq);
    }

    static void manageUser(long who, byte opType, int param, String text) {
        JsonObject rq = rq("manage");
        rq.addProperty("who", who);
        rq.addProperty("type", opType);
        rq.addProperty("text", text == null ? "" : text);
        send(rq);
    }

    static void changeHermitState(boolean visible) {
        JsonObject rq = rq("hermit");
        rq.addProperty("hermit", !visible);
        send(rq);
    }

    static void sendFlower(long to, byte index) {
        JsonObject rq = rq("flower");
        rq.addProperty("to", to);
        rq.addProperty("index", index);
        send(rq);
    }

    static void getLiveShowData() {
        send(rq("data"));
    }

    static void sendLike() {
        send(rq("like"));
    }

    static void sendGift(long to, int giftId, String giftName, int count) {
        JsonObject rq = rq("gift");
        rq.addProperty("to", to);
        rq.addProperty("gift", giftId);
        rq.addProperty("name", giftName);
        rq.addProperty("count", count);
        send(rq);
    }

    /** Turns one event of the room server into the process callback it stands for. */
    private static void event(final JsonObject ev) {
        post(new Runnable() {
            public void run() {
                call(ev);
            }
        });
    }

    private static void call(JsonObject ev) {
        if (base == null) return;
        switch (ev.get("ev").getAsString()) {
            case "login":
                base.onLoginSucc(ev.get("token").getAsInt(), ev.get("state").getAsInt(), ev.get("room").getAsLong(), "",
                        ev.get("ip").getAsString(), nickName);
                if (ev.get("owner").getAsBoolean()) {
                    base.OnLiveShowOwnerLogin(ev.get("room").getAsLong(), 0, 0, new byte[0]);
                }
                break;
            case "loginFailed":
                base.onLoginFailed(ev.get("code").getAsInt(), ev.get("reason").getAsString().getBytes(StandardCharsets.UTF_8));
                break;
            case "end":
                base.onConnetEnd();
                break;
            case "common":
                base.onLiveShowCommonMsgJson(ev.get("id").getAsInt(), ev.get("json").getAsString().getBytes(StandardCharsets.UTF_8));
                break;
            case "chat":
                base.onChatMessage(ev.get("type").getAsByte(), ev.get("from").getAsLong(), ev.get("to").getAsLong(),
                        ev.get("fromName").getAsString(), "", ev.get("text").getAsString().getBytes(StandardCharsets.UTF_8), "");
                break;
            case "manage":
                if (ev.get("from").getAsLong() == userId) {
                    base.onManageUserResult(ev.get("room").getAsLong(), ev.get("type").getAsByte(), (byte) 0, ev.get("text").getAsString());
                }
                base.onUserBeOperatedNotify(ev.get("who").getAsLong(), ev.get("from").getAsLong(), ev.get("type").getAsByte(),
                        ev.get("text").getAsString());
                break;
            case "hermit":
                base.onUserHermitStateChanged(ev.get("from").getAsLong(), ev.get("hermit").getAsBoolean());
                break;
            case "flower":
                base.onFlower(ev.get("from").getAsLong(), ev.get("to").getAsLong(), ev.get("index").getAsInt());
                break;
            case "data":
                base.onGetLiveShowData("", "", "", "", ev.get("likes").getAsInt());
                break;
            case "like":
                if (valueAdded != null) valueAdded.onSendLikeNotify(ev.get("count").getAsLong());
                break;
            case "gift":
                if (valueAdded != null && ev.get("from").getAsLong() == userId) {
                    valueAdded.onSendGiftResult((byte) 0, ev.get("to").getAsLong(), ev.get("gift").getAsInt(),
                            ev.get("name").getAsString(), ev.get("count").getAsInt());
                }
                break;
            case "balance":
                if (valueAdded != null) valueAdded.onBalanceNotify(ev.get("balance").getAsLong());
                break;
        }
    }

    // The message server's packets: length (4 bytes), type (1), 9 reserved bytes, UTF-8 text.
    // Type 0 is a login (its text "user id,client type", in the answer the result code), 1 a notice.
    private static final int MPS_HEAD = 14;
    private static final byte MPS_LOGIN = 0;

    static byte[] mpsPacket(byte type, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(MPS_HEAD + body.length);
        b.putInt(MPS_HEAD + body.length).put(type).put(new byte[MPS_HEAD - 5]).put(body);
        return b.array();
    }

    /**
     * Returns the bytes used by one whole packet, which goes to IMpsProcess, 0 while the packet is
     * incomplete and -1 for a bad one.
     */
    static int mpsUnpack(ByteBuffer buffer, int len) {
        if (len < MPS_HEAD) return 0;
        int total = buffer.getInt(0);
        if (total < MPS_HEAD) return -1;
        if (len < total) return 0;
        byte type = buffer.get(4);
        byte[] body = new byte[total - MPS_HEAD];
        for (int i = 0; i < body.length; i++) {
            body[i] = buffer.get(MPS_HEAD + i);
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (mps != null) {
            if (type == MPS_LOGIN) {
                int result;
                try {
                    result = Integer.parseInt(text.trim());
                } catch (NumberFormatException e) {
                    result = -1;
                }
                mps.onMpsLoginRS(result, text, 0);
            } else {
                mps.onMpsNotify((byte) 0, text);
            }
        }
        return total;
    }
}
