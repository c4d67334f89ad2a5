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
 * room (the newcomer gets the room's user list, 5664; the others hear it come in, 5653, and go,
 * 5526), sends each chat and room message to everyone in the room (a danmaku chat, type 16, as the
 * room danmaku 5661; the app's own chat line, 5555, to the others), counts likes, and answers a
 * gift (CRS 5690, paid at the platform beside it) with its result to the sender (5691), a paid gift's sender with
 * its new balance too, and the gift notice to the room (5610). An
 * anchor's (owner's) login is answered with the anchor login check (5376) too; the anchor's live
 * data request ends the show: the room hears the show's numbers (5644), with how many shows that
 * anchor has ended. Red packets: a packet sent
 * (5681) is announced to the room (5682), each grab (5683) gets its share (5684), and the last share
 * ends the packet for the room (5686). It keeps each room's connect-mic seats, and connects two
 * anchors for a PK (see mic and connect below).
 * An audio room's seats (audioMic below) reach a newcomer too (6017).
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
    private static final int CRS_RED_PACKET_RQ = 5681;
    private static final int CRS_RED_PACKET_RS = 5682;
    private static final int CRS_RED_PACKET_GRAB = 5683;
    private static final int CRS_RED_PACKET_RESULT = 5684;
    private static final int CRS_RED_PACKET_END = 5686;
    private static final int CRS_ANCHOR_LIVE_DATA = 5644;
    private static final int CRS_USER_ENTER = 5653;
    private static final int CRS_USER_LIST = 5664;
    private static final int CRS_USER_LEAVE = 5526;
    private static final int CRS_DANMU_BROADCAST = 5661;
    private static final int CRS_CHAT = 5555;
    // connect mic: a room's own seats (the anchor opens them, viewers ask, the anchor seats them)
    private static final int CRS_ANCHOR_CONNECT_RQ = 5656;
    private static final int CRS_ANCHOR_CONNECT_RS = 5657;
    private static final int CRS_MIC_START = 5464;
    private static final int CRS_USER_APPLY_MIC = 5484;
    private static final int CRS_USER_APPLY_MIC_RS = 5485;
    private static final int CRS_ANCHOR_USER_MIC_RQ = 5463;
    private static final int CRS_SORT_MIC_RQ = 5461;
    private static final int CRS_SORT_MIC_RS = 5462;
    private static final int CRS_REMOVE_SORT = 5488;
    private static final int CRS_ANCHOR_OP_MIC = 5465;
    private static final int CRS_ANCHOR_OP_MIC_RS = 5467;
    private static final int CRS_ON_MIC = 5468;
    private static final int CRS_OFF_MIC = 5469;
    private static final int CRS_ALL_MIC_CLOSE = 5466;
    private static final int CRS_STOP_MIC = 5474;
    private static final int CRS_MIC_END = 5472;
    // two anchors connected, and their PK
    private static final int CRS_CONNECT_PULL = 5663;
    private static final int CRS_CONNECT_CLOSE = 5659;
    private static final int CRS_PK_RQ = 5678;
    private static final int CRS_PK_START = 5679;
    private static final int CRS_PK_STOP = 5680;
    private static final int CRS_PK_END = 5666;
    private static final int CRS_PK_RIVAL_COIN = 5612;
    private static final int CRS_ANCHOR_COIN = 5648;
    private static final int PK_SECONDS = 300;
    // an audio room's seats
    private static final int CRS_AUDIO_MIC_RQ = 6000;
    private static final int CRS_AUDIO_MIC_RS = 6001;
    private static final int CRS_AUDIO_MIC_START = 6002;
    private static final int CRS_AUDIO_SORT_RQ = 6003;
    private static final int CRS_AUDIO_SORT_RS = 6004;
    private static final int CRS_AUDIO_SORT_NEW = 6005;
    private static final int CRS_AUDIO_OP = 6006;
    private static final int CRS_AUDIO_OP_RS = 6007;
    private static final int CRS_AUDIO_ON_MIC = 6008;
    private static final int CRS_AUDIO_MIC_INFO = 6017;

    /** The room servers running in this process, by port: the platform beside one finds it there (PlatformHttpServer.roomServer). */
    private static final Map<Integer, RoomServer> running = new HashMap<>();
    /** The platform whose users pay for the gifts sent here, or null. */
    PlatformHttpServer platform;
    private final ServerSocket server;
    private final Map<Integer, List<Client>> rooms = new HashMap<>();
    private final Map<Integer, Long> likes = new HashMap<>();
    private final Map<Integer, Integer> visits = new HashMap<>();
    /** How many shows each anchor has ended. */
    private final Map<Long, Integer> shows = new HashMap<>();
    /** Each room's connect-mic session. */
    private final Map<Integer, Mic> mics = new HashMap<>();
    /** Each audio room's seats (its type: 11 three seats, 12 five). */
    private final Map<Integer, Mic> audioMics = new HashMap<>();
    /** Anchors connected with each other (both ways), and each anchor's score while in a PK. */
    private final Map<Long, Long> links = new HashMap<>();
    private final Map<Long, Long> pkScores = new HashMap<>();

    /** A room's connect-mic session: its anchor and type, the viewers who asked, and who sits on which seat. */
    private static class Mic {
        long anchor;
        int type;
        final List<Long> queue = new ArrayList<>();
        final Map<Integer, Long> seats = new HashMap<>();
    }
    private int tokens;
    /** Red packets by id: sender, room, total, shares, and who grabbed how much. */
    private final Map<Long, RedPacket> packets = new HashMap<>();

    private static class RedPacket {
        long sender, sum, robbed;
        int room, num;
        String senderName;
        final Map<Long, Long> grabs = new HashMap<>();
    }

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
        synchronized (running) {
            running.put(rs.getPort(), rs);
        }
        return rs;
    }

    /** The room server running on the port, or null. */
    static RoomServer at(int port) {
        synchronized (running) {
            return running.get(port);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public void stop() {
        synchronized (running) {
            running.remove(getPort());
        }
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
            if (!c.owner) visits.put(room, visits.containsKey(room) ? visits.get(room) + 1 : 1);
            c.room = room;
            c.token = ++tokens;
        }
    }

    /** A newcomer gets the room's user list (5664); the others hear that it came in (5653). */
    private void announceEnter(Client c) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        List<Client> others = new ArrayList<>();
        synchronized (rooms) {
            List<Client> in = rooms.get(c.room);
            if (in == null) return;
            for (Client o : in) {
                list.add(o.asUser());
                if (o != c) others.add(o);
            }
        }
        JsonObject rs = new JsonObject();
        rs.add("ulist", list);
        c.send(common(CRS_USER_LIST, rs));
        JsonObject seats = audioSeats(c.room);
        if (seats != null) c.send(common(CRS_AUDIO_MIC_INFO, seats));
        for (Client o : others) {
            o.send(common(CRS_USER_ENTER, c.asUser()));
        }
    }

    /** Takes the client out of its room; those left hear that it went (5526). */
    private void leave(Client c) {
        int room;
        int count;
        synchronized (rooms) {
            room = c.room;
            List<Client> clients = rooms.get(room);
            boolean was = clients != null && clients.remove(c);
            c.room = -1;
            if (!was) return;
            count = clients.size();
        }
        JsonObject rs = new JsonObject();
        rs.addProperty("srcUid", c.user);
        rs.addProperty("roomid", room);
        rs.addProperty("count", count);
        toRoom(room, common(CRS_USER_LEAVE, rs));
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

    /** The client of a user in any room (an anchor in its own room), or null. */
    private Client client(long user) {
        synchronized (rooms) {
            for (List<Client> in : rooms.values()) {
                for (Client c : in) {
                    if (c.user == user) return c;
                }
            }
        }
        return null;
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

    /** An audio room's seats as the room hears them (6017): who sits where and who waits; null without a session. */
    private JsonObject audioSeats(int room) {
        synchronized (rooms) {
            Mic m = audioMics.get(room);
            if (m == null) return null;
            JsonObject info = new JsonObject();
            info.addProperty("conMicState", 3);
            info.addProperty("micType", m.type);
            info.addProperty("commonId", "room" + room);
            com.google.gson.JsonArray seats = new com.google.gson.JsonArray();
            for (Map.Entry<Integer, Long> seat : m.seats.entrySet()) {
                JsonObject u = new JsonObject();
                u.addProperty("uid", seat.getValue());
                u.addProperty("nickName", nickIn(room, seat.getValue()));
                JsonObject s = new JsonObject();
                s.addProperty("index", seat.getKey());
                s.add("userInfo", u);
                seats.add(s);
            }
            info.add("micInfo", seats);
            com.google.gson.JsonArray queue = new com.google.gson.JsonArray();
            for (long uid : m.queue) {
                JsonObject u = new JsonObject();
                u.addProperty("uid", uid);
                u.addProperty("nickName", nickIn(room, uid));
                queue.add(u);
            }
            info.add("sortList", queue);
            return info;
        }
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
        boolean owner;
        long since;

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

        /** This user as the room's user list holds it. */
        JsonObject asUser() {
            JsonObject u = new JsonObject();
            u.addProperty("uid", user);
            u.addProperty("name", nick);
            u.addProperty("pl1", 1);
            u.addProperty("pl2", 1);
            return u;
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
                    owner = rq.get("owner").getAsBoolean();
                    since = System.currentTimeMillis();
                    join(this, rq.get("room").getAsInt());
                    ev.addProperty("ev", "login");
                    ev.addProperty("token", token);
                    ev.addProperty("state", 3);
                    ev.addProperty("room", room);
                    ev.addProperty("ip", socket.getInetAddress().getHostAddress());
                    ev.addProperty("owner", rq.get("owner").getAsBoolean());
                    send(ev);
                    announceEnter(this);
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
                    Integer seen;
                    synchronized (rooms) {
                        n = likes.get(room);
                        seen = visits.get(room);
                    }
                    ev.addProperty("ev", "data");
                    ev.addProperty("likes", n == null ? 0 : n);
                    send(ev);
                    if (owner && room >= 0) {
                        // the show ends: its visits, likes and seconds live (no fans or ranks kept here)
                        JsonObject end = new JsonObject();
                        end.addProperty("audience", String.valueOf(seen == null ? 0 : seen));
                        end.addProperty("liketimes", String.valueOf(n == null ? 0 : n));
                        end.addProperty("activetime", (int) ((System.currentTimeMillis() - since) / 1000));
                        end.addProperty("newfans", "0");
                        int times;
                        synchronized (rooms) {
                            times = (shows.containsKey(user) ? shows.get(user) : 0) + 1;
                            shows.put(user, times);
                        }
                        end.addProperty("showtimes", String.valueOf(times));
                        toRoom(room, RoomServer.common(CRS_ANCHOR_LIVE_DATA, end));
                    }
                    return;
                }
                case "chat":
                    if (room >= 0 && rq.get("type").getAsInt() == 16) {
                        danmu(rq.get("text").getAsString());
                        return;
                    }
                    // fall through: a plain chat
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

        /** A danmaku chat: the room hears it as a room danmaku (distype 3). */
        private void danmu(String text) {
            JsonObject danmu = new JsonObject();
            danmu.addProperty("distype", 3);
            danmu.addProperty("fid", user);
            danmu.addProperty("fname", nick);
            danmu.addProperty("gcontent", text);
            toRoom(room, RoomServer.common(CRS_DANMU_BROADCAST, danmu));
        }

        /**
         * The app's chat line (CrsChatRQRS, 5555): a danmaku (type 16) as the room danmaku; any other
         * reaches the others in the room as the chat they hear from a user (the sender shows its own copy).
         */
        private void chat(JsonObject rq) {
            if (rq.get("type").getAsInt() == 16) {
                danmu(rq.get("chatmsg").getAsString());
                return;
            }
            JsonObject ev = new JsonObject();
            ev.addProperty("ev", "chat");
            ev.addProperty("type", rq.get("type").getAsInt());
            ev.addProperty("to", rq.get("destUid").getAsLong());
            ev.addProperty("text", rq.get("chatmsg").getAsString());
            ev.addProperty("from", user);
            ev.addProperty("fromName", nick);
            ev.addProperty("room", room);
            List<Client> others;
            synchronized (rooms) {
                others = new ArrayList<>(rooms.get(room));
            }
            others.remove(this);
            for (Client c : others) {
                c.send(ev);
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
                if (ok) announceEnter(this);
                return;
            }
            if (id == CRS_EXIT_ROOM) {
                leave(this);
                return;
            }
            if (room < 0) return;
            if (mic(id, json) || audioMic(id, json) || connect(id, json)) {
                return;
            }
            if (id == CRS_GIFT_RQ) {
                gift(json);
                return;
            }
            if (id == CRS_CHAT) {
                chat(json);
                return;
            }
            if (id == CRS_RED_PACKET_RQ) {
                sendRedPacket(json);
                return;
            }
            if (id == CRS_RED_PACKET_GRAB) {
                grabRedPacket(json);
                return;
            }
            toRoom(room, RoomServer.common(id, json));
        }

        /**
         * The room's seats: the anchor opens them (5656 without another anchor: its answer, 5657,
         * and the room hears the start, 5464); a viewer's ask before that (5484, answered 5485) or
         * during the session (5461, answered 5462) joins the queue and reaches the anchor (as 5484,
         * or 5463); the anchor seats one (op 2: the room hears 5468), turns one away (op 7: that
         * viewer hears 5488), takes one off (op 3: 5469) or closes all (op 5: 5466), each answered
         * (5467); a user who stops (5474) and the end of the session (5472) reach the room.
         */
        private boolean mic(int id, JsonObject json) {
            JsonObject rs = new JsonObject();
            synchronized (rooms) {
                Mic m = mics.get(room);
                switch (id) {
                    case CRS_ANCHOR_CONNECT_RQ:
                        if (json.has("destAnchor") && json.get("destAnchor").getAsLong() != 0) return false;
                        m = new Mic();
                        m.anchor = user;
                        m.type = json.get("micType").getAsInt();
                        mics.put(room, m);
                        rs.addProperty("res", 1);
                        rs.addProperty("anchor", user);
                        rs.addProperty("micType", m.type);
                        rs.addProperty("commonId", "room" + room);
                        rs.addProperty("pushUrl", "");
                        send(RoomServer.common(CRS_ANCHOR_CONNECT_RS, rs));
                        toRoom(room, RoomServer.common(CRS_MIC_START, rs));
                        return true;
                    case CRS_USER_APPLY_MIC:
                    case CRS_SORT_MIC_RQ: {
                        // an ask before the anchor opened the seats asks the anchor to take the viewer on
                        boolean apply = id == CRS_USER_APPLY_MIC;
                        if (m == null) {
                            m = new Mic();
                            mics.put(room, m);
                        }
                        int res = m.queue.contains(user) || m.seats.containsValue(user) ? (apply ? -5 : -2) : 0;
                        rs.addProperty("res", res);
                        rs.addProperty("uid", user);
                        if (apply) rs.addProperty("anchor", json.get("anchor").getAsLong());
                        send(RoomServer.common(apply ? CRS_USER_APPLY_MIC_RS : CRS_SORT_MIC_RS, rs));
                        Client anchor = apply ? client(json.get("anchor").getAsLong()) : client(m.anchor);
                        if (res == 0) {
                            m.queue.add(user);
                            if (anchor != null && apply) {
                                anchor.send(RoomServer.common(id, json));
                            } else if (anchor != null) {
                                JsonObject rq = new JsonObject();
                                rq.addProperty("uid", user);
                                rq.addProperty("nickName", nick);
                                rq.addProperty("photo", 0);
                                anchor.send(RoomServer.common(CRS_ANCHOR_USER_MIC_RQ, rq));
                            }
                        }
                        return true;
                    }
                    case CRS_ANCHOR_OP_MIC: {
                        int op = json.get("opType").getAsInt();
                        long who = json.has("bOpUid") ? json.get("bOpUid").getAsLong() : 0;
                        int seat = 0;
                        boolean ok = m != null;
                        if (ok && op == 2) {
                            ok = m.queue.remove(who);
                            seat = 1;
                            while (m.seats.containsKey(seat)) seat++;
                            if (ok) m.seats.put(seat, who);
                        } else if (ok && op == 7) {
                            ok = m.queue.remove(who);
                            Client turned = client(who);
                            if (ok && turned != null) {
                                JsonObject notice = new JsonObject();
                                notice.addProperty("opType", op);
                                notice.addProperty("opUid", user);
                                notice.addProperty("anchor", user);
                                turned.send(RoomServer.common(CRS_REMOVE_SORT, notice));
                            }
                        } else if (ok && op == 3) {
                            ok = m.seats.values().remove(who);
                        }
                        rs.addProperty("res", ok ? 0 : -1);
                        rs.addProperty("uid", user);
                        rs.addProperty("opType", op);
                        rs.addProperty("anchor", user);
                        rs.addProperty("opUid", user);
                        rs.addProperty("bOpUid", who);
                        rs.addProperty("micIndex", seat);
                        send(RoomServer.common(CRS_ANCHOR_OP_MIC_RS, rs));
                        if (!ok) return true;
                        JsonObject notice = new JsonObject();
                        if (op == 2) {
                            notice.addProperty("uid", who);
                            notice.addProperty("micIndex", seat);
                            notice.addProperty("name", nickIn(room, who));
                            notice.addProperty("commonId", "room" + room);
                            notice.addProperty("pushUrl", "");
                            toRoom(room, RoomServer.common(CRS_ON_MIC, notice));
                        } else if (op == 3) {
                            notice.addProperty("uid", who);
                            notice.addProperty("anchor", user);
                            notice.addProperty("opUid", user);
                            notice.addProperty("opType", op);
                            toRoom(room, RoomServer.common(CRS_OFF_MIC, notice));
                        } else if (op == 5) {
                            notice.addProperty("opType", op);
                            notice.addProperty("anchor", user);
                            notice.addProperty("opUid", user);
                            notice.addProperty("bState", json.has("bState") && json.get("bState").getAsBoolean());
                            toRoom(room, RoomServer.common(CRS_ALL_MIC_CLOSE, notice));
                        }
                        return true;
                    }
                    case CRS_STOP_MIC:
                        if (m != null) m.seats.values().remove(json.get("uid").getAsLong());
                        toRoom(room, RoomServer.common(id, json));
                        return true;
                    case CRS_MIC_END:
                        mics.remove(room);
                        toRoom(room, RoomServer.common(id, json));
                        return true;
                    default:
                        return false;
                }
            }
        }

        /**
         * An audio room's seats: the anchor opens them (6000: its answer 6001, the room hears
         * 6002); a listener's ask (6003, answered 6004) joins the queue, and the room (the
         * anchor's queue list) hears it (6005); the anchor seats one (6006 op 2, answered 6007)
         * on the first free seat and the room hears it (6008). After each the room hears the
         * seats (6017).
         */
        private boolean audioMic(int id, JsonObject json) {
            JsonObject rs = new JsonObject();
            synchronized (rooms) {
                Mic m = audioMics.get(room);
                if (id == CRS_AUDIO_MIC_RQ) {
                    m = new Mic();
                    m.type = json.get("micType").getAsInt();
                    audioMics.put(room, m);
                    rs.addProperty("res", 1);
                    rs.addProperty("anchor", user);
                    rs.addProperty("micType", m.type);
                    rs.addProperty("onMicMode", json.get("onMicMode").getAsInt());
                    rs.addProperty("commonId", "room" + room);
                    rs.addProperty("pushUrl", "");
                    send(RoomServer.common(CRS_AUDIO_MIC_RS, rs));
                    toRoom(room, RoomServer.common(CRS_AUDIO_MIC_START, rs));
                } else if (id == CRS_AUDIO_SORT_RQ && m != null && !m.queue.contains(user) && !m.seats.containsValue(user)) {
                    m.queue.add(user);
                    rs.addProperty("uid", user);
                    send(RoomServer.common(CRS_AUDIO_SORT_RS, rs));
                    rs.addProperty("nickName", nick);
                    toRoom(room, RoomServer.common(CRS_AUDIO_SORT_NEW, rs));
                } else if (id == CRS_AUDIO_OP && m != null && json.get("opType").getAsInt() == 2
                        && m.seats.size() < (m.type == 12 ? 5 : 3) && m.queue.remove(json.get("bOpUid").getAsLong())) {
                    long who = json.get("bOpUid").getAsLong();
                    int seat = 1;
                    while (m.seats.containsKey(seat)) seat++;
                    m.seats.put(seat, who);
                    rs.addProperty("res", 0);
                    rs.addProperty("uid", who);
                    rs.addProperty("anchor", user);
                    rs.addProperty("nickName", nickIn(room, who));
                    rs.addProperty("micIndex", seat);
                    rs.addProperty("opType", 2);
                    rs.addProperty("opUid", user);
                    send(RoomServer.common(CRS_AUDIO_OP_RS, rs));
                    rs.addProperty("commonId", "room" + room);
                    rs.addProperty("pushUrl", "");
                    rs.addProperty("opType", 0);
                    toRoom(room, RoomServer.common(CRS_AUDIO_ON_MIC, rs));
                } else {
                    return false;
                }
                toRoom(room, RoomServer.common(CRS_AUDIO_MIC_INFO, audioSeats(room)));
                return true;
            }
        }

        /**
         * Two anchors: an invitation (5656 naming the other anchor) reaches that anchor; its answer
         * (5657) reaches the one who asked, and when it accepts, both rooms hear the other anchor's
         * stream (5663). Either may end it (5659, to both rooms). A PK: the ask (5678) reaches the
         * other anchor, whose yes starts it in both rooms (5679, with its seconds); gifts to either
         * anchor then count (each room hears its anchor's score, 5648, and the rival's, 5612); the
         * stop (5680) ends it with each room's result (5666).
         */
        private boolean connect(int id, JsonObject json) {
            switch (id) {
                case CRS_ANCHOR_CONNECT_RQ: {
                    Client other = client(json.get("destAnchor").getAsLong());
                    JsonObject rq = new JsonObject();
                    rq.addProperty("micType", json.get("micType").getAsInt());
                    rq.addProperty("anchor", user);
                    rq.addProperty("destAnchor", user);
                    rq.addProperty("destRoom", room);
                    rq.addProperty("name", nick);
                    rq.addProperty("photo", 0);
                    rq.addProperty("commonId", "link" + user);
                    rq.addProperty("pushUrl", "");
                    if (other != null) {
                        other.send(RoomServer.common(CRS_ANCHOR_CONNECT_RQ, rq));
                    } else {
                        rq.addProperty("res", -1);
                        send(RoomServer.common(CRS_ANCHOR_CONNECT_RS, rq));
                    }
                    return true;
                }
                case CRS_ANCHOR_CONNECT_RS: {
                    long asker = json.get("anchor").getAsLong();
                    Client other = client(asker);
                    int res = json.get("res").getAsInt();
                    if (other == null) return true;
                    JsonObject rs = new JsonObject();
                    rs.addProperty("res", res);
                    rs.addProperty("anchor", user);
                    rs.addProperty("name", nick);
                    rs.addProperty("photo", 0);
                    rs.addProperty("micType", 1);
                    rs.addProperty("commonId", "link" + asker);
                    rs.addProperty("pushUrl", "");
                    other.send(RoomServer.common(CRS_ANCHOR_CONNECT_RS, rs));
                    if (res == 1) {
                        synchronized (rooms) {
                            links.put(asker, user);
                            links.put(user, asker);
                        }
                        toRoom(other.room, pull(asker, this, 1));
                        toRoom(room, pull(user, other, 0));
                    }
                    return true;
                }
                case CRS_CONNECT_CLOSE:
                case CRS_PK_RQ:
                case CRS_PK_START:
                case CRS_PK_STOP:
                    break;
                default:
                    return false;
            }
            Client other;
            synchronized (rooms) {
                Long linked = links.get(user);
                other = linked == null ? null : client(linked);
                if (other == null) return true;
                if (id == CRS_CONNECT_CLOSE) {
                    links.remove(user);
                    links.remove(other.user);
                    pkScores.remove(user);
                    pkScores.remove(other.user);
                }
            }
            switch (id) {
                case CRS_CONNECT_CLOSE:
                    toRoom(room, RoomServer.common(id, json));
                    toRoom(other.room, RoomServer.common(id, json));
                    break;
                case CRS_PK_RQ:
                    other.send(RoomServer.common(id, json));
                    break;
                case CRS_PK_START: {
                    JsonObject rs = new JsonObject();
                    int res = json.get("res").getAsInt();
                    rs.addProperty("res", res);
                    rs.addProperty("anchor", other.user);
                    rs.addProperty("destAnchor", user);
                    rs.addProperty("pkTime", PK_SECONDS);
                    if (res == 1) {
                        synchronized (rooms) {
                            pkScores.put(user, 0L);
                            pkScores.put(other.user, 0L);
                        }
                        toRoom(room, RoomServer.common(id, rs));
                        toRoom(other.room, RoomServer.common(id, rs));
                    } else {
                        other.send(RoomServer.common(id, rs));
                    }
                    break;
                }
                case CRS_PK_STOP: {
                    long mine;
                    long theirs;
                    synchronized (rooms) {
                        Long a = pkScores.remove(user);
                        Long b = pkScores.remove(other.user);
                        if (a == null || b == null) return true;
                        mine = a;
                        theirs = b;
                    }
                    toRoom(room, RoomServer.common(CRS_PK_END, pkEnd(user, mine, theirs)));
                    toRoom(other.room, RoomServer.common(CRS_PK_END, pkEnd(other.user, theirs, mine)));
                    break;
                }
            }
            return true;
        }

        /** What a room hears when its anchor is connected with the other: the other's stream. */
        private JsonObject pull(long anchor, Client other, int asked) {
            JsonObject rs = new JsonObject();
            rs.addProperty("anchor", anchor);
            rs.addProperty("destAnchor", other.user);
            rs.addProperty("destName", other.nick);
            rs.addProperty("photo", 0);
            rs.addProperty("url", "");
            rs.addProperty("isActive", asked);
            return RoomServer.common(CRS_CONNECT_PULL, rs);
        }

        /** A PK's end as one anchor's room hears it: 1 a win, 0 a loss, 2 a draw. */
        private JsonObject pkEnd(long anchor, long exp, long destExp) {
            JsonObject rs = new JsonObject();
            rs.addProperty("anchor", anchor);
            rs.addProperty("exp", exp);
            rs.addProperty("destExp", destExp);
            rs.addProperty("result", exp > destExp ? 1 : exp < destExp ? 0 : 2);
            return rs;
        }

        /** A red packet into the room (5682 to all): at least one coin a share; the room hears its id. */
        private void sendRedPacket(JsonObject rq) {
            RedPacket p = new RedPacket();
            p.sender = user;
            p.senderName = nick;
            p.room = room;
            p.sum = rq.get("redPacketSumMoney").getAsLong();
            p.num = rq.get("redPacketNum").getAsInt();
            JsonObject rs = new JsonObject();
            rs.addProperty("redPacketSenderId", user);
            boolean ok = p.num > 0 && p.sum >= p.num;
            rs.addProperty("err_code", ok ? 0 : -1);
            if (!ok) {
                send(RoomServer.common(CRS_RED_PACKET_RS, rs));
                return;
            }
            long id;
            synchronized (packets) {
                id = packets.size() + 1;
                packets.put(id, p);
            }
            rs.addProperty("bigRedPacketId", id);
            toRoom(room, RoomServer.common(CRS_RED_PACKET_RS, rs));
        }

        /**
         * A grab (5684 to the grabber): equal shares, the last takes the rest; -311 when none is left,
         * -315 for a packet the server doesn't hold, -1 for a second grab. The last share ends it (5686 to the room).
         */
        private void grabRedPacket(JsonObject rq) {
            JsonObject rs = new JsonObject();
            JsonObject end = null;
            synchronized (packets) {
                RedPacket p = packets.get(rq.get("bigRedPacketId").getAsLong());
                int code = p == null || p.room != room ? -315 : p.grabs.size() >= p.num ? -311 : p.grabs.containsKey(user) ? -1 : 0;
                rs.addProperty("err_code", code);
                if (p != null) {
                    rs.addProperty("redPacketSenderId", p.sender);
                    rs.addProperty("redPacketSenderName", p.senderName);
                    rs.addProperty("senderHeaderImage", "0");
                }
                if (code == 0) {
                    long share = p.grabs.size() == p.num - 1 ? p.sum - p.robbed : p.sum / p.num;
                    p.grabs.put(user, share);
                    p.robbed += share;
                    rs.addProperty("robpoint", share);
                    if (p.grabs.size() == p.num) {
                        end = new JsonObject();
                        end.addProperty("redPacketSenderId", p.sender);
                        end.addProperty("redPacketSumMoney", p.sum);
                        end.addProperty("alreadyRobNum", p.grabs.size());
                        end.addProperty("alreadyRobMoney", p.robbed);
                        end.addProperty("redPacketResidueSumMoney", p.sum - p.robbed);
                    }
                }
            }
            send(RoomServer.common(CRS_RED_PACKET_RESULT, rs));
            if (end != null) {
                toRoom(room, RoomServer.common(CRS_RED_PACKET_END, end));
            }
        }

        /**
         * A gift from the bag leaves what the bag held less what was sent; any other is paid at the
         * platform (price x count from the sender's balance), refused when the balance is short.
         * The sender hears ret 1 when it went (BeibaoGift shows any other ret as a failure).
         */
        private void gift(JsonObject rq) {
            int count = rq.get("useCount").getAsInt();
            int usePacket = rq.get("usePacket").getAsInt();
            long held = rq.has("beibaoNum") ? rq.get("beibaoNum").getAsLong() : 0;
            boolean paid = usePacket == 0 && platform != null;
            long balance = paid ? platform.payGift(user, rq.get("propid").getAsInt(), count) : -1;
            boolean ok = count > 0 && (usePacket == 0 ? platform == null || balance >= 0 : held >= count);
            JsonObject rs = new JsonObject();
            rs.addProperty("ret", ok ? 1 : -1);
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
            if (paid) {
                // the sender hears its balance as the platform now holds it
                JsonObject ev = new JsonObject();
                ev.addProperty("ev", "balance");
                ev.addProperty("balance", balance);
                send(ev);
            }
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
            // in a PK the gift counts for the anchor it went to: its room and the rival's hear the score
            long dest = rq.get("destUid").getAsLong();
            Client rival;
            long score;
            synchronized (rooms) {
                Long had = pkScores.get(dest);
                Long linked = links.get(dest);
                if (had == null || linked == null) return;
                score = had + count;
                pkScores.put(dest, score);
                rival = client(linked);
            }
            JsonObject own = new JsonObject();
            own.addProperty("srcUser", user);
            own.addProperty("exp", score);
            own.addProperty("atotal", String.valueOf(score));
            toRoom(room, RoomServer.common(CRS_ANCHOR_COIN, own));
            if (rival != null) {
                JsonObject other = new JsonObject();
                other.addProperty("anchorid", dest);
                other.addProperty("exp", score);
                toRoom(rival.room, RoomServer.common(CRS_PK_RIVAL_COIN, other));
            }
        }
    }
}
