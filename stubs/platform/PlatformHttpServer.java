// Stand-in for the live platform's HTTP side (not available): users, anchors, follows and orders in memory, on loopback.
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Stand-in for the live platform's HTTP side, which can't be had. It listens on loopback and keeps
 * its users (phone, password, token, balance), anchors and their rooms, follows and recharge
 * orders in memory; every answer is computed from the request, in the shape that the app's
 * parsers read. The app reaches it through ZhiboContext.setBaseHost("http://127.0.0.1:" + port())
 * (or the system property zhibo.host): the subdomain is then the first path segment ("api", and
 * "live" for the switches).
 * <p>
 * Served: phone and password login (the password comes RSA-encrypted with the public key in
 * res/raw/url_rsa_public_key.pem, whose private half this server holds), the start's login with the
 * stored token, the remote switches, the home tab's anchor
 * lists (hot and new), follow and unfollow, the follow check and counts, the balance, the daily sign-in (task and sign,
 * once a day, coins to the balance), the backpack list, the anchor's room on the room server
 * (roomServer()), the recharge order, the profile edit, the SMS code (smsCode() reads what the phone got),
 * the password reset and the register with it, the gift dialog's shop (goods, and buying a card for a
 * term from the balance), using a card of the backpack on oneself (its effect runs longer), a user's
 * waiting system messages (addMessage), the login by user id with the server time, the signed-in
 * user's first password, user search (by id or nick) and the fans list; the home tab's tabs, the
 * pay page's pay type (payType), a card given to another user, the danmaku prices, the room's
 * activity list and family list, the remote switches (switches; INSIDE_SG while there are in-room
 * games) and the game list (addGame), the splash ads (addSplashAd), kid mode's password and state
 * per user, find password (image code, SMS code, new password), the stickers and their packages, and
 * a user's profile (its family; the bound phone to the user themself). Payment is not rebuilt: an
 * order stays unpaid until a test calls markPaid().
 */
public class PlatformHttpServer {
    /** Anchors a list page holds. */
    public static final int PAGE_SIZE = 20;
    /** The salt of the recharge order's sign, as the app writes it. */
    private static final String ORDER_SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String PID = "161";
    /** The salts of the sign-in task's and the sign-in's signs, as the app (SignDialog) writes them. */
    private static final String SIGN_TASK_SALT = "YOUR_SIGN_TASK_SALT";
    private static final String SIGN_IN_SALT = "YOUR_SIGN_IN_SALT";
    /** Coins the n-th sign-in of a week gives (gift_type 1). */
    private static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};

    /** The private half of the key in res/raw/url_rsa_public_key.pem (PKCS#8, Base64). */
    private static final String PRIVATE_KEY =
            "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDSwGMVpCR4Fki90XQqmeSiQW0NPArFIP6wOyaaXdT3xqwW" +
            "innyhJg3PNGt07WOZ1oGqsKXNjxYVplqSHhIBz6YvZ6tsfqK5jE6dLWOftOcLtHP6d8EaoRjsA/+Oco5srW5BWA+uX3h8Mmh" +
            "IB4Se/gFQEqE77gz/TXzVSn7jy/weTDh+GlFsNM8884GB+A5kcnAUwv2yyZoo/Qp5urJHMO3TFoL2MbAMBFe9rsmO3iRAqbs" +
            "KD5LnNLNcUmsG7RckyOUlyzfneS5F8ia9WTzXC4+aeZgVQHXtxEhzeA/TCi1MtCJxefP9DqMaS1R7JU4GoU6+OTOJKyBA67D" +
            "CUGuK1KVAgMBAAECggEAKr2fmqT2THBggjZ3M6iQKKPSJOv3VzEw1ba5RncfGLzu64db4eYoJJOuBm24FVA6fr2kxxvVsyik" +
            "5lwaIKlvdXSHOLyujfrPIwbGR0bLTZJlNKA+fVvIy5rKM4muzHLEzegcM7xUnjzB925XCvKfQxldw4YGOmzwww+TexP36fGb" +
            "qyjYrYx2WGT11J9QcxWf9Y24quPXXv40JzVZyiS/c+MOFNtxIOliziVvtlTd+cMddyGojTLlNeBfzZSi9ZowZx0+CxQbr1gC" +
            "7hDW7vQqGOhUne0injagDyF9w6Nb9mTBXurSs4ws8P4lUmYTbNh9magHBMSPPlVWZ6GdU3oGwQKBgQD2TZR2L0XHeKzHulWG" +
            "ia/r+zk06mTAFodYPohosZdhWSAD/z2GCNZlB4q9aYGn6mCBbhxwLyHNYStLhP5tzI4V7cPKm3DOYSyRcUbCmeIrS3X+Fz1U" +
            "lQLTYy9lj6FZXTjcjpbpGxuTYt+T3VhN9LDhhTs/T74cHcZ0Y3Uq23veRQKBgQDbDH45k2as/D6VeM2zJb1ncfnXzp6jIaO+" +
            "FKy1X/Oub+wU3wZEnpIOWevPl4poTRYm6batSwHDq3U/HxzNjzU5sjJWm20drFim7w4/Hrprelm2M5oQd9JXU/96/exEXCRo" +
            "v6TD1lMWMxbfupX6C//7xOMiioYm71Vn41f51UxQEQKBgQC/rlKaw2FfwmdcrIPAx0i0sverWbr8zsuX/lp0d7ki1pSW572+" +
            "oQQQ7hSoIgL4Zeui7smM+PEqf7OM+zxywN3W7QoRlHTu+CsSKYDzE4UzQm/aRcXCHJFtZ2RMesIL5QPKieGiGimUwz7SOVFu" +
            "ob5CVEhuliWShg2bKIfXyaYVrQKBgQCanw32rGK81u2CaxygSZKSE7Utra7zLgq8YTGscge76Us3TFrLUzd8I+M9zRWpHEj3" +
            "vN/zIVAkg8ImhVq6i00h5fR8iAgU+xQ0+egPjCxBM8NhxrkIyNvUQvnDIryFYJley3CNwJszv2p1EOtO7uuKF+fQ+QFLOIQL" +
            "6kGum+7bUQKBgQC/oHZyEUqLscrjYJZhVNjDPLCS1u2vsOhonr56KpaUwW2J3andZIm7UItU2gSGzRyRJSmwccvg+H8bqWWn" +
            "tyvV/0hnXO6vMz5HErGFX5KBc5y4Xd3vHaQeM7fDMgIFsVuRb7P8ikBrCARzRIiK2Df6W2wtlHKtbHE0dyyQQEg1MA==";

    public static class User {
        public final long id;
        public final String phone;
        String password;
        public String nick;
        /** The profile as the edit page sends it: user_sex "0" man, "1" woman; user_birth; user_intro. */
        public String sex = "0", birth = "", intro = "";
        /** The phone bound to the account (at first the login phone), or null. */
        public String boundPhone;
        /** The phone confirmed by the real-name step (RzDialog), or null. */
        public String realNamePhone;
        public String token;
        public long balance;
        /** Daily sign-ins so far, and the day (yyyyMMdd) of the last one. */
        public int signCount;
        String signedDay;
        final Set<Long> follows = new HashSet<>();
        /** The backpack: gift id to how many of that gift the user holds, and the cards held as the server lists them. */
        public final Map<Integer, Integer> bag = new LinkedHashMap<>();
        /** The effects (VIP levels, rides) the user has, by effect id, with when each runs out (seconds). */
        public final Map<Integer, Long> effects = new HashMap<>();
        public final List<Map<String, Object>> cards = new ArrayList<>();
        /** System messages kept for the user, as MPSService's offline fetch reads them. */
        final List<Map<String, Object>> messages = new ArrayList<>();

        User(long id, String phone, String password, String nick) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.nick = nick;
            this.boundPhone = phone.isEmpty() ? null : phone;
        }
    }

    public static class Anchor {
        public final User user;
        public final int roomId;
        public String title;
        public int audience;
        public boolean live = true;
        /** The anchor's family (0: none), as the room's family list shows it. */
        public int familyId;
        public String familyName = "";
        /** The city the list shows under the anchor, as the server sends it (null: none). */
        public String pos;
        final long order;

        Anchor(User user, int roomId, String title, int audience, long order) {
            this.user = user;
            this.roomId = roomId;
            this.title = title;
            this.audience = audience;
            this.order = order;
        }
    }

    public static class Order {
        public final String id;
        public final long userId;
        public final long coins;
        public final String sku;
        public boolean paid;

        Order(String id, long userId, long coins, String sku) {
            this.id = id;
            this.userId = userId;
            this.coins = coins;
            this.sku = sku;
        }
    }

    /** The app update the remote switches announce (control switch i: the package key, t: the update), or null. */
    private Map<String, String> update;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Anchor> anchors = new LinkedHashMap<>();
    /** The anchors the home list's special-anchor header plays, in order (none: the header stays hidden). */
    public final List<Anchor> specialAnchors = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The last SMS code sent to each phone, with its type ("1" register, "3" password reset). */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final PrivateKey privateKey;
    private HttpServer server;
    // user and room ids are unique in the process, as a platform's are: never handed out twice
    private static long nextUserId = 10001;
    private static int nextRoomId = 501;
    private long nextOrder = 1;
    private int nextCardId = 1;
    private String roomHost;
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private final List<Map<String, Object>> speechBackgrounds = new ArrayList<>();
    /** The shop's goods (rides and VIP cards), by effect id, each with its price tiers. */
    private final Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
    private int roomPort;

    public PlatformHttpServer() {
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts listening on a free loopback port (0) or on the given one. */
    public synchronized PlatformHttpServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/live/list/effect/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith(".zip")) {
                    serveStickerPackage(exchange);
                } else {
                    serve(exchange);
                }
            }
        });
        server.createContext("/api/userinfo/captcha.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveCaptcha(exchange);
            }
        });
        server.start();
        return this;
    }

    /**
     * The start command: PlatformHttpServer [port] [phone:password:nick ...] serves on loopback
     * (port 0 or none: any free port) with those users, and prints the base host to hand to the app
     * as the system property zhibo.host. It runs until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        PlatformHttpServer server = new PlatformHttpServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 3);
            server.addUser(user[0], user[1], user.length > 2 ? user[2] : user[0]);
        }
        System.out.println("zhibo.host=" + server.baseHost());
    }

    public void stop() {
        // not under the lock: stop waits for the dispatcher, which may be waiting for the lock in route
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base host to hand to ZhiboContext.setBaseHost. */
    public String baseHost() {
        return "http://127.0.0.1:" + port();
    }

    // ---- state, for tests and the start command ----

    public synchronized User addUser(String phone, String password, String nick) {
        User user = new User(nextUserId++, phone, password, nick);
        users.put(user.id, user);
        return user;
    }

    public synchronized Anchor addAnchor(String nick, String title, int audience) {
        return addAnchor(addUser("", null, nick), title, audience);
    }

    /** Makes a user (one who signs in) an anchor with a room, as the platform's anchor sign-up does. */
    public synchronized Anchor addAnchor(User user, String title, int audience) {
        Anchor anchor = new Anchor(user, nextRoomId++, title, audience, anchors.size());
        anchors.put(user.id, anchor);
        return anchor;
    }

    /** A system message for the user (SystemMessage's fields), kept until the app fetches it. */
    public synchronized void addMessage(long userId, String id, String type, String title, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("sys_msg_time", "" + System.currentTimeMillis());
        message.put("sys_msg_id", id);
        message.put("sys_msg_type", type);
        message.put("sys_msg_title", title);
        message.put("sys_msg_content", content);
        users.get(userId).messages.add(message);
    }

    /** An activity the rooms' banners show: its banner image and its page. */
    public synchronized void addActivity(String logoUrl, String pageUrl) {
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("logourl", logoUrl);
        activity.put("pageurl", pageUrl);
        activities.add(activity);
    }

    /** A gift of the shop, as the gift list (GiftMananger) reads it. */
    public synchronized void addGift(int id, String name, int price) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("gift_id", id);
        gift.put("gift_name", name);
        gift.put("gift_price", price);
        gift.put("gift_image", baseHost() + "/img/gift/" + id + ".png");
        gifts.add(gift);
    }

    /** A system background of the audio room (photo_type 1 image, 2 animated), as the seat background list reads it. */
    public synchronized void addSpeechBackground(int id, int type, String photoUrl) {
        Map<String, Object> bg = new LinkedHashMap<>();
        bg.put("photo_id", id);
        bg.put("photo_type", type);
        bg.put("photo_url", photoUrl);
        bg.put("user_id", 0);
        speechBackgrounds.add(bg);
    }

    /**
     * A price tier of a goods item of the shop (type 1 ride, 2 VIP), as the gift dialog's shop
     * (ShoppingWrap) reads it; the first call for an id adds the item.
     */
    public synchronized void addGoods(String effectId, int type, String name, int days, long price) {
        Map<String, Object> item = goods.get(effectId);
        if (item == null) {
            item = new LinkedHashMap<>();
            item.put("effect_id", effectId);
            item.put("type", type);
            item.put("g_pic", "goods/" + effectId + ".png");
            item.put("g_gif", "goods/" + effectId + ".gif");
            item.put("effect_name", name);
            item.put("tc_name", name);
            item.put("en_name", name);
            item.put("price_list", new ArrayList<Map<String, Object>>());
            goods.put(effectId, item);
        }
        Map<String, Object> tier = new LinkedHashMap<>();
        tier.put("time", days);
        tier.put("price", "" + price);
        tier.put("single", (float) price / days);
        ((List<Map<String, Object>>) item.get("price_list")).add(tier);
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized Anchor anchor(long userId) {
        return anchors.get(userId);
    }

    public synchronized boolean follows(long userId, long anchorId) {
        User user = users.get(userId);
        return user != null && user.follows.contains(anchorId);
    }

    /** The SMS code that the phone received last for that type (what its user reads), or null. */
    public synchronized String smsCode(String phone, String type) {
        return smsCodes.get(type + ":" + phone);
    }

    /** Announces an app update for the package in the remote switches, as the update check reads it. */
    public synchronized void announceUpdate(String packageName, String updateJson) {
        update = new HashMap<>();
        update.put("i", packageName.replace(".", "_").toUpperCase());
        update.put("t", updateJson);
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * For tests only: the payment service's word that the order was paid. The order's coins go to
     * its user once; an unknown or paid order changes nothing.
     */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        users.get(order.userId).balance += order.coins;
        return true;
    }

    /** The room server (RoomServer) that allocated rooms are on. */
    public synchronized PlatformHttpServer roomServer(String host, int port) {
        roomHost = host;
        roomPort = port;
        RoomServer rooms = RoomServer.at(port);
        if (rooms != null) rooms.platform = this;
        return this;
    }

    /** A gift sent in a room (the room server asks): its price x count leaves the sender's balance, which it returns; -1 when that is short. */
    synchronized long payGift(long userId, int giftId, int count) {
        User user = users.get(userId);
        long price = 0;
        for (Map<String, Object> gift : gifts) {
            if (((Integer) gift.get("gift_id")) == giftId) price = (Integer) gift.get("gift_price");
        }
        if (user == null || user.balance < price * count) return -1;
        user.balance -= price * count;
        return user.balance;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                } else {
                    params.put(BODY, Base64.getEncoder().encodeToString(readAll(exchange.getRequestBody())));
                }
            }
            answer = route(exchange.getRequestURI().getPath(), params);
            if (answer == null) {
                status = 404;
                answer = "{\"code\":-404,\"msg\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":-500,\"msg\":\"-500\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private QuizServer quiz;

    /** The quiz's game server (QuizServer): started on first use, with this server's users as its players. */
    public synchronized QuizServer quizServer() throws IOException {
        if (quiz == null) {
            quiz = QuizServer.start(0, new QuizServer.Players() {
                public String nick(long uid, String token) {
                    synchronized (PlatformHttpServer.this) {
                        return validToken(uid, token) ? users.get(uid).nick : null;
                    }
                }
            });
        }
        return quiz;
    }

    /**
     * The quiz's requests (AQStatePrepare), signed with the MD5 of their name and time: the quiz
     * server's address (get_trivia_proxy_ip_port) or its scene (get_trivia_reward_time).
     */
    private String trivia(String name, Map<String, String> p) throws IOException {
        if (!validToken(parseLong(p.get("uid")), p.get("token"))) {
            return "{\"code\":-1,\"restart\":1}";
        }
        if (!md5(name + p.get("time")).equals(p.get("sign"))) {
            return fail(-2, "sign");
        }
        QuizServer quiz = quizServer();
        return name.endsWith("ip_port")
                ? "{\"code\":0,\"ip\":\"" + quiz.getHost() + "\",\"port\":" + quiz.getPort() + "}"
                : "{\"code\":0,\"id\":" + quiz.sceneId + ",\"reward\":" + quiz.reward + ",\"start_time\":" + quiz.startTime + "}";
    }

    private synchronized String route(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/api/activity/banner/") && path.endsWith(".json")) {
            // a room's activity banners (WebHuoDongBannerWrap): the activities a test added; the
            // banner spot (fractions of the screen) stays where the room has room for it
            return "{\"code\":\"1\",\"width\":\"0.25\",\"height\":\"0.1\",\"x_axis\":\"0.7\",\"y_axis\":\"0.2\",\"info\":"
                    + gson.toJson(activities) + "}";
        }
        if (path.startsWith("/gamesite/") || path.startsWith("/gameupdate/")) {
            return gamePage(path);
        }
        switch (path) {
            case "/service/cgi-bin/get_trivia_proxy_ip_port.fcgi":
            case "/service/cgi-bin/get_trivia_reward_time.fcgi":
                return trivia(path.substring(path.lastIndexOf('/') + 1, path.length() - 5), p);
            case "/api/userinfo/loginphone/login.html":
                return loginPhone(p);
            case "/api/userinfo/loginauto/auto.html":
                return loginAuto(p);
            case "/live/list/json/switch_android.json":
                return "{\"switchs\":" + gson.toJson(switchList()) + ",\"controlSwitchs\":[" + (update == null ? "" : gson.toJson(update)) + "]}";
            case "/live/list/json/realver.json": // the anchor real-name switch: off, as the other switches
                return "{\"data\":{\"state\":\"0\"}}";
            case "/api/anchor/list.html":
                return anchorList(p, false);
            case "/api/anchor/newlist.html":
                return anchorList(p, true);
            case "/api/anchor/special.html":
                return specialAnchors(p);
            case "/api/follow/op.html":
                return follow(p);
            case "/api/follow/isfollow.html":
                return isFollow(p);
            case "/live/list/effect/humanface.json":
            case "/live/list/effect/staticbg.json":
            case "/live/list/effect/action.json":
                return stickerList(path);
            case "/external/cgi-bin/is_anchor_in_game_white.fcgi":
                return gameWhiteList(p);
            case "/external/cgi-bin/follow_list.fcgi":
                return followedAnchors(p);
            case "/h5lobby/fblobby/index.html":
                return gameLobby(p);
            case "/www/html/video/index.html":
                // kid mode's page (KidUtil.getUrl): a plain page
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Kid videos</title></head><body><h3>Kid videos</h3></body></html>";
            case "/api/userinfo/loginguest/login.html":
                return loginGuest(p);
            case "/live/follow/list.html":
                return followList(p);
            case "/api/userinfo/showuser/time.html":
                return "{\"code\":1,\"data\":{\"time\":\"" + System.currentTimeMillis() / 1000 + "\"}}";
            case "/api/userinfo/showuser/login.html":
                return showLogin(p);
            case "/api/follow/fans.html":
                return fansList(p);
            case "/api/search/query.html":
                return search(p);
            case "/api/follow/fanscount.html":
            case "/api/follow/count.html":
                return followCount(path.endsWith("fanscount.html"), p);
            case "/api/paycenter/overseas/order.html":
                return rechargeOrder(p);
            case "/api/paycenter/overseas/googletype.html":
                return productIds(p);
            case "/api/userinfo/getuserinfo/identity.html":
                return validToken(parseLong(p.get("user_id")), p.get("token"))
                        ? "{\"code\":0,\"data\":{\"result\":" + webRecharge + "}}" : fail(-1, "token");
            case "/api/sign/task.html":
                return signTask(p);
            case "/api/sign/sign.html":
                return signIn(p);
            case "/api/bag/list.html":
                return bagList(p);
            case "/giftbag/cgi-bin/check_user_effect.fcgi":
                return checkUserEffect(p);
            case "/giftbag/cgi-bin/deal_user_card.fcgi":
                return useCard(p);
            case "/api/userinfo/effect.html":
                return goodsList(p);
            case "/api/userinfo/effect/order.html":
                return orderGoods(p);
            case "/live/list/json/speech_recommend_bg.json":
                return gson.toJson(speechBackgrounds);
            case "/api/gift/interface/list.html":
                return giftList();
            case "/api/userinfo/identityphone.html":
                return sendSmsCode(p);
            case "/api/userinfo/modifypwd.html":
                return modifyPassword(p);
            case "/api/userinfo/realname/status.html":
                // AuthenticateUtil: "5" passed (the real-name phone committed), "1" none
                return validToken(parseLong(p.get("user_id")), p.get("token"))
                        ? "{\"code\":200,\"status\":\"" + (users.get(parseLong(p.get("user_id"))).realNamePhone != null ? "5" : "1") + "\"}"
                        : fail(-1, "token");
            case "/api/userinfo/realname/commit.html":
                return realNameCommit(p);
            case "/api/userinfo/reg.html":
                return register(p);
            case "/api/userinfo/editinfo.html":
                return editInfo(p);
            case "/api/userinfo/getuserinfo/noble.html":
                return userInfo(p);
            case "/api/userinfo/getuserinfo/virtual.html":
                return balance(p);
            case "/api/userinfo/getuserinfo/info.html":
                return usersInfo(p);
            case "/api/userinfo/getuserinfo/getlevle.html":
                return userLevel(p);
            case "/api/message/offline.html":
                return offlineMessages(p);
            case "/api/cgi-bin/audio_allocate_room.fcgi":
            case "/api/cgi-bin/allocate_room.fcgi":
                return allocRoom(p);
            case "/api/dynamic/page.html":
                return homeTabs(p);
            case "/pay/h5/which.json": // the pay page's pay type, a platform setting
                return "{\"code\":" + payType + "}";
            case "/api/bag/use.html":
                return giveCard(p);
            case "/api/gift/interface/danmu.html":
                return danmakuPrices();
            case "/api/activity/rightlist.html":
                return rightList(p);
            case "/api/anchor/family.html":
                return familyList(p);
            case "/api/news/game/list.html":
                return validToken(parseLong(p.get("user_id")), p.get("token")) ? gson.toJson(games) : fail(-1, "token");
            case "/api/config/splash.html":
                return splashAds.isEmpty() ? "{\"code\":-200}" : "{\"code\":200,\"data\":" + gson.toJson(splashAds) + "}";
            case "/api/Adolescent/GetUserStatus":
            case "/api/Adolescent/upLockStatus":
            case "/api/Adolescent/CheckPassword":
            case "/api/Adolescent/UpdatePassword":
            case "/api/Adolescent/DeleteAdol":
                return kidMode(path.substring(path.lastIndexOf('/') + 1), p);
            case "/api/userinfo/showuser/validate.html":
                return findPassword(false, p);
            case "/api/userinfo/showuser/resetpass.html":
                return findPassword(true, p);
            default:
                return null;
        }
    }

    /** ShowLoginInfo: code "1" and data {info, token}; a failure puts its code in msg too, as ZhiboLogFragment reads it. */
    private String loginPhone(Map<String, String> p) {
        User found = null;
        for (User user : users.values()) {
            if (user.password != null && user.phone.equals(p.get("mobile"))) {
                found = user;
            }
        }
        if (found == null) {
            return fail(-403, "unknown phone");
        }
        String password = decrypt(p.get("pwd"));
        if (password == null || !password.equals(found.password)) {
            return fail(-280, null);
        }
        found.token = newToken();
        return loginAnswer(found);
    }

    /** The start's login with the stored token (SignInOut.loginWithToken): the same answer, the token kept. */
    private String loginAuto(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        if (!validToken(userId, p.get("token"))) {
            return fail(-100, "token");
        }
        return loginAnswer(users.get(userId));
    }

    private String loginAnswer(User found) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", "" + found.id);
        info.put("nick_nm", urlEncode(found.nick));
        info.put("user_intro", urlEncode(found.intro));
        info.put("user_sex", found.sex);
        info.put("user_birth", found.birth);
        info.put("mobile", found.phone);
        info.put("phone_num", found.phone);
        info.put("phonenumber", found.boundPhone);
        info.put("state", "1");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        data.put("token", found.token);
        data.put("is_give", "0");
        data.put("pwd_init", found.password != null);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", "1");
        root.put("msg", "");
        root.put("data", data);
        return gson.toJson(root);
    }

    /**
     * SignInOut.sendVerifyCode: a 6-digit code "sent by SMS" to the phone. The image or Geetest captcha
     * answer (cpcode) is an anti-bot service's and not checked. Register (type 1) wants a new phone, a
     * reset (type 3) a known one.
     */
    private String sendSmsCode(Map<String, String> p) {
        String phone = p.get("mobile");
        String type = p.get("type");
        boolean known = userByPhone(phone) != null;
        if ("1".equals(type) && known) {
            return fail(-2, "registered");
        }
        if ("3".equals(type) && !known) {
            return fail(-3, "unknown phone");
        }
        smsCodes.put(type + ":" + phone, String.format("%06d", random.nextInt(1000000)));
        return "{\"code\":1,\"msg\":\"\"}";
    }

    /** ChangePasswordFragment: the reset's SMS code (type 3) and the new password, RSA-encrypted as the login's. */
    private String modifyPassword(Map<String, String> p) {
        if ("1".equals(p.get("is_init"))) {
            // ZhiboModifyPwdActivity's first password: the signed-in user's token stands for the SMS code
            long userId = parseLong(p.get("user_id"));
            String first = decrypt(p.get("password"));
            if (!validToken(userId, p.get("token")) || first == null) {
                return fail(-4, "token");
            }
            users.get(userId).password = first;
            return "{\"code\":1,\"msg\":\"\"}";
        }
        User user = userByPhone(p.get("mobile"));
        String password = decrypt(p.get("password"));
        if (user == null || password == null || !p.get("code").equals(smsCodes.get("3:" + p.get("mobile")))) {
            return fail(-4, "code");
        }
        smsCodes.remove("3:" + p.get("mobile"));
        user.password = password;
        return "{\"code\":1,\"msg\":\"\"}";
    }

    /** ZhiboRegisterFragment: a new user for the phone with the register's SMS code (type 1); RegisterInfo. */
    private String register(Map<String, String> p) {
        String phone = p.get("mobile");
        String password = decrypt(p.get("password"));
        if (password == null || userByPhone(phone) != null || !p.get("code").equals(smsCodes.remove("1:" + phone))) {
            return fail(-4, "code");
        }
        User user = addUser(phone, password, phone);
        user.token = newToken();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", "" + user.id);
        data.put("mobile", phone);
        data.put("token", user.token);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", "1");
        root.put("msg", "");
        root.put("data", data);
        return gson.toJson(root);
    }

    /** RzDialog: the real-name step confirms the user's phone with its SMS code (type 5). */
    private String realNameCommit(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        String phone = p.get("user_mobile");
        if (!validToken(userId, p.get("token")) || !p.get("vcode").equals(smsCodes.remove("5:" + phone))) {
            return fail(-4, "code");
        }
        users.get(userId).realNamePhone = phone;
        return "{\"code\":1,\"msg\":\"\"}";
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.password != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** UserSet.editUserInfo: the whole profile (nick and intro URL-encoded by the app); the answer is the login's. */
    private String editInfo(Map<String, String> p) throws Exception {
        long userId = parseLong(p.get("user_id"));
        if (!validToken(userId, p.get("token"))) {
            return fail(-100, "token");
        }
        User user = users.get(userId);
        user.nick = URLDecoder.decode(p.get("nick_nm"), "UTF-8");
        user.intro = URLDecoder.decode(p.get("user_intro"), "UTF-8");
        user.sex = p.get("user_sex");
        user.birth = p.get("user_birth");
        return loginAnswer(user);
    }

    /**
     * A page of the anchors who are live, as AnchorListInfo.parseAnchorAndAdsList reads it: the hot
     * list by audience, the new list newest first. A signed-in user's token must match on the hot
     * list (the new list is asked without one).
     */
    private String anchorList(Map<String, String> p, boolean newest) {
        long userId = parseLong(p.get("user_id"));
        if (userId != 0 && !newest && !validToken(userId, p.get("token"))) {
            return fail(-3, "token");
        }
        int page = Math.max(1, (int) parseLong(p.get("page")));
        List<Anchor> live = new ArrayList<>();
        for (Anchor anchor : anchors.values()) {
            if (anchor.live) {
                live.add(anchor);
            }
        }
        Collections.sort(live, newest ? new Comparator<Anchor>() {
            public int compare(Anchor a, Anchor b) {
                return Long.compare(b.order, a.order);
            }
        } : new Comparator<Anchor>() {
            public int compare(Anchor a, Anchor b) {
                return b.audience - a.audience;
            }
        });
        List<Map<String, Object>> info = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(live.size(), page * PAGE_SIZE); i++) {
            info.add(anchorEntry(live.get(i), i));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 1);
        root.put("total", live.size());
        root.put("info", info);
        return gson.toJson(root);
    }

    /** SpecialAnchorWrap's header anchors, as the anchor list gives each; an empty info hides the header. */
    private String specialAnchors(Map<String, String> p) {
        if (!validToken(parseLong(p.get("user_id")), p.get("token"))) {
            return fail(-3, "token");
        }
        List<Map<String, Object>> info = new ArrayList<>();
        for (int i = 0; i < specialAnchors.size(); i++) {
            info.add(anchorEntry(specialAnchors.get(i), i));
        }
        return "{\"code\":1,\"info\":" + gson.toJson(info) + "}";
    }

    /**
     * An anchor as AnchorListInfo.paresAnchor reads it; a live anchor carries its room server's
     * address as the alloc-room answer does, and its family.
     */
    private Map<String, Object> anchorEntry(Anchor anchor, int index) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", anchor.user.id);
        a.put("name", urlEncode(anchor.user.nick));
        a.put("title", anchor.title);
        a.put("aud", anchor.audience);
        a.put("roomid", anchor.roomId);
        a.put("anchorstate", 1);
        a.put("index", index);
        a.put("familyid", anchor.familyId);
        a.put("familyname", anchor.familyName);
        if (anchor.pos != null) {
            a.put("pos", anchor.pos);
        }
        if (anchor.live && roomHost != null) {
            Map<String, Object> ip = new LinkedHashMap<>();
            ip.put("ip", roomHost);
            ip.put("isp", 0);
            ip.put("port", roomPort);
            ip.put("property", 0);
            a.put("ip", Collections.singletonList(ip));
        }
        return a;
    }

    /** UserFollow.followUser: type "f" follows, "c" cancels; ret 0 is done. */
    private String follow(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        long toUserId = parseLong(p.get("to_user_id"));
        String sign = md5(userId + "add_follow" + toUserId + p.get("version") + p.get("token")
                + p.get("reg_mac") + p.get("timestamp"));
        if (!validToken(userId, p.get("token")) || !sign.equals(p.get("sign"))) {
            return ret(-1, 0);
        }
        if (!users.containsKey(toUserId) || toUserId == userId) {
            return ret(-2, 0);
        }
        Set<Long> follows = users.get(userId).follows;
        if ("f".equals(p.get("type"))) {
            follows.add(toUserId);
        } else if ("c".equals(p.get("type"))) {
            follows.remove(toUserId);
        } else {
            return ret(-2, 0);
        }
        return ret(0, follows.contains(toUserId) ? 1 : 0);
    }

    /** UserFollow.getFansCount / getFollowingCount: con is how many follow to_user_id, or how many it follows. */
    private String followCount(boolean fans, Map<String, String> p) {
        long toUserId = parseLong(p.get("to_user_id"));
        if (!validToken(parseLong(p.get("user_id")), p.get("token")) || !users.containsKey(toUserId)) {
            return ret(-1, 0);
        }
        int n = 0;
        for (User user : users.values()) {
            n += fans ? (user.follows.contains(toUserId) ? 1 : 0) : (user.id == toUserId ? user.follows.size() : 0);
        }
        return ret(0, n);
    }

    /** UserFollow.isFollowed: ret 0 is answered, con 1 when user_id follows to_user_id. */
    private String isFollow(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        long toUserId = parseLong(p.get("to_user_id"));
        String sign = md5(userId + "is_follow" + toUserId + p.get("version") + p.get("timestamp")
                + p.get("token") + p.get("reg_mac"));
        if (!validToken(userId, p.get("token")) || !sign.equals(p.get("sign"))) {
            return ret(-1, 0);
        }
        return ret(0, users.get(userId).follows.contains(toUserId) ? 1 : 0);
    }

    /** The store's product ids the recharge page offers (GooglePayService), as a JSON array in data. */
    public final List<String> products = new ArrayList<>();
    /** Whether the user may recharge on the web page too (GooglePayService's identity query). */
    public boolean webRecharge;

    private String productIds(Map<String, String> p) {
        if (!validToken(parseLong(p.get("user_id")), p.get("token"))) {
            return fail(-1, "token");
        }
        return "{\"code\":1,\"data\":" + gson.toJson(gson.toJson(products)) + "}";
    }

    /**
     * AbroadRechargeActivity's order: checks the sign, makes an unpaid order of u coins and
     * answers code 1 with the order id in data.
     */
    private String rechargeOrder(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        String sign = md5(ORDER_SIGN_SALT + p.get("paytype") + p.get("point") + p.get("u") + p.get("gid")
                + userId + PID + p.get("currency") + p.get("timestamp"));
        if (!users.containsKey(userId) || !sign.equals(p.get("sign"))) {
            return fail(-1, "sign");
        }
        long coins = parseLong(p.get("u") == null ? null : p.get("u").trim());
        if (coins <= 0) {
            return fail(-2, "u");
        }
        Order order = new Order("R" + userId + "_" + (nextOrder++), userId, coins, p.get("gid"));
        orders.put(order.id, order);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 1);
        root.put("msg", "");
        root.put("data", order.id);
        return gson.toJson(root);
    }

    /** SignDialog's task: sign_type 2 (shown), the week's prizes, how often the user signed and whether today. */
    private String signTask(Map<String, String> p) {
        User user = signedUser(p, SIGN_TASK_SALT, "get_signIn_task");
        if (user == null) {
            return "{\"ret\":\"-500\",\"msg\":\"\"}";
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", "0");
        root.put("msg", "");
        root.put("signCount", user.signCount % SIGN_COINS.length);
        root.put("signStatus", today().equals(user.signedDay) ? 1 : 0);
        root.put("sign_type", 2);
        root.put("remain_day", "" + (SIGN_COINS.length - user.signCount % SIGN_COINS.length));
        root.put("remain_hours", "" + (24 - java.time.LocalTime.now().getHour()));
        root.put("server_time", "" + System.currentTimeMillis() / 1000);
        List<Map<String, Object>> prizes = new ArrayList<>();
        for (int coins : SIGN_COINS) {
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("gift_name", "coins");
            prize.put("gift_num", coins);
            prize.put("gift_type", 1);
            prize.put("i_type", 0);
            prizes.add(prize);
        }
        root.put("prize", prizes);
        return gson.toJson(root);
    }

    /** SignDialog's sign-in: once a day; the day's coins go to the balance. ret -400: already signed today. */
    private String signIn(Map<String, String> p) {
        User user = signedUser(p, SIGN_IN_SALT, "user_signIn");
        if (user == null) {
            return "{\"ret\":-1000,\"msg\":\"\"}";
        }
        if (today().equals(user.signedDay)) {
            return "{\"ret\":-400,\"msg\":\"\"}";
        }
        int coins = SIGN_COINS[user.signCount % SIGN_COINS.length];
        user.signCount++;
        user.signedDay = today();
        user.balance += coins;
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", 0);
        root.put("msg", "");
        root.put("gift_type", 1);
        root.put("gift_name", "coins");
        root.put("gift_num", coins);
        root.put("times", user.signCount);
        return gson.toJson(root);
    }

    /** The user of a sign-in request whose token and sign (md5 of user, version, salt, token, mac, action) hold, else null. */
    private User signedUser(Map<String, String> p, String salt, String action) {
        long userId = parseLong(p.get("user_id"));
        String sign = md5(userId + p.get("version") + salt + p.get("token") + p.get("reg_mac") + action);
        return validToken(userId, p.get("token")) && sign.equals(p.get("sign")) ? users.get(userId) : null;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    // ---- helpers ----

    /** BeibaoManger's bag list: result and the bag by type, type 1 the gifts held (no expiry), type 2 the cards. */
    private String bagList(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("result", validToken(userId, p.get("token")));
        if (!(Boolean) root.get("result")) {
            return gson.toJson(root);
        }
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map.Entry<Integer, Integer> held : users.get(userId).bag.entrySet()) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("gift_id", held.getKey());
            gift.put("gift_num", held.getValue());
            gift.put("expire_ts", 0);
            gifts.add(gift);
        }
        Map<String, Object> bag = new LinkedHashMap<>();
        bag.put("type", 1);
        bag.put("list", gifts);
        Map<String, Object> cards = new LinkedHashMap<>();
        cards.put("type", 2);
        cards.put("list", users.get(userId).cards);
        root.put("bag", Arrays.asList(bag, cards));
        return gson.toJson(root);
    }

    /** MPSService's offline messages: ecode 0 and up to max messages, each one's JSON in content; sign is md5 of uid, ts and nonce. */
    private String offlineMessages(Map<String, String> p) {
        long userId = parseLong(p.get("uid"));
        if (!validToken(userId, p.get("token")) || !md5(userId + p.get("ts") + p.get("nonce")).equals(p.get("sign"))) {
            return "{\"ecode\":-1}";
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : users.get(userId).messages) {
            if (list.size() < parseLong(p.get("max"))) {
                list.add(Collections.<String, Object>singletonMap("content", gson.toJson(message)));
            }
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ecode", 0);
        root.put("mlist", list);
        return gson.toJson(root);
    }

    private boolean validToken(long userId, String token) {
        User user = users.get(userId);
        return user != null && user.token != null && user.token.equals(token);
    }

    /** The shop's gifts, in one category. */
    private String giftList() {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("category_id", 1);
        category.put("category_name", "gifts");
        category.put("gift_item", gifts);
        return gson.toJson(Collections.singletonList(category));
    }

    /** The anchor's sticker lists (StikerManagerServer), by type: 0 face, 1 background, 2 action. */
    private final Map<Integer, List<Map<String, Object>>> stickers = new HashMap<>();
    /** The anchors on the in-room game white list (SGList): their rooms show the game button. */
    public final Set<Long> gameAnchors = new HashSet<>();
    /** The guest users, by the device (reg_mac) they logged in from. */
    private final Map<String, User> guests = new HashMap<>();

    /** A sticker of the given type, as StikerInfo.StikerBean reads it; its package is at e_address. */
    public synchronized void addSticker(int type, String id, String name) {
        List<Map<String, Object>> list = stickers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            stickers.put(type, list);
        }
        Map<String, Object> sticker = new LinkedHashMap<>();
        sticker.put("e_id", id);
        sticker.put("e_name", name);
        sticker.put("e_thumb", baseHost() + "/img/effect/" + id + ".png");
        sticker.put("e_type", "" + type);
        sticker.put("e_address", baseHost() + "/live/list/effect/" + id + ".zip");
        sticker.put("e_status", "1");
        sticker.put("renark", "");
        sticker.put("sort_order", "" + list.size());
        list.add(sticker);
    }

    /** IStikerLoad's lists: code 2 and the stickers of the file's type. */
    private String stickerList(String path) {
        int type = path.endsWith("humanface.json") ? 0 : path.endsWith("staticbg.json") ? 1 : 2;
        List<Map<String, Object>> list = stickers.get(type);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 2);
        root.put("msg", "");
        root.put("info", list == null ? new ArrayList<>() : list);
        return gson.toJson(root);
    }

    /**
     * A listed sticker's package (e_address, /live/list/effect/ID.zip): a zip with the sticker's
     * description, which the effects engine loads; a sticker not listed is not found.
     */
    private void serveStickerPackage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        Map<String, Object> found = null;
        synchronized (this) {
            for (List<Map<String, Object>> list : stickers.values()) {
                for (Map<String, Object> sticker : list) {
                    if (id.equals(sticker.get("e_id"))) found = sticker;
                }
            }
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        if (found != null) {
            java.util.zip.ZipOutputStream entries = new java.util.zip.ZipOutputStream(zip);
            entries.putNextEntry(new java.util.zip.ZipEntry(id + "/sticker.json"));
            entries.write(gson.toJson(found).getBytes(StandardCharsets.UTF_8));
            entries.close();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(found == null ? 404 : 200, found == null ? -1 : zip.size());
        OutputStream out = exchange.getResponseBody();
        if (found != null) {
            zip.writeTo(out);
        }
        out.close();
    }

    /** SGList: whether the anchor (uid) may start the in-room game (SGAnchor's can), signed with its token and time. */
    private String gameWhiteList(Map<String, String> p) {
        long userId = parseLong(p.get("uid"));
        String sign = md5(userId + "is_anchor_in_game_white" + p.get("token") + p.get("time"));
        if (!validToken(userId, p.get("token")) || !sign.equals(p.get("sign"))) {
            return fail(-1, "sign");
        }
        return "{\"code\":0,\"can\":" + gameAnchors.contains(userId) + "}";
    }

    /**
     * The in-room game's page (SGameLogicWrap's site, HotUpdate's files): a plain page with the
     * functions the app calls (update_user_info, start_game, stop_game), showing the game it runs.
     */
    private String gamePage(String path) {
        if (!path.endsWith("/index.html")) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game</title></head>"
                + "<body style=\"color:#fff;background:#333\"><p id=\"user\"></p><p id=\"game\">No game</p><script>"
                + "function update_user_info(info){document.getElementById('user').textContent=JSON.parse(info).uname;}"
                + "function start_game(mode,id){document.getElementById('game').textContent='Game '+id;location.href='game://startgame';}"
                + "function stop_game(id){document.getElementById('game').textContent='No game';}"
                + "function application_enter_background(){}function application_enter_foreground(){}"
                + "location.href='game://onload';</script></body></html>";
    }

    /**
     * The home follow tab (OkGsonSurport, jumpto B): the live anchors uid follows, most watched
     * first, in the anchor list's shape; signed with the user's token.
     */
    private String followedAnchors(Map<String, String> p) {
        long userId = parseLong(p.get("uid"));
        String sign = md5(userId + p.get("version") + p.get("timestamp") + p.get("token") + "follow_list" + p.get("reg_mac"));
        if (!validToken(userId, p.get("token")) || !sign.equals(p.get("sign"))) {
            return fail(-1, "sign");
        }
        List<Anchor> live = new ArrayList<>();
        for (long id : users.get(userId).follows) {
            Anchor anchor = anchors.get(id);
            if (anchor != null && anchor.live) {
                live.add(anchor);
            }
        }
        Collections.sort(live, new Comparator<Anchor>() {
            public int compare(Anchor a, Anchor b) {
                return b.audience - a.audience;
            }
        });
        int page = Math.max(1, (int) parseLong(p.get("page")));
        List<Map<String, Object>> info = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(live.size(), page * PAGE_SIZE); i++) {
            info.add(anchorEntry(live.get(i), i));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 1);
        root.put("total", live.size());
        root.put("info", info);
        return gson.toJson(root);
    }

    /**
     * The H5 game lobby (XyxGameWebviewActivity.start): the user in data, signed with its token and
     * time; a plain page that greets the user and tells the app it has loaded (ufonative:// h5LobbyLoaded).
     */
    private String gameLobby(Map<String, String> p) {
        JsonObject data = JsonParser.parseString(p.get("data")).getAsJsonObject();
        long userId = parseLong(data.get("user_id").getAsString());
        String token = data.get("token").getAsString();
        if (!validToken(userId, token) || !md5(userId + token + data.get("time").getAsString() + "SIGN_SALT_PLACEHOLDER").equals(p.get("sign"))) {
            return fail(-1, "sign");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Games</title></head><body><h3>Games</h3><p>"
                + users.get(userId).nick.replace("&", "&amp;").replace("<", "&lt;")
                + "</p><script>location.href='ufonative://'+encodeURIComponent(JSON.stringify({foo:'h5LobbyLoaded'}));</script></body></html>";
    }

    /**
     * SignInOut.loginGuest: the device's guest user (one per reg_mac, made on its first login) with
     * a new token, in the login's shape with code "200" as SplashScreenActivity.doLoginGuest reads it.
     */
    private String loginGuest(Map<String, String> p) {
        String device = "" + p.get("reg_mac");
        User guest = guests.get(device);
        if (guest == null) {
            guest = addUser("", null, "guest");
            guest.nick = "guest" + guest.id;
            guests.put(device, guest);
        }
        guest.token = newToken();
        JsonObject root = JsonParser.parseString(loginAnswer(guest)).getAsJsonObject();
        root.addProperty("code", "200");
        return root.toString();
    }

    /** UserSet.getUserInfo: a user's profile (uid), asked by a signed-in user, as UserInfo reads it. */
    private String userInfo(Map<String, String> p) {
        User user = users.get(parseLong(p.get("uid")));
        if (!validToken(parseLong(p.get("user_id")), p.get("token")) || user == null) {
            return fail(-1, "user");
        }
        Map<String, Object> data = profile(user);
        if (user.id == parseLong(p.get("user_id"))) {
            data.put("phonenumber", user.boundPhone); // the bound phone only in the answer about the user themself
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", "1");
        root.put("data", data);
        return gson.toJson(root);
    }

    /** UserAcountInfo.loadUserAcount: the user's coins. */
    private String balance(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        if (!validToken(userId, p.get("token"))) {
            return fail(-1, "token");
        }
        return "{\"code\":\"1\",\"data\":{\"price\":\"" + users.get(userId).balance + "\"}}";
    }

    /** UserSet.loadUser50Max: the profiles of the users in uid ("id,id,"), by id. */
    private String usersInfo(Map<String, String> p) {
        if (!validToken(parseLong(p.get("user_id")), p.get("token"))) {
            return fail(-1, "token");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String id : p.get("uid").split(",")) {
            User user = users.get(parseLong(id));
            if (user != null) {
                data.put("" + user.id, profile(user));
            }
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", "1");
        root.put("data", data);
        return gson.toJson(root);
    }

    /** UserSet.loadUserLevel: the platform keeps no spending or income, so every level is the first. */
    private String userLevel(Map<String, String> p) {
        if (!validToken(parseLong(p.get("user_id")), p.get("token")) || users.get(parseLong(p.get("uid"))) == null) {
            return fail(-1, "user");
        }
        return "{\"code\":\"1\",\"data\":{\"consumebase\":1,\"consumelevle\":0,\"incomebase\":1,\"incomelevle\":0}}";
    }

    private Map<String, Object> profile(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", "" + user.id);
        data.put("nick_nm", user.nick);
        data.put("photo_num", "0");
        data.put("user_sex", user.sex);
        data.put("user_birth", user.birth);
        data.put("is_anchor", anchors.containsKey(user.id) ? 1 : 0);
        Anchor anchor = anchors.get(user.id);
        data.put("family_id", anchor == null ? 0 : anchor.familyId);
        data.put("family_name", anchor == null ? "" : anchor.familyName);
        data.put("avatar", 5); // no avatar review kept here: passed
        return data;
    }

    /**
     * AllocRoomBin, an anchor going live: the anchor's room (made the first time, then in the anchor
     * lists) on the room server, as alloc_room_rs reads it; ret -2 is a wrong token. A user who is not
     * signed in sends the request as the JSON "info".
     */
    private String allocRoom(Map<String, String> p) {
        if (p.containsKey("info")) {
            JsonObject info = JsonParser.parseString(p.get("info")).getAsJsonObject();
            for (String key : info.keySet()) {
                p.put(key, info.get(key).getAsString());
            }
        }
        long userId = parseLong(p.get("anchorid"));
        if (!validToken(userId, p.get("token")) || roomHost == null) {
            return ret(-2, 0);
        }
        Anchor anchor = anchors.get(userId);
        if (anchor == null) {
            anchor = new Anchor(users.get(userId), nextRoomId++, p.get("anchortitle"), 0, anchors.size());
            anchors.put(userId, anchor);
        }
        anchor.live = true;
        Map<String, Object> ip = new LinkedHashMap<>();
        ip.put("ip", roomHost);
        ip.put("isp", 0);
        ip.put("port", roomPort);
        ip.put("property", 0);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", 0);
        root.put("anchorid", userId);
        root.put("roomid", anchor.roomId);
        root.put("ip", Collections.singletonList(ip));
        return gson.toJson(root);
    }

    /** The backpack's effect check: until when the user has the effect (effect_id), 0 if not. */
    private String checkUserEffect(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("result", validToken(userId, p.get("token")));
        if ((Boolean) root.get("result")) {
            int effectId = (int) parseLong(p.get("effect_id"));
            Long until = users.get(userId).effects.get(effectId);
            root.put("effect_id", effectId);
            root.put("expirt_ts", until == null ? 0 : until);
        }
        return gson.toJson(root);
    }

    /**
     * Uses one of the user's cards (gift_id is the card id) on the user: its effect (target_data)
     * runs invalid_time hours longer; the answer holds how many of the card are left.
     */
    private String useCard(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        Map<String, Object> root = new LinkedHashMap<>();
        Map<String, Object> card = null;
        if (validToken(userId, p.get("token"))) {
            for (Map<String, Object> held : users.get(userId).cards) {
                if (((Number) held.get("card_id")).longValue() == parseLong(p.get("gift_id"))) {
                    card = held;
                }
            }
        }
        root.put("result", card != null);
        if (card == null) {
            root.put("e_code", 5009);
            root.put("msg", "card");
            return gson.toJson(root);
        }
        User user = users.get(userId);
        int left = ((Number) card.get("gift_num")).intValue() - 1;
        card.put("gift_num", left);
        if (left <= 0) {
            user.cards.remove(card);
        }
        int effectId = ((Number) card.get("target_data")).intValue();
        Long until = user.effects.get(effectId);
        long from = Math.max(System.currentTimeMillis() / 1000, until == null ? 0 : until);
        Object hours = card.get("invalid_time");
        user.effects.put(effectId, from + (hours == null ? 0 : ((Number) hours).longValue()) * 3600);
        root.put("gift_num", left);
        return gson.toJson(root);
    }

    /** The shop's goods (code 0, data), for a signed-in user. */
    private String goodsList(Map<String, String> p) {
        if (!validToken(parseLong(p.get("user_id")), p.get("token"))) {
            return fail(-100, "token");
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 0);
        root.put("data", new ArrayList<>(goods.values()));
        return gson.toJson(root);
    }

    /**
     * Buys a goods item for duration days: the price leaves the balance (code 1104 when it does not
     * cover it) and the card is put in the user's backpack, valid for those days.
     */
    private String orderGoods(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        if (!validToken(userId, p.get("token"))) {
            return fail(-100, "token");
        }
        Map<String, Object> item = goods.get(p.get("effect_id"));
        int days = (int) parseLong(p.get("duration"));
        Map<String, Object> tier = null;
        for (Map<String, Object> t : item == null ? new ArrayList<Map<String, Object>>()
                : (List<Map<String, Object>>) item.get("price_list")) {
            if ((Integer) t.get("time") == days) {
                tier = t;
            }
        }
        if (tier == null) {
            return fail(-1, "goods");
        }
        User user = users.get(userId);
        long price = Long.parseLong((String) tier.get("price"));
        if (user.balance < price) {
            return fail(1104, "balance");
        }
        user.balance -= price;
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("card_id", nextCardId++);
        card.put("card_name", item.get("effect_name"));
        card.put("card_type", item.get("type"));
        card.put("gift_num", 1);
        card.put("expire_ts", (int) (System.currentTimeMillis() / 1000) + days * 86400);
        // the effect the card gives once used (the goods' effect id) and for how many hours
        card.put("target_data", (int) parseLong((String) item.get("effect_id")));
        card.put("invalid_time", days * 24);
        user.cards.add(card);
        return fail(0, "ok");
    }

    /**
     * ZhiboShowActivity's login by user id: pwd is the server time (time.html, at most 5 minutes old)
     * followed by the password, RSA-encrypted as the phone login's.
     */
    private String showLogin(Map<String, String> p) {
        User user = users.get(parseLong(p.get("user_id")));
        String plain = decrypt(p.get("pwd"));
        if (user == null || user.password == null || plain == null || !plain.endsWith(user.password)) {
            return fail(-280, null);
        }
        long time = parseLong(plain.substring(0, plain.length() - user.password.length()));
        if (Math.abs(System.currentTimeMillis() / 1000 - time) > 300) {
            return fail(-280, null);
        }
        user.token = newToken();
        return loginAnswer(user);
    }

    /** SearchIDFragment (type 1: the user id) and SearchNickameFragment (type 0: part of the nick): SearchInfo's list, max at most. */
    private String search(Map<String, String> p) {
        String key = p.get("key") == null ? "" : p.get("key");
        List<Map<String, Object>> list = new ArrayList<>();
        for (User user : users.values()) {
            boolean hit = "1".equals(p.get("type")) ? key.equals("" + user.id) : user.nick != null && user.nick.contains(key);
            if (hit && key.length() > 0 && list.size() < Math.max(1, parseLong(p.get("max")))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user_id", "" + user.id);
                item.put("photo_num", "0");
                item.put("nick_nm", user.nick);
                list.add(item);
            }
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("total_count", list.size());
        root.put("result", "1");
        root.put("list", list);
        return gson.toJson(root);
    }

    /** ZhiboFansActivity: the ids of the users who follow to_user_id (con), signed with the user's token. */
    private String fansList(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        long toUserId = parseLong(p.get("to_user_id"));
        String sign = md5(userId + "get_fans_list" + p.get("token") + p.get("time"));
        if (!validToken(userId, p.get("token")) || !sign.equals(p.get("sign"))) {
            return fail(-1, "sign");
        }
        List<String> fans = new ArrayList<>();
        for (User user : users.values()) {
            if (user.follows.contains(toUserId)) {
                fans.add("" + user.id);
            }
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", 0);
        root.put("con", fans);
        return gson.toJson(root);
    }

    /** GuanzhuFragment's list: the ids to_user_id follows, in con; signed as the me tab's follow page. */
    private String followList(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        String sign = md5(userId + p.get("version") + p.get("timestamp") + p.get("token") + "personal_page_follow"
                + p.get("reg_mac"));
        User user = users.get(parseLong(p.get("to_user_id")));
        if (!validToken(userId, p.get("token")) || !sign.equals(p.get("sign")) || user == null) {
            return fail(-1, "sign");
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", 0);
        root.put("con", new ArrayList<>(user.follows));
        return gson.toJson(root);
    }

    /** A follow made on the user's behalf (as the app's follow button does), for a test's setup. */
    public synchronized void addFollow(long userId, long toUserId) {
        users.get(userId).follows.add(toUserId);
    }

    private String fail(int code, String msg) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", code);
        root.put("msg", msg == null ? "" + code : msg);
        return gson.toJson(root);
    }

    private String ret(int ret, int con) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", ret);
        root.put("con", con);
        return gson.toJson(root);
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
    // ---- the home tabs, pay type, cards given, danmaku, activity panel, games, splash, kid mode, find password ----

    /** The pay type that the pay page (ZhiboChongFragment) is opened with, a platform setting. */
    public int payType = 1;
    /** The remote switches the platform sets (UtilSwitch's global switches, by key), beside INSIDE_SG, which is on while it has in-room games. */
    public final Map<String, Integer> switches = new LinkedHashMap<>();
    private final List<Map<String, Object>> games = new ArrayList<>();
    private final List<Map<String, Object>> splashAds = new ArrayList<>();
    /** The image code last shown to each device (reg_mac) by captcha.html. */
    private final Map<String, String> captchas = new HashMap<>();
    /** Kid mode per user (appType:useridx). */
    private final Map<String, Kid> kids = new HashMap<>();
    private static final String BODY = "\0body";
    private static final String VALIDATE_SECRET = "YOUR_VALIDATE_SECRET";
    private static final String RESET_PASSWORD_SECRET = "YOUR_RESET_PASSWORD_SECRET";
    private static final String KID_KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
    /** Minutes a day that kid mode allows, and the night hours (22 to 6) it locks. */
    private static final int KID_MINUTES = 40;
    /** The danmaku kinds by price (DialogInput: 0 the kingdom's, 1 all rooms', 2 the room's), chat types 19, 18, 16. */
    private static final String[][] DANMAKU = {{"19", "kingdom", "1000"}, {"18", "all rooms", "500"}, {"16", "room", "100"}};

    static class Kid {
        String password;
        int lockStatus, timeLock, timeInterval, minutes;
        String day, unlockedDay;
    }

    /** An in-room game (GameBeans.GameBean) of the game list; its name in en-US. */
    public synchronized void addGame(int id, String name) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("game_id", id);
        game.put("game_name", Collections.singletonMap("en-US", name));
        game.put("game_type", 1);
        game.put("client_type", "2");
        game.put("gamelist", "/game/" + id + ".png");
        game.put("castlist", "/game/" + id + "_cast.png");
        games.add(game);
    }

    /** A splash ad (ADSplassEntity.ADBean) for the app (client 2): its type (3 a web page), picture and address. */
    public synchronized void addSplashAd(int type, String picture, String address) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", "" + (splashAds.size() + 1));
        ad.put("ad_name", "ad" + (splashAds.size() + 1));
        ad.put("client", "2");
        ad.put("type", "" + type);
        ad.put("materical", picture);
        ad.put("to_address", address);
        splashAds.add(ad);
    }

    /** The code of the image captcha last shown on that device, or null. */
    public synchronized String captcha(String regMac) {
        return captchas.get(regMac);
    }

    /** Whether kid mode is on for the app user, and its password (null when never set). */
    public synchronized String kidPassword(String userId) {
        for (Map.Entry<String, Kid> kid : kids.entrySet()) {
            if (kid.getKey().endsWith(":" + userId) && kid.getValue().lockStatus == 1) {
                return kid.getValue().password;
            }
        }
        return null;
    }

    private List<Map<String, Object>> switchList() {
        Map<String, Integer> all = new LinkedHashMap<>();
        all.put("INSIDE_SG", games.isEmpty() ? 0 : 1);
        all.putAll(switches);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> sw : all.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("i", sw.getKey());
            item.put("o", "" + sw.getValue());
            list.add(item);
        }
        return list;
    }

    /** MainFragment's tabs (code 200, data by pid): the hot list (A, shown first) and the new list (C), the lists served here. */
    private String homeTabs(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        if (userId != 0 && !validToken(userId, p.get("token"))) {
            return fail(-3, "token");
        }
        List<Map<String, Object>> tabs = new ArrayList<>();
        String[][] lists = {{"Hot", "A", "hot"}, {"New", "C", "new"}};
        for (int i = 0; i < lists.length; i++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("tab_name", lists[i][0]);
            tab.put("jumpto", lists[i][1]);
            tab.put("tab_ui", "0");
            tab.put("order_id", i + 1);
            tab.put("default", i == 0 ? "1" : "0");
            tab.put("ym_arg", lists[i][2]);
            tabs.add(tab);
        }
        return "{\"code\":200,\"data\":{\"" + PID + "\":" + gson.toJson(tabs) + "}}";
    }

    /**
     * VipCardUseWrap.sendCardToUser: one of the sender's cards (gift_id) goes to d_id; the answer
     * holds how many of it the sender has left. e_code 5009: no such card or receiver.
     */
    private String giveCard(Map<String, String> p) {
        long userId = parseLong(p.get("user_id"));
        User to = users.get(parseLong(p.get("d_id")));
        Map<String, Object> card = null;
        if (validToken(userId, p.get("token")) && to != null && to.id != userId) {
            for (Map<String, Object> held : users.get(userId).cards) {
                if (((Number) held.get("card_id")).longValue() == parseLong(p.get("gift_id"))) {
                    card = held;
                }
            }
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("result", card != null);
        if (card == null) {
            root.put("e_code", 5009);
            root.put("msg", "card");
            return gson.toJson(root);
        }
        int left = ((Number) card.get("gift_num")).intValue() - 1;
        card.put("gift_num", left);
        if (left <= 0) {
            users.get(userId).cards.remove(card);
        }
        Map<String, Object> given = new LinkedHashMap<>(card);
        given.put("card_id", nextCardId++);
        given.put("gift_num", 1);
        to.cards.add(given);
        root.put("gift_id", card.get("card_id"));
        root.put("gift_num", left);
        return gson.toJson(root);
    }

    /** The danmaku prices (DanmuMoney), under key "8" as ZhiboChatView reads them. */
    private String danmakuPrices() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] kind : DANMAKU) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("c_type", kind[0]);
            item.put("g_id", "0");
            item.put("gift_name", kind[1]);
            item.put("price", kind[2]);
            list.add(item);
        }
        return "{\"8\":" + gson.toJson(list) + "}";
    }

    /** RightListForWeb (code "2"): the activities (addActivity) as one group of the room's right list. */
    private String rightList(Map<String, String> p) {
        if (!validToken(parseLong(p.get("user_id")), p.get("token"))) {
            return fail(-1, "token");
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> activity : activities) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("bar_name", "activity");
            entry.put("show_url", activity.get("logourl"));
            entry.put("link_url", activity.get("pageurl"));
            entry.put("open_type", "1");
            entry.put("client_type", "0");
            entries.add(entry);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("bar_name", "activities");
        group.put("client_type", "0");
        group.put("data", entries);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", "2");
        root.put("info", entries.isEmpty() ? new ArrayList<>() : Collections.singletonList(group));
        return gson.toJson(root);
    }

    /** FamilyAnchorList: a page (limit a page) of the live anchors of familyid. */
    private String familyList(Map<String, String> p) {
        int familyId = (int) parseLong(p.get("familyid"));
        int limit = (int) Math.max(1, parseLong(p.get("limit")));
        int page = (int) Math.max(1, parseLong(p.get("page")));
        List<Map<String, Object>> info = new ArrayList<>();
        int n = 0;
        for (Anchor anchor : anchors.values()) {
            if (anchor.live && familyId != 0 && anchor.familyId == familyId && n++ >= (page - 1) * limit && info.size() < limit) {
                info.add(anchorEntry(anchor, n - 1));
            }
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 1);
        root.put("info", info);
        return gson.toJson(root);
    }

    /**
     * KidHttp (the body is its AES-encrypted JSON): kid mode's password and state per user.
     * upLockStatus type 1 sets the password and turns kid mode on, 2 turns it off, 3 counts
     * timeNum minutes of use (locking at night, timeInterval 1, or once the day's minutes are
     * used, 2), 4 lifts that lock for the day; each needs the password but 1 and 3. Code 100 is done.
     */
    private String kidMode(String call, Map<String, String> p) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(KID_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        JsonObject rq = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(p.get(BODY))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String key = rq.get("appType") + ":" + rq.get("useridx").getAsString();
        String pwd = rq.has("pwd") ? rq.get("pwd").getAsString() : null;
        Kid kid = kids.get(key);
        if (kid == null) {
            kids.put(key, kid = new Kid());
        }
        int type = rq.has("type") ? rq.get("type").getAsInt() : 0;
        boolean needsPassword = "CheckPassword".equals(call) || "UpdatePassword".equals(call)
                || ("upLockStatus".equals(call) && (type == 2 || type == 4));
        if (needsPassword && (kid.password == null || !kid.password.equals(pwd))) {
            return "{\"code\":101,\"msg\":\"wrong password\"}";
        }
        String today = today();
        if (!today.equals(kid.day)) {
            kid.day = today;
            kid.minutes = 0;
        }
        switch (call) {
            case "UpdatePassword":
                kid.password = rq.get("newPwd").getAsString();
                break;
            case "DeleteAdol":
                kids.remove(key);
                kid = new Kid();
                break;
            case "upLockStatus":
                if (type == 1) {
                    if (pwd == null || pwd.isEmpty()) {
                        return "{\"code\":102,\"msg\":\"password\"}";
                    }
                    kid.password = pwd;
                    kid.lockStatus = 1;
                } else if (type == 2) {
                    kid.lockStatus = 0;
                    kid.timeLock = 0;
                } else if (type == 4) {
                    kid.timeLock = 0;
                    kid.unlockedDay = today;
                } else if (type == 3 && kid.lockStatus == 1 && !today.equals(kid.unlockedDay)) {
                    kid.minutes += rq.has("timeNum") ? rq.get("timeNum").getAsInt() : 0;
                    int hour = java.time.LocalTime.now().getHour();
                    kid.timeInterval = hour >= 22 || hour < 6 ? 1 : kid.minutes >= KID_MINUTES ? 2 : 0;
                    kid.timeLock = kid.timeInterval == 0 ? 0 : 1;
                }
                break;
            default:
                break;
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("lockStatus", kid.lockStatus);
        status.put("timeLock", kid.timeLock);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sysSwitch", 1);
        data.put("timeInterval", kid.timeInterval);
        data.put("adolescentStatus", status);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", 100);
        root.put("msg", "");
        root.put("data", data);
        return gson.toJson(root);
    }

    /**
     * ShowFindPwdActivity: validate (the user, its bound phone and the image code; an SMS code,
     * type 3, goes to the phone: code 1) and resetpass (also the SMS code; the new password is
     * set: code 0). Both are signed: md5 of the secret and the sorted names and values.
     */
    private String findPassword(boolean reset, Map<String, String> p) {
        List<String> names = new ArrayList<>(p.keySet());
        names.remove("sign");
        Collections.sort(names);
        StringBuilder plain = new StringBuilder(reset ? RESET_PASSWORD_SECRET : VALIDATE_SECRET);
        for (String name : names) {
            plain.append(name).append(p.get(name));
        }
        User user = users.get(parseLong(p.get("user_id")));
        String phone = p.get("phone");
        int code = !md5(plain.toString()).equalsIgnoreCase(p.get("sign")) ? 1003
                : p.get("captcha") == null || !p.get("captcha").equals(captchas.get(p.get("reg_mac"))) ? 1007
                : user == null ? 1009
                : user.phone == null || user.phone.isEmpty() ? 1011
                : !user.phone.equals(phone) ? 1013
                : reset && (smsCodes.get("3:" + phone) == null || !smsCodes.get("3:" + phone).equals(p.get("phone_code"))) ? 1101
                : reset ? 0 : 1;
        if (code == 1) {
            smsCodes.put("3:" + phone, String.format("%06d", random.nextInt(1000000)));
        } else if (code == 0) {
            smsCodes.remove("3:" + phone);
            captchas.remove(p.get("reg_mac"));
            user.password = p.get("pwd");
        }
        return "{\"code\":" + code + ",\"msg\":\"\"}";
    }

    /** The image captcha: four digits, drawn as segments on a PNG, kept for the device (reg_mac) until a new one is asked. */
    private void serveCaptcha(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (this) {
            captchas.put(p.get("reg_mac"), code);
        }
        // segments a..g of each digit: top, upper right, lower right, bottom, lower left, upper left, middle
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] boxes = {{2, 0, 12, 2}, {12, 0, 2, 12}, {12, 12, 2, 12}, {2, 22, 12, 2}, {0, 12, 2, 12}, {0, 0, 2, 12}, {2, 11, 12, 2}};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(java.awt.Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < boxes.length; s++) {
                if ((segments[code.charAt(i) - '0'] >> s & 1) != 0) {
                    g.fillRect(10 + i * 22 + boxes[s][0], 8 + boxes[s][1], boxes[s][2], boxes[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        png.writeTo(out);
        out.close();
    }
}
