// Stand-in for the quiz's game server (a game's server, not available): one quiz scene in memory, on loopback.
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the quiz's game server (the server of cn.valratia.aqsystem), which can't be had. It
 * listens on loopback and frames its messages as the quiz's AQMainLogic does: a 4-byte big-endian
 * body length, a 4-byte message number and the JSON body. It keeps one scene: its id, reward and
 * start time (what the platform's get_trivia_reward_time gives out), and the players who logged in
 * (6401, answered with 6402; the platform checks the token) and whether each is still in.
 * A test or a person puts in a question (ask): the scene begins (6403) and every player gets the
 * question (6404). An answer (6415) is taken while the question's time runs and refused as too late
 * after it (6416). When the time is up, every player hears the end of the question (6405) and the
 * counts with the right option (6407), and each player who was still in hears whether they passed
 * (6417: out on a wrong or missing answer). end() sends the scene's result (6408): how many passed,
 * the share of the reward each wins, and who they are. Chat (6411) goes to the other players (6412).
 */
public class QuizServer {
    /** The platform's word on a login: the player's nick for a valid user id and token, else null. */
    public interface Players {
        String nick(long uid, String token);
    }

    private static long nextSceneId = 1;

    public final long sceneId;
    /** The scene's reward, shared by the players who pass every question. */
    public final long reward = 100000;
    /** When the scene starts, in seconds: five minutes after the server. */
    public final long startTime = System.currentTimeMillis() / 1000 + 300;

    private final ServerSocket server;
    private final Players players;
    private final Gson gson = new Gson();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "quiz-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<Long, Player> joined = new LinkedHashMap<>();
    private boolean begun;
    private long titleCount;
    private Question current;

    private static class Player {
        DataOutputStream out;
        String nick;
        boolean in;
        int answer;
    }

    private static class Question {
        long id;
        int right;
        long deadline;
        int[] counts;
    }

    private QuizServer(ServerSocket server, Players players) {
        this.server = server;
        this.players = players;
        synchronized (QuizServer.class) {
            sceneId = nextSceneId++;
        }
    }

    /** Starts the server on a free loopback port (0) or on the given one. */
    public static QuizServer start(int port, Players players) throws IOException {
        final QuizServer quiz = new QuizServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), players);
        Thread t = new Thread(new Runnable() {
            public void run() {
                quiz.accept();
            }
        }, "quiz-server");
        t.setDaemon(true);
        t.start();
        return quiz;
    }

    /**
     * The start command: QuizServer [port] [phone:password:nick ...] starts the platform's stand-in
     * as PlatformHttpServer's own command does, with this server as its quiz, and prints the base
     * host. Then each line of the standard input is a question, "seconds|right option (from
     * 1)|subject|option|option...", and the line "end" ends the scene.
     */
    public static void main(String[] args) throws IOException {
        PlatformHttpServer platform = new PlatformHttpServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 3);
            platform.addUser(user[0], user[1], user.length > 2 ? user[2] : user[0]);
        }
        QuizServer quiz = platform.quizServer();
        System.out.println("zhibo.host=" + platform.baseHost());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.split("\\|");
            if (line.trim().equals("end")) {
                quiz.end();
            } else if (f.length > 3) {
                quiz.ask(f[2], Integer.parseInt(f[1].trim()), Integer.parseInt(f[0].trim()), Arrays.copyOfRange(f, 3, f.length));
            }
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public void stop() {
        timer.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Puts a question to every player (the first one begins the scene); its time runs for the
     * given seconds, then the results go out. right counts the options from 1.
     */
    public synchronized void ask(String subject, int right, int seconds, String... options) {
        if (!begun) {
            begun = true;
            broadcast(6403, new JsonObject());
        }
        if (current != null) {
            results(current);
        }
        final Question q = new Question();
        q.id = ++titleCount;
        q.right = right;
        q.deadline = System.currentTimeMillis() + seconds * 1000L;
        q.counts = new int[options.length];
        current = q;
        JsonObject body = new JsonObject();
        body.addProperty("title_id", q.id);
        body.addProperty("serial_title_id", q.id);
        body.addProperty("subject", subject);
        body.addProperty("time_out", seconds);
        List<Map<String, String>> answers = new ArrayList<>();
        for (String option : options) {
            answers.add(java.util.Collections.singletonMap("content", option));
        }
        body.add("answers", gson.toJsonTree(answers));
        for (Player p : joined.values()) {
            p.answer = 0;
        }
        broadcast(6404, body);
        timer.schedule(new Runnable() {
            public void run() {
                synchronized (QuizServer.this) {
                    if (current == q) {
                        results(q);
                    }
                }
            }
        }, seconds * 1000L, TimeUnit.MILLISECONDS);
    }

    /** Ends the scene (an open question first gets its results): everyone hears who passed. */
    public synchronized void end() {
        if (current != null) {
            results(current);
        }
        List<Map<String, Object>> winners = new ArrayList<>();
        for (Map.Entry<Long, Player> e : joined.entrySet()) {
            if (e.getValue().in) {
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("uid", e.getKey());
                w.put("hid", 0);
                w.put("name", e.getValue().nick);
                winners.add(w);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("answer_ok_num", winners.size());
        body.addProperty("money", "" + share(winners.size()));
        body.add("winner_list", gson.toJsonTree(winners));
        broadcast(6408, body);
    }

    private long share(int winners) {
        return winners == 0 ? 0 : reward / winners;
    }

    /** The question's time is up: its end, the counts and the right option, and each player's standing. */
    private void results(Question q) {
        current = null;
        JsonObject end = new JsonObject();
        end.addProperty("title_id", q.id);
        broadcast(6405, end);
        JsonObject counts = new JsonObject();
        counts.addProperty("title_id", q.id);
        counts.addProperty("answer", q.right);
        counts.add("counts", gson.toJsonTree(q.counts));
        broadcast(6407, counts);
        List<Player> judged = new ArrayList<>();
        int left = 0;
        for (Player p : joined.values()) {
            if (p.in) {
                judged.add(p);
                p.in = p.answer == q.right;
                left += p.in ? 1 : 0;
            }
        }
        for (Player p : judged) {
            JsonObject state = new JsonObject();
            state.addProperty("watch", p.in ? 0 : 1);
            state.addProperty("money", "" + (p.in ? share(left) : 0));
            send(p, 6417, state);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "quiz-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Long uid = null;
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                int type = in.readInt();
                in.readFully(body);
                JsonObject rq = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (type == 6401) {
                    long id = rq.get("uid").getAsLong();
                    // asked outside this server's lock: the platform answers under its own
                    String nick = players.nick(id, rq.has("token") ? rq.get("token").getAsString() : null);
                    if (login(id, nick, rq.get("scene_id").getAsLong(), out)) {
                        uid = id;
                    }
                } else if (uid != null && type == 6415) {
                    answer(uid, rq.get("title_id").getAsLong(), rq.get("answer").getAsInt());
                } else if (uid != null && type == 6411) {
                    chat(uid, rq);
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                if (uid != null && joined.get(uid).out == out) {
                    joined.get(uid).out = null; // gone until the player logs in again
                }
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A valid player of this scene joins (still in unless the questions have begun); 6402 either way. */
    private synchronized boolean login(long uid, String nick, long scene, DataOutputStream out) {
        boolean ok = nick != null && scene == sceneId;
        if (ok) {
            Player p = joined.get(uid);
            if (p == null) {
                p = new Player();
                p.in = !begun;
                joined.put(uid, p);
            }
            p.nick = nick;
            p.out = out;
        }
        JsonObject rs = new JsonObject();
        rs.addProperty("res", ok ? 0 : 1);
        rs.addProperty("answer_state", ok ? 3 : 0);
        rs.addProperty("user_count", joined.size());
        write(out, 6402, rs);
        return ok;
    }

    /** Takes an answer of a player still in while the question's time runs; else refuses it. */
    private synchronized void answer(long uid, long titleId, int answer) {
        Player p = joined.get(uid);
        Question q = current;
        JsonObject rs = new JsonObject();
        if (!p.in) {
            rs.addProperty("res", 2);
            rs.addProperty("content", "You are out of this quiz");
        } else if (q == null || q.id != titleId || p.answer != 0 || System.currentTimeMillis() > q.deadline) {
            rs.addProperty("res", 1);
            rs.addProperty("content", "Too late");
        } else {
            p.answer = answer;
            if (answer >= 1 && answer <= q.counts.length) {
                q.counts[answer - 1]++;
            }
            rs.addProperty("res", 0);
        }
        send(p, 6416, rs);
    }

    private synchronized void chat(long uid, JsonObject msg) {
        for (Map.Entry<Long, Player> e : joined.entrySet()) {
            if (e.getKey() != uid) {
                send(e.getValue(), 6412, msg);
            }
        }
    }

    private void broadcast(int type, JsonObject body) {
        for (Player p : joined.values()) {
            send(p, type, body);
        }
    }

    private void send(Player p, int type, JsonObject body) {
        if (p.out != null) {
            write(p.out, type, body);
        }
    }

    private static void write(DataOutputStream out, int type, JsonObject body) {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (out) {
                out.writeInt(bytes.length);
                out.writeInt(type);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException ignored) {
            // the player's reader ends the connection
        }
    }
}
