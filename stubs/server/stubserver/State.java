/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * The whole in-memory state: users (by id, mobile and login token), their bills and coin
 * records, SMS codes and the count of codes per phone, the last captcha text, articles with
 * likes and shares, ads, announcements (per user, removable), goods, orders, uploads, feedback
 * and the app version record. It is seeded from the JSON files in the data folder at start and
 * never written back. StubServer calls every handler while holding this object's lock, so the
 * handlers need no further locking.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class State {
    final Path workDir;
    final Path dataDir;
    final SecureRandom random = new SecureRandom();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokenToUser = new HashMap<>();
    /** Codes sent per phone (all types) since one was last used; smsPost answers this count. */
    final Map<String, Integer> smsCount = new HashMap<>();
    /** The latest code per "mobile|type". */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Text of the last captcha image drawn by goldVerify. */
    String lastCaptcha = "";

    final List<JsonObject> ads = new ArrayList<>();
    final List<Article> articles = new ArrayList<>();
    final List<Announcement> announcements = new ArrayList<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new LinkedHashMap<>();
    final Map<String, List<Feedback>> feedback = new LinkedHashMap<>();
    JsonObject version;

    long nextUserId = 20001;
    long nextFileId = 5001;
    long nextOrderSeq = 1;
    long nextAnnouncementId = 1000;
    long nextFeedbackId = 1;

    State(Path workDir, Path dataDir) throws IOException {
        this.workDir = workDir;
        this.dataDir = dataDir;
        load();
    }

    // ------------------------------------------------------------------ model

    static final class User {
        String id;
        String mobile;
        String password = "";
        String nickName = "";
        /** "1" male, "2" female, "" unknown (as MineFragment reads it). */
        String sex = "";
        /** Epoch seconds as text, as EditUserInfoActivity sends and shows it; "" if unset. */
        String birthday = "";
        /** Avatar image URL or "". */
        String avatar = "";
        long amountCents;
        long coin;
        String level = "0";
        String superiorId = "";
        String createTime = "";
        /** The one valid login token; a newer login replaces it, logout clears it. */
        String token;
        /** The registration id reported by announcement/registration ("" when unregistered). */
        String pushId = "";
        final List<Bill> bills = new ArrayList<>();
        final List<CoinRecord> coins = new ArrayList<>();

        long totalEarningsCents() {
            long sum = 0;
            for (Bill b : bills) {
                if ("1".equals(b.type)) {
                    sum += b.cents;
                }
            }
            return sum;
        }

        long coinsEarned() {
            long sum = 0;
            for (CoinRecord c : coins) {
                if ("1".equals(c.type)) {
                    sum += c.amount;
                }
            }
            return sum;
        }
    }

    /** A balance record; type "0" expense, "1" earnings, "2" withdraw (BalanceActivity's filter). */
    static final class Bill {
        long time;
        long cents;
        String type;
        String title;
    }

    /** A coin record; type "0" spent, "1" gained (CoinActivity's filter). */
    static final class CoinRecord {
        long time;
        long amount;
        String type;
        String title;
    }

    static final class SmsCode {
        String code;
        long expires;
    }

    static final class Article {
        JsonObject data;
        String id;
        long createTime;
        int baseLikes;
        int shares;
        final Set<String> likedBy = new HashSet<>();
    }

    static final class Announcement {
        String id;
        /** "" = for every user. */
        String userId = "";
        String author;
        String subject;
        String type;
        String message;
        long time;
        final Set<String> removedBy = new HashSet<>();
    }

    static final class Order {
        String orderNo;
        String userId;
        final List<String[]> items = new ArrayList<>(); // {goods_id, count}
        long totalCents;
        /** The balance switch of the last check_out/post (order/pay carries no such field). */
        boolean useAmount;
        String payStatus = "0";
        String paymentType = "";
        long createTime;
        long payTime;
    }

    static final class Upload {
        long id;
        String name;
        String userId;
        Path file;
        String url;
        long size;
        String contentType;
    }

    static final class Feedback {
        long id;
        String message;
        String attachIds;
        long time;
    }

    // ------------------------------------------------------------------ lookups

    User userByToken(String token) {
        String id = tokenToUser.get(token);
        return id == null ? null : users.get(id);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A fresh token for the user; the old one stops being valid. */
    String newToken(User u) {
        if (u.token != null) {
            tokenToUser.remove(u.token);
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        u.token = sb.toString();
        tokenToUser.put(u.token, u.id);
        return u.token;
    }

    void dropToken(User u) {
        if (u.token != null) {
            tokenToUser.remove(u.token);
            u.token = null;
        }
    }

    User createUser(String mobile) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.mobile = mobile;
        u.nickName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.createTime = StubServer.time(System.currentTimeMillis());
        users.put(u.id, u);
        return u;
    }

    void addBill(User u, String type, long cents, String title) {
        Bill b = new Bill();
        b.time = System.currentTimeMillis();
        b.type = type;
        b.cents = cents;
        b.title = title;
        u.bills.add(b);
    }

    void addAnnouncement(String userId, String subject, String message) {
        Announcement a = new Announcement();
        a.id = String.valueOf(nextAnnouncementId++);
        a.userId = userId;
        a.author = "系统消息";
        a.subject = subject;
        a.type = "1";
        a.message = message;
        a.time = System.currentTimeMillis();
        announcements.add(a);
    }

    /** "/files/..." -> full URL on the API host; full URLs and "" stay as they are. */
    static String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) {
            return "";
        }
        return pathOrUrl.startsWith("/") ? StubServer.API_BASE + pathOrUrl : pathOrUrl;
    }

    // ------------------------------------------------------------------ loading

    private JsonElement read(String name) throws IOException {
        Path p = dataDir.resolve(name);
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    static long parseTime(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(StubServer.BEIJING);
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in sample data: " + s);
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private void load() throws IOException {
        long maxId = 0;
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "user_id");
            u.mobile = str(o, "mobile");
            u.password = str(o, "password");
            u.nickName = str(o, "nick_name");
            u.sex = str(o, "sex");
            u.birthday = str(o, "birthday");
            u.avatar = url(str(o, "avatar"));
            u.amountCents = StubServer.cents(str(o, "amount"));
            u.coin = Long.parseLong(str(o, "coin"));
            u.level = str(o, "user_level");
            u.superiorId = str(o, "superior_id");
            u.createTime = str(o, "create_time");
            if (o.has("bills")) {
                for (JsonElement be : o.getAsJsonArray("bills")) {
                    JsonObject bo = be.getAsJsonObject();
                    Bill b = new Bill();
                    b.time = parseTime(str(bo, "time"));
                    b.cents = StubServer.cents(str(bo, "amount"));
                    b.type = str(bo, "type");
                    b.title = str(bo, "title");
                    u.bills.add(b);
                }
            }
            if (o.has("coins")) {
                for (JsonElement ce : o.getAsJsonArray("coins")) {
                    JsonObject co = ce.getAsJsonObject();
                    CoinRecord c = new CoinRecord();
                    c.time = parseTime(str(co, "time"));
                    c.amount = Long.parseLong(str(co, "amount"));
                    c.type = str(co, "type");
                    c.title = str(co, "title");
                    u.coins.add(c);
                }
            }
            users.put(u.id, u);
            maxId = Math.max(maxId, Long.parseLong(u.id));
        }
        nextUserId = Math.max(nextUserId, maxId + 1);

        for (JsonElement e : read("ads.json").getAsJsonArray()) {
            ads.add(e.getAsJsonObject());
        }

        for (JsonElement e : read("articles.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.data = o;
            a.id = str(o, "article_id");
            a.createTime = parseTime(str(o, "create_time"));
            a.baseLikes = o.get("fabulous_num").getAsInt();
            a.shares = o.get("share_num").getAsInt();
            if (o.has("liked_by")) {
                for (JsonElement l : o.getAsJsonArray("liked_by")) {
                    a.likedBy.add(l.getAsString());
                }
            }
            articles.add(a);
        }

        for (JsonElement e : read("announcements.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Announcement a = new Announcement();
            a.id = str(o, "announcement_id");
            a.userId = str(o, "user_id");
            a.author = str(o, "author");
            a.subject = str(o, "subject");
            a.type = str(o, "type");
            a.message = str(o, "message");
            a.time = parseTime(str(o, "time"));
            announcements.add(a);
        }

        for (JsonElement e : read("goods.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            goods.put(str(o, "goods_id"), o);
        }

        version = read("version.json").getAsJsonObject();
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
