// Stand-in for the app's backend: its in-memory state, seeded from /backend/seed.json
// (catalogue, regions, pages, one sample user), plus the users, sessions, orders and records made while it runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {

    final BackendServer server;
    final Map<String, Object> config;
    final Map<String, Object> pages;
    /** Seed tables by name, and the tables made at run time (users, addresses, carts, orders, ...). */
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 5000;

    @SuppressWarnings("unchecked")
    Store(BackendServer server) {
        this.server = server;
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("backend stand-in: /backend/seed.json is not on the classpath");
        Map<String, Object> seed = (Map<String, Object>) plain(BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class));
        config = (Map<String, Object>) seed.remove("config");
        pages = (Map<String, Object>) seed.remove("pages");
        seed.forEach((k, v) -> tables.put(k, (List<Map<String, Object>>) v));
        for (Map<String, Object> u : t("users")) {
            u.put("sign", secret());
            u.putIfAbsent("litpic", u.containsKey("img") ? img(u.get("img")) : "");
        }
        int id = 0;
        for (Map<String, Object> mo : t("moments")) {
            mo.put("id", ++id);
            mo.put("path", mo.containsKey("video") ? video(mo.get("video")).substring(1) : img(mo.get("img")));
            mo.put("icon", img(mo.get("img")));
            mo.put("create", now());
        }
        int mid = 0;
        for (Map<String, Object> msg : t("messages")) {
            msg.put("id", ++mid);
            msg.put("create", now());
        }
    }

    /** Gson tree to plain maps, lists, Strings and Integers/Doubles. */
    private static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) m.put(en.getKey(), plain(en.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) l.add(plain(x));
            return l;
        }
        if (e.isJsonNull()) return null;
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? (Object) (int) d : (Object) d;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return e.getAsString();
    }

    // ---- small helpers -------------------------------------------------------------------

    List<Map<String, Object>> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : t(table)) if (Objects.equals(s(row, key), String.valueOf(value))) return row;
        return null;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static int i(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(Map<String, Object> m, String k) {
        try {
            return Double.parseDouble(s(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> l(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v == null) m.put(k, v = new ArrayList<>());
        return (List<Object>) v;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    int next() {
        return ++seq;
    }

    String secret() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Paths as the app wants them: relative to the server root (it puts its host in front). */
    static String img(Object n) {
        return "static/img/" + n + ".png";
    }

    /** Lesson audio and listed videos start with "/": their callers strip the first slash (the others take substring(1)). */
    static String audio(Object n) {
        return "/static/audio/" + n + ".wav";
    }

    static String video(Object n) {
        return "/static/video/" + n + ".mp4";
    }

    // ---- users and sign-in ---------------------------------------------------------------

    Map<String, Object> user(String uid) {
        return find("users", "uid", uid);
    }

    /** The sign-in service stand-in: a 4-6 digit code per phone, written to the log instead of an SMS. */
    String newCode(String mobile) {
        int len = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int k = 0; k < len; k++) code.append(random.nextInt(10));
        codes.put(mobile, code.toString());
        BackendServer.log("SMS to " + mobile + ": 验证码 " + code);
        return code.toString();
    }

    String lastCode(String mobile) {
        synchronized (this) {
            return codes.get(mobile);
        }
    }

    /** The user with this phone, made on first sign-in (with a random per-user sign). */
    Map<String, Object> userByMobile(String mobile, String invite) {
        Map<String, Object> u = find("users", "mobile", mobile);
        if (u != null) return u;
        int uid = 1001;
        for (Map<String, Object> x : t("users")) uid = Math.max(uid, i(x, "uid") + 1);
        u = m("uid", uid, "mobile", mobile, "nick", "", "sex", "0", "birthday", "", "city", "", "litpic", "",
                "money", "0.00", "cash", "0.00", "integral", 0, "req_code", "YX" + uid, "sign", secret());
        t("users").add(u);
        Map<String, Object> inviter = invite == null || invite.isEmpty() ? null : find("users", "req_code", invite);
        if (inviter != null) {
            inviter.put("cash", money(d(inviter, "cash") + Double.parseDouble(s(config, "inviteCash"))));
            notice(inviter, 2, "好友" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "接受了您的邀请", "api/other/detail?id=10");
        }
        return u;
    }

    /** Titles of the user's VIPs, joined, or "". */
    String vipTitle(Map<String, Object> u) {
        return l(u, "vips").stream().map(v -> s(find("vips", "vipid", v), "title")).collect(Collectors.joining(","));
    }

    boolean hasVip(Map<String, Object> u, Object vipid) {
        return l(u, "vips").stream().anyMatch(v -> String.valueOf(v).equals(String.valueOf(vipid)));
    }

    /** The listen-VIP plan the user holds now, or null. */
    Map<String, Object> listenVip(Map<String, Object> u) {
        if (s(u, "listenvip_end").compareTo(today()) < 0) return null;
        return find("listenvips", "id", u.get("listenvip"));
    }

    String level(Map<String, Object> u) {
        String title = "";
        for (Map<String, Object> lv : t("levels")) if (i(u, "integral") >= i(lv, "min")) title = s(lv, "title");
        return title;
    }

    void addIntegral(Map<String, Object> u, int n) {
        u.put("integral", i(u, "integral") + n);
    }

    /** A message in the user's list: type 1 opens an order (ext = order id), type 2 a web page (ext = path on this server). */
    void notice(Map<String, Object> u, int type, String title, String ext) {
        t("notices").add(m("id", next(), "uid", u.get("uid"), "type", type, "title", title, "ext", ext, "des", title, "create", now()));
    }

    // ---- study progress ------------------------------------------------------------------

    List<Map<String, Object>> weeks(Map<String, Object> se) {
        return where("weeks", w -> s(w, "sid").equals(s(se, "sid")));
    }

    /** The user's progress in a series: first week, weeks done, the week begun; made on demand. */
    Map<String, Object> progress(Map<String, Object> u, Map<String, Object> se, boolean create) {
        for (Map<String, Object> p : t("progress"))
            if (Objects.equals(p.get("uid"), u.get("uid")) && s(p, "sid").equals(s(se, "sid"))) return p;
        if (!create) return null;
        Map<String, Object> p = m("uid", u.get("uid"), "sid", se.get("sid"), "first", 0, "done", new ArrayList<>(), "last", now());
        t("progress").add(p);
        return p;
    }

    Map<String, Object> lastProgress(Map<String, Object> u) {
        return t("progress").stream().filter(p -> Objects.equals(p.get("uid"), u.get("uid")))
                .max((a, b) -> s(a, "last").compareTo(s(b, "last"))).orElse(null);
    }

    /** The week to study now: the one begun, else the one after the last week done (the last week once all are done). */
    Map<String, Object> currentWeek(Map<String, Object> p) {
        List<Map<String, Object>> ws = weeks(find("series", "sid", p.get("sid")));
        int week = p.containsKey("week") ? i(p, "week") : l(p, "done").stream().mapToInt(x -> (Integer) x).max().orElse(i(p, "first") - 1) + 1;
        week = Math.max(1, Math.min(week, ws.size()));
        for (Map<String, Object> w : ws) if (i(w, "week") == week) return w;
        return null;
    }

    /** The series the user studies now (the last one read), else the first one. */
    Map<String, Object> currentSeries(Map<String, Object> u) {
        Map<String, Object> p = lastProgress(u);
        return p != null ? find("series", "sid", p.get("sid")) : t("series").get(0);
    }

    int studiedWeeks(Map<String, Object> u) {
        return where("progress", p -> Objects.equals(p.get("uid"), u.get("uid"))).stream().mapToInt(p -> l(p, "done").size()).sum();
    }

    List<Map<String, Object>> studiedBooks(Map<String, Object> u) {
        return where("progress", p -> Objects.equals(p.get("uid"), u.get("uid")) && !l(p, "done").isEmpty()).stream()
                .flatMap(p -> l(find("series", "sid", p.get("sid")), "books").stream()).distinct()
                .map(b -> find("books", "id", b)).collect(Collectors.toList());
    }

    // ---- orders --------------------------------------------------------------------------

    static final String[] SHOP_TEXT = {"待付款", "待发货", "", "待收货", "待评价", "售后中", "已完成", "已取消"};
    static final String[] SHOP_ACTION = {"1,8", "3", "", "4,9", "2,5", "", "6,7", "7"};

    /** Sets an order's state with its text and the button codes the app shows (1 pay, 2 return, 5 review, 6 service, 7 delete, 8 cancel, 9 receive). */
    static void status(Map<String, Object> o, int st) {
        o.put("status", st);
        boolean shop = "shop".equals(o.get("kind"));
        o.put("status_text", shop ? SHOP_TEXT[st] : st == 0 ? "待付款" : st == 6 ? "已完成" : "已取消");
        o.put("action", shop ? SHOP_ACTION[st] : st == 0 ? "1,8" : "7");
    }

    Map<String, Object> newOrder(Map<String, Object> u, String kind, double price) {
        int id = next();
        Map<String, Object> o = m("orderid", id, "uid", u.get("uid"), "kind", kind,
                "order_number", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id,
                "price", money(price), "pay", money(price), "create", now(), "des", "", "invoice", 0, "heading", "", "duty_paragraph", "");
        status(o, 0);
        t("orders").add(o);
        return o;
    }

    Map<String, Object> order(Map<String, Object> u, String orderid) {
        Map<String, Object> o = find("orders", "orderid", orderid.trim());
        return o != null && Objects.equals(s(o, "uid"), s(u, "uid")) ? o : null;
    }

    /** Test hook: the payment went through. Shop orders go to 待收货 (the stand-in ships at once); VIP orders grant the membership. */
    void pay(String orderId) {
        synchronized (this) {
            Map<String, Object> o = find("orders", "orderid", orderId.trim());
            if (o == null || i(o, "status") != 0) throw new IllegalArgumentException("no unpaid order " + orderId);
            Map<String, Object> u = user(s(o, "uid"));
            o.put("paid", now());
            if ("shop".equals(o.get("kind"))) {
                status(o, 3);
                notice(u, 1, "您的订单" + s(o, "order_number") + "已发货", s(o, "orderid"));
            } else {
                status(o, 6);
                if ("vip".equals(o.get("kind"))) {
                    if (!hasVip(u, o.get("vipid"))) l(u, "vips").add(o.get("vipid"));
                } else {
                    Map<String, Object> plan = find("listenvips", "id", o.get("listenvip"));
                    LocalDate from = listenVip(u) != null ? LocalDate.parse(s(u, "listenvip_end")) : LocalDate.now();
                    u.put("listenvip", plan.get("id"));
                    u.put("listenvip_end", ("year".equals(plan.get("type")) ? from.plusYears(i(plan, "max")) : from.plusMonths(i(plan, "max"))).toString());
                }
                notice(u, 2, "您已成为" + s(o, "title") + (s(o, "title").endsWith("会员") ? "" : "会员"), "api/other/vip");
            }
            addIntegral(u, (int) d(o, "pay"));
        }
    }
}
