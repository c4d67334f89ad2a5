// Stand-in for the live platform's room server (not available): rooms in memory, on loopback.
package platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the live platform's room server, which can't be had. It listens on loopback and
 * keeps its rooms in memory: who is in each room and its likes. The room kernel's stand-in
 * (norvitec.jroom.NativeKernel) talks to it in JSON lines. It lets a user with a token into a
 * room, sends each chat and room message to everyone in the room, counts likes, and answers a
 * gift (CRS 5690) with its result to the sender (5691) and the gift notice to the room (5610). An
 * anchor's (owner's) login is answered with the anchor login check (5376) too.
 */
public class RoomServer {
    private static final int CRS_GIFT_RQ = 5690;
    private static final int CRS_GIFT_RESULT = 5691;
    private static final int CRS_GIFT_NOTIFY = 5610;
    private static final int CRS_USER_PROXY = 0x1529;
    private static final int CRS_ANCHOR_PROXY = 0x1528;
    private static final int CRS_EXIT_ROOM = 0x1547;
    private static final int CRS_PROXY_LOGIN_RS = 5423;
    private static final int CRS_ANCHOR_LOGIN = 5376;

    private final ServerSocket server;
    private final Map<Integer, List<Client>> rooms = new HashMap<>();
    private final Map<Integer, Long> likes = new HashMap<>();
    private int tokens;

    private RoomServer(ServerSocket server) {
        this.server = server;
    }

    /** Starts the server on a free loopback port (0) or on the given one. */
    public static RoomServer start(int port) throws IOException {
        final RoomServer rs = new RoomServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread t = new Thread(new Runnable() {
            public void run() {
                rs.accept();
            }
        }, "room-server");
        t.setDaemon(true);
        t.start();
        return rs;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (rooms) {
            for (List<Client> clients : rooms.values()) {
                for (Client c : new ArrayList<>(clients)) {
                    c.close();
                }
            }
            rooms.clear();
        }
    }

    /** How many users are in the room now. */
    public int countUsers(int room) {
        synchronized (rooms) {
            List<Client> clients = rooms.get(room);
            return clients == null ? 0 : clients.size();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Client c = new Client(server.accept());
                Thread t = new Thread(c, "room-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void join(Client c, int room) {
        synchronized (rooms) {
            leave(c);
            List<Client> clients = rooms.get(room);
            if (clients == null) {
                clients = new ArrayList<>();
                rooms.put(room, clients);
            }
            clients.add(c);
            c.room = room;
            c.token = ++tokens;
        }
    }

    private void leave(Client c) {
        synchronized (rooms) {
            List<Client> clients = rooms.get(c.room);
            if (clients != null) {
                clients.remove(c);
            }
            c.room = -1;
        }
    }

    private void toRoom(int room, JsonObject event) {
        List<Client> clients;
        synchronized (rooms) {
            List<Client> in = rooms.get(room);
            clients = in == null ? new ArrayList<Client>() : new ArrayList<>(in);
        }
        for (Client c : clients) {
            c.send(event);
        }
    }

    /** The nickname of a user in the room, empty when the user isn't in it. */
    private String nickIn(int room, long user) {
        synchronized (rooms) {
            List<Client> in = rooms.get(room);
            if (in != null) {
                for (Client c : in) {
                    if (c.user == user) return c.nick;
                }
            }
        }
        return "";
    }

    private static JsonObject common(int id, JsonObject json) {
        JsonObject ev = new JsonObject();
        ev.addProperty("ev", "common");
        ev.addProperty("id", id);
        ev.addProperty("json", json.toString());
        return ev;
    }

    private class Client implements Runnable {
        final Socket socket;
        final BufferedWriter out;
        int room = -1;
        int token;
        long user;
        String nick = "";

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    handle(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception ignored) {
            } finally {
                leave(this);
                close();
            }
        }

        synchronized void send(JsonObject event) {
            try {
                out.write(event.toString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void handle(JsonObject rq) {
            String op = rq.get("op").getAsString();
            JsonObject ev = new JsonObject();
            switch (op) {
                case "login":
                    user = rq.get("user").getAsLong();
                    nick = rq.get("nick").getAsString();
                    if (rq.get("token").getAsString().isEmpty()) {
                        ev.addProperty("ev", "loginFailed");
                        ev.addProperty("code", 1);
                        ev.addProperty("reason", "token");
                        send(ev);
                        return;
                    }
                    join(this, rq.get("room").getAsInt());
                    ev.addProperty("ev", "login");
                    ev.addProperty("token", token);
                    ev.addProperty("state", 3);
                    ev.addProperty("room", room);
                    ev.addProperty("ip", socket.getInetAddress().getHostAddress());
                    ev.addProperty("owner", rq.get("owner").getAsBoolean());
                    send(ev);
                    if (rq.get("owner").getAsBoolean()) {
                        // the anchor's login check (CrsAuchorLogin): the room's stream token
                        JsonObject rs = new JsonObject();
                        rs.addProperty("uid", user);
                        rs.addProperty("res", 0);
                        rs.addProperty("reason", "");
                        rs.addProperty("avstoken", token);
                        send(RoomServer.common(CRS_ANCHOR_LOGIN, rs));
                    }
                    return;
                case "logout":
                    leave(this);
                    ev.addProperty("ev", "end");
                    send(ev);
                    return;
                case "common":
                    common(rq.get("id").getAsInt(), JsonParser.parseString(rq.get("json").getAsString()).getAsJsonObject());
                    return;
                case "like": {
                    if (room < 0) return;
                    long n;
                    synchronized (rooms) {
                        Long old = likes.get(room);
                        n = (old == null ? 0 : old) + 1;
                        likes.put(room, n);
                    }
                    ev.addProperty("ev", "like");
                    ev.addProperty("count", n);
                    toRoom(room, ev);
                    return;
                }
                case "data": {
                    Long n;
                    synchronized (rooms) {
                        n = likes.get(room);
                    }
                    ev.addProperty("ev", "data");
                    ev.addProperty("likes", n == null ? 0 : n);
                    send(ev);
                    return;
                }
                default:
                    // chat, manage, flower, hermit, gift: the room hears them from this user
                    if (room < 0) return;
                    ev = rq.deepCopy();
                    ev.remove("op");
                    ev.addProperty("ev", op);
                    ev.addProperty("from", user);
                    ev.addProperty("fromName", nick);
                    ev.addProperty("room", room);
                    toRoom(room, ev);
            }
        }

        private void common(int id, JsonObject json) {
            if (id == CRS_USER_PROXY || id == CRS_ANCHOR_PROXY) {
                // proxy login: the room and user travel in the message itself
                if (json.has("uid")) user = json.get("uid").getAsLong();
                if (json.has("nick")) nick = json.get("nick").getAsString();
                JsonObject rs = new JsonObject();
                String key = json.has("token") ? "token" : "atoken";
                boolean ok = json.has(key) && !json.get(key).getAsString().isEmpty();
                if (ok) {
                    join(this, json.has("roomid") ? json.get("roomid").getAsInt() : 0);
                }
                rs.addProperty("res", ok ? 0 : 1);
                rs.addProperty("reason", ok ? "" : "token");
                send(RoomServer.common(CRS_PROXY_LOGIN_RS, rs));
                return;
            }
            if (id == CRS_EXIT_ROOM) {
                leave(this);
                return;
            }
            if (room < 0) return;
            if (id == CRS_GIFT_RQ) {
                gift(json);
                return;
            }
            toRoom(room, RoomServer.common(id, json));
        }

        /** A gift from the bag leaves what the bag held less what was sent. */
        private void gift(JsonObject rq) {
            int count = rq.get("useCount").getAsInt();
            int usePacket = rq.get("usePacket").getAsInt();
            long held = rq.has("beibaoNum") ? rq.get("beibaoNum").getAsLong() : 0;
            boolean ok = count > 0 && (usePacket == 0 || held >= count);
            JsonObject rs = new JsonObject();
            rs.addProperty("ret", ok ? 0 : -1);
            rs.addProperty("uid", user);
            rs.addProperty("destuid", rq.get("destUid").getAsLong());
            rs.addProperty("propid", rq.get("propid").getAsInt());
            rs.addProperty("propname", rq.get("propName").getAsString());
            rs.addProperty("usecount", ok ? count : 0);
            rs.addProperty("usebag", usePacket);
            rs.addProperty("residue", usePacket == 1 ? (int) (ok ? held - count : held) : 0);
            rs.addProperty("bagremain", usePacket == 1 ? (int) (ok ? held - count : held) : 0);
            send(RoomServer.common(CRS_GIFT_RESULT, rs));
            if (!ok) return;
            JsonObject notify = new JsonObject();
            notify.addProperty("srcUid", user);
            notify.addProperty("srcName", nick);
            notify.addProperty("destUid", rq.get("destUid").getAsLong());
            notify.addProperty("destName", nickIn(room, rq.get("destUid").getAsLong()));
            notify.addProperty("propID", rq.get("propid").getAsInt());
            notify.addProperty("propName", rq.get("propName").getAsString());
            notify.addProperty("useCount", count);
            notify.addProperty("recvCount", count);
            notify.addProperty("type", rq.get("type").getAsInt());
            toRoom(room, RoomServer.common(CRS_GIFT_NOTIFY, notify));
        }
    }
}
