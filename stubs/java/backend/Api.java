// Stand-in for the app's backend: every endpoint of ApiHttp.Http, answering in the JSON shapes of the
// app's beans ({err_code, msg, data}, paged lists with pageBean), working on the Store.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Upload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import static backend.Store.audio;
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.img;
import static backend.Store.l;
import static backend.Store.m;
import static backend.Store.money;
import static backend.Store.now;
import static backend.Store.s;
import static backend.Store.today;
import static backend.Store.video;

@SuppressWarnings("unchecked")
class Api {

    private final Store st;

    private Api(Store st) {
        this.st = st;
    }

    // ---- replies -------------------------------------------------------------------------

    static Map<String, Object> ok(Object data) {
        return m("err_code", 200, "msg", "成功", "data", data);
    }

    static Map<String, Object> done(String msg) {
        return m("err_code", 200, "msg", msg);
    }

    static Map<String, Object> err(String msg) {
        return m("err_code", 400, "msg", msg);
    }

    /** One page of rows (page from 1, "pagecount" rows; without pagecount, all rows), with the pageBean ListResponse2 reads. */
    static Map<String, Object> paged(Req r, List<Map<String, Object>> all, Function<List<Map<String, Object>>, Object> data) {
        int size = r.i("pagecount") > 0 ? r.i("pagecount") : Math.max(all.size(), 1);
        int page = Math.max(r.i("page"), 1);
        int total = Math.max(1, (all.size() + size - 1) / size);
        List<Map<String, Object>> rows = all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
        Map<String, Object> reply = ok(data.apply(new ArrayList<>(rows)));
        reply.put("pageBean", m("page", page, "total_page", total, "total", all.size()));
        return reply;
    }

    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, row.get(k));
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static <T> List<T> map(List<?> ids, Function<Object, T> f) {
        return ids.stream().map(f).filter(Objects::nonNull).collect(Collectors.toList());
    }

    static void register(BackendServer sv, Store st) {
        Api a = new Api(st);
        // sign-in and user
        sv.get("api/user/code", a::code);
        sv.get("api/user/login", a::login);
        sv.signed("api/user/info", r -> ok(a.userData(r.user, 0)));
        sv.signed("api/user/set-info", a::setInfo);
        sv.signed("api/user/header", a::upHeader);
        sv.get("api/citys/province", r -> ok(map(st.t("provinces"), p -> pick((Map<String, Object>) p, "province_id", "province"))));
        sv.get("api/citys/city", r -> ok(st.where("cities", c -> s(c, "province_id").equals(r.s("province_id"))).stream()
                .map(c -> pick(c, "city_id", "city")).collect(Collectors.toList())));
        sv.get("api/citys/area", r -> ok(st.where("areas", c -> s(c, "city_id").equals(r.s("city_id"))).stream()
                .map(a::area).collect(Collectors.toList())));
        // books, series and study plans
        sv.signed("api/home", a::home);
        sv.get("api/book/books", r -> {
            Map<String, Object> reply = paged(r, st.where("books", b -> s(b, "cid").equals(r.s("cid"))), l -> m("list", map(l, a::bookItem)));
            reply.remove("pageBean"); // HomeOtherBean is not a ListResponse2
            return reply;
        });
        sv.get("api/book/free", r -> ok(st.where("books", b -> i(b, "free") == 1).stream().map(a::bookItem).collect(Collectors.toList())));
        sv.get("api/book/detail", a::bookDetail);
        sv.signed("api/book/series/detail", a::seriesDetail);
        sv.signed("api/book/read-plan", a::readPlan);
        sv.signed("api/book/read-book", a::readBook);
        sv.signed("api/book/read-begin", a::readBegin);
        sv.signed("api/book/read", a::read);
        sv.get("api/book/as-series", a::asSeries);
        // find: articles, videos, music, baby photos and family videos
        sv.get("api/article/home", r -> ok(m("types", a.types("article"))));
        sv.get("api/article/list", r -> paged(r, a.articles(r.s("cid")), l -> map(l, a::article)));
        sv.get("api/video/home", r -> ok(m("types", a.types("video"))));
        sv.get("api/video/list", r -> paged(r, a.articles(r.s("cid")), l -> map(l, a::article)));
        sv.get("api/music/home", r -> ok(m("types", a.types("music"), "music", new ArrayList<>())));
        sv.get("api/music/type-list", r -> ok(m("types", a.types("music"), "music", a.types("music"))));
        sv.get("api/music/list", r -> ok(map(a.articles(r.s("cid")), a::article)));
        sv.get("api/article/detail", a::articleDetail);
        sv.signed("api/article/baby", r -> a.moments(r, "baby"));
        sv.signed("api/article/video", r -> a.moments(r, "video"));
        sv.signed("api/article/baby/like", r -> a.like(r, "baby"));
        sv.signed("api/article/video/like", r -> a.like(r, "video"));
        sv.signed("api/article/baby/post", a::postBaby);
        sv.signed("api/article/video/post", a::postVideo);
        sv.signed("api/message/list", a::messages);
        // shop, cart and orders
        sv.get("api/shop/home", r -> ok(m("series", map(st.t("series"), a::seriesItem), "products", map(st.t("goods"), a::goodsItem))));
        sv.get("api/shop/list", a::shopList);
        sv.get("api/shop/detail", a::shopDetail);
        sv.signed("api/shop/comment", r -> paged(r, a.comments(r.s("id")), l -> l));
        sv.signed("api/shop/collect", a::collect);
        sv.signed("api/shop/collect/cancel", a::discollect);
        sv.signed("api/shop/collect/list", a::collectList);
        sv.signed("api/cart/add", a::cartAdd);
        sv.signed("api/cart/list", a::cartList);
        sv.signed("api/cart/del", a::cartDel);
        sv.signed("api/cart/edit", a::cartEdit);
        sv.signed("api/cart/preview", a::preview);
        sv.signed("api/cart/quick", a::quick);
        sv.signed("api/order/create", a::orderCreate);
        sv.signed("api/wxpay/pay", a::wxPay);
        sv.signed("api/alipay/pay", a::aliPay);
        sv.signed("api/user/order/info", a::orderCount);
        sv.signed("api/order/my", a::orderList);
        sv.signed("api/order/cancel", a::orderCancel);
        sv.signed("api/order/detail", a::orderDetail);
        sv.signed("api/order/affirm", a::orderReceive);
        sv.signed("api/order/comment", a::orderComment);
        sv.signed("api/order/app-service", a::orderService);
        // VIP and listen-VIP
        sv.signed("api/user/vip", a::mineVip);
        sv.get("api/vip/listenvip", r -> ok(st.t("listenvips").stream().map(Api::listenVipItem).collect(Collectors.toList())));
        sv.signed("api/vip/detail", a::vipDetail);
        sv.signed("api/user/buyvip", a::buyVip);
        sv.signed("api/user/buyvip/medal", r -> a.buyListenVip(r, r.s("listenvip_id")));
        sv.signed("api/user/buylistenvip", r -> {
            Map<String, Object> reply = a.buyListenVip(r, r.s("id"));
            return i(reply, "err_code") == 200 ? done("订单已生成") : reply;
        });
        sv.signed("api/order/vip/my", r -> paged(r, a.orders(r.user, o -> !"shop".equals(o.get("kind"))), l -> map(l, a::vipOrderItem)));
        sv.signed("api/order/vip/detail", a::vipOrderDetail);
        // achievements, wallet, feedback
        sv.signed("api/user/achievement", r -> ok(m("integral", i(r.user, "integral"), "money", s(r.user, "money"),
                "level", m("title", st.level(r.user)), "nick", s(r.user, "nick"))));
        sv.signed("api/user/fruit", r -> ok(m("litpic", s(r.user, "litpic"), "nick", s(r.user, "nick"), "week", st.studiedWeeks(r.user),
                "books", st.studiedBooks(r.user).stream().map(b -> pick(b, "title")).collect(Collectors.toList()))));
        sv.signed("api/user/share", a::share);
        sv.signed("api/user/wallet", a::wallet);
        sv.signed("api/user/draw", a::draw);
        sv.signed("api/user/feedback", a::feedback);
        // addresses
        sv.signed("api/address/list", r -> ok(a.addresses(r.user)));
        sv.signed("api/address/add", r -> a.addressSave(r, null));
        sv.signed("api/address/edit", r -> a.addressSave(r, st.find("addresses", "id", r.s("id"))));
        sv.signed("api/address/del", a::addressDel);
        sv.signed("api/address/default", a::addressDefault);
        // family members and clock-ins
        sv.signed("api/family/pk", a::schoolroom);
        sv.signed("api/family/add", a::familyAdd);
        sv.signed("api/family/delete", a::familyDelete);
        sv.signed("api/family/books", a::familyBooks);
        sv.signed("api/family/read", a::familyRead);
        sv.signed("api/family/read/record", a::familyReadRecord);
        sv.signed("api/family/day/record", a::familyDay);
    }

    // ---- sign-in and user ----------------------------------------------------------------

    private Object code(Req r) {
        if (!r.s("mobile").matches("1\\d{10}")) return err("请输入正确的手机号");
        st.newCode(r.s("mobile"));
        return done("验证码已发送");
    }

    private Object login(Req r) {
        String code = st.codes.get(r.s("mobile"));
        if (code == null || !code.equals(r.s("code"))) return err("验证码错误");
        st.codes.remove(r.s("mobile"));
        Map<String, Object> u = st.userByMobile(r.s("mobile"), r.s("invite"));
        u.put("push_id", r.s("push_id"));
        BackendServer.log("login uid " + u.get("uid") + " (" + r.s("mobile") + ")");
        return ok(m("uid", u.get("uid"), "sign", u.get("sign")));
    }

    Map<String, Object> userData(Map<String, Object> u, int award) {
        Map<String, Object> lv = st.listenVip(u);
        int level = 0;
        for (Map<String, Object> x : st.t("levels")) if (i(u, "integral") >= i(x, "min")) level++;
        return m("uid", u.get("uid"), "mobile", s(u, "mobile"), "nick", s(u, "nick"), "litpic", s(u, "litpic"), "sex", s(u, "sex"),
                "birthday", s(u, "birthday"), "city", s(u, "city"), "vip", st.vipTitle(u), "listenvip", lv == null ? "" : s(lv, "title"),
                "req_code", s(u, "req_code"), "level", level, "money", s(u, "money"), "integral", i(u, "integral"), "award_integral", award);
    }

    private Object setInfo(Req r) {
        Map<String, Object> u = r.user;
        for (String k : new String[]{"nick", "birthday", "sex", "city"}) if (r.p.containsKey(k)) u.put(k, r.s(k).trim());
        if (!s(u, "sex").matches("[012]")) return err("性别不正确");
        int award = 0;
        if (!u.containsKey("info_award") && !s(u, "nick").isEmpty() && !s(u, "birthday").isEmpty() && !s(u, "sex").equals("0") && !s(u, "city").isEmpty()) {
            award = i(st.config, "infoIntegral");
            u.put("info_award", today());
            st.addIntegral(u, award);
        }
        return ok(userData(u, award));
    }

    private String save(Upload f, String kind) {
        String name = f.filename == null ? "" : f.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : f.type.startsWith("video") ? ".mp4" : ".jpg";
        String path = "uploads/" + kind + "-" + st.next() + ext;
        st.uploads.put(path, f.bytes);
        BackendServer.log("stored " + path + " (" + f.bytes.length + " bytes)");
        return path;
    }

    private Object upHeader(Req r) {
        if (r.files.isEmpty() || r.files.values().iterator().next().bytes.length == 0) return err("请选择头像");
        r.user.put("litpic", save(r.files.values().iterator().next(), "avatar"));
        return ok(userData(r.user, 0));
    }

    private Map<String, Object> area(Map<String, Object> a) {
        Map<String, Object> c = st.find("cities", "city_id", a.get("city_id"));
        Map<String, Object> p = st.find("provinces", "province_id", c.get("province_id"));
        return m("area_id", a.get("area_id"), "area", a.get("area"), "city_id", c.get("city_id"), "province_id", p.get("province_id"),
                "province", pick(p, "province"), "city", pick(c, "city"));
    }

    // ---- books, series, plans ------------------------------------------------------------

    private Map<String, Object> bookItem(Object id) {
        Map<String, Object> b = id instanceof Map ? (Map<String, Object>) id : st.find("books", "id", id);
        return b == null ? null : m("id", b.get("id"), "title", b.get("title"), "litpic", img(b.get("img")), "des", b.get("des"));
    }

    private Map<String, Object> seriesItem(Object o) {
        Map<String, Object> se = (Map<String, Object>) o;
        return m("sid", se.get("sid"), "title", se.get("title"), "litpic", img(se.get("img")), "price", se.get("price"), "des", se.get("des"));
    }

    private static final String[] AUDIO = {"audioid", "title", "adjunct", "des", "des2", "des3"};
    private static final String[] BOOK_AUDIO = {"audioid", "title", "bookid", "adjunct", "des", "des2", "des3"};
    private static final String[] PLAN = {"audioid", "title", "adjunct", "des", "des2", "des3", "week", "section"};
    private static final String[] LESSON = {"audioid", "title", "adjunct", "litpic", "des", "des2", "des3", "week", "section"};

    /** An audio with the given keys of those the lessons and book lists carry; week and section where it is in a study plan. */
    private Map<String, Object> audioItem(Object id, Map<String, Object> week, int section, String... keys) {
        Map<String, Object> au = st.find("audios", "audioid", id);
        if (au == null) return null;
        Map<String, Object> book = st.t("books").stream().filter(b -> l(b, "audios").contains(au.get("audioid"))).findFirst().orElse(null);
        Map<String, Object> out = m("audioid", au.get("audioid"), "title", au.get("title"), "adjunct", audio(au.get("audioid")),
                "litpic", img(book == null ? 0 : book.get("img")), "bookid", book == null ? 0 : book.get("id"),
                "des", au.get("des"), "des2", au.get("des2"), "des3", au.get("des3"), "week", week == null ? 0 : week.get("week"), "section", section);
        out.keySet().retainAll(Arrays.asList(keys));
        return out;
    }

    private List<Map<String, Object>> weekAudios(Map<String, Object> w, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : l(w, "audios")) out.add(audioItem(id, w, out.size() + 1, keys));
        return out;
    }

    private Object home(Req r) {
        Map<String, Object> u = r.user;
        int integral = 0;
        if (!today().equals(u.get("login_day"))) {
            u.put("login_day", today());
            integral = i(st.config, "loginIntegral");
            st.addIntegral(u, integral);
        }
        Map<String, Object> read = null;
        Map<String, Object> pr = st.lastProgress(u);
        if (pr != null) {
            Map<String, Object> se = st.find("series", "sid", pr.get("sid"));
            Map<String, Object> w = st.currentWeek(pr);
            read = m("sid", se.get("sid"), "title", se.get("title"), "read", l(pr, "done").size() + "/" + st.weeks(se).size() + "周",
                    "study", w == null ? "" : "第" + w.get("week") + "周：" + w.get("title"));
        }
        return ok(m("read", read, "integral", integral, "classicListen", video(st.config.get("classicListen")).substring(1),
                "slide", st.t("slides").stream().map(sl -> m("type", sl.get("type"), "link_id", sl.get("link_id"), "litpic", img(sl.get("img"))))
                        .collect(Collectors.toList()),
                "series", map(st.t("series"), this::seriesItem)));
    }

    private Object bookDetail(Req r) {
        Map<String, Object> b = st.find("books", "id", r.s("id"));
        if (b == null) return err("书籍不存在");
        return ok(m("title", b.get("title"), "litpic", img(b.get("img")), "des", b.get("des"), "audios", map(l(b, "audios"), id -> audioItem(id, null, 0, AUDIO))));
    }

    private Object seriesDetail(Req r) {
        Map<String, Object> se = st.find("series", "sid", r.s("sid"));
        if (se == null) return err("套系不存在");
        Map<String, Object> u = r.user, pr = st.progress(u, se, false), vip = st.find("vips", "vipid", se.get("vipid"));
        List<Map<String, Object>> weeks = st.weeks(se);
        Map<String, Object> cur = pr == null ? null : st.currentWeek(pr);
        List<Object> next = new ArrayList<>();
        if (cur != null) next.add(m("week", cur.get("week"), "title", cur.get("title"), "audios", weekAudios(cur, LESSON)));
        Map<String, Object> readplan = m("count_read_week", pr == null ? 0 : l(pr, "done").size(), "fist_read_week", pr == null ? 0 : i(pr, "first"),
                "plan", weeks.stream().map(w -> pick(w, "week")).collect(Collectors.toList()), "nextRead", next);
        return ok(m("sid", se.get("sid"), "title", se.get("title"), "litpic", img(se.get("img")), "price", se.get("price"), "weekcount", weeks.size(),
                "hasVip", st.hasVip(u, se.get("vipid")) ? 1 : 0, "hasListenVip", st.listenVip(u) != null ? 1 : 0,
                "vipid", se.get("vipid"), "vip", m("title", s(vip, "title")),
                "listenVip", st.t("listenvips").stream().map(Api::listenVipItem).collect(Collectors.toList()), "readplan", readplan,
                "books", map(l(se, "books"), id -> {
                    Map<String, Object> b = st.find("books", "id", id);
                    return m("id", b.get("id"), "title", b.get("title"), "litpic", img(b.get("img")), "audios", map(l(b, "audios"), x -> audioItem(x, null, 0, BOOK_AUDIO)));
                })));
    }

    private Object readPlan(Req r) {
        Map<String, Object> se = st.find("series", "sid", r.s("sid"));
        if (se == null) return err("套系不存在");
        Map<String, Object> pr = st.progress(r.user, se, false);
        Map<String, Object> cur = pr == null ? null : st.currentWeek(pr);
        return ok(m("plan", st.weeks(se).stream().map(w -> m("week", w.get("week"), "title", w.get("title"), "audios", weekAudios(w, PLAN),
                        "section", l(w, "sections").stream().map(x -> m("sid", se.get("sid"), "info", x)).collect(Collectors.toList())))
                        .collect(Collectors.toList()),
                "nextRead", cur == null ? new ArrayList<>() : List.of(pick(cur, "week"))));
    }

    private Map<String, Object> week(Req r) {
        Map<String, Object> se = st.find("series", "sid", r.s("sid"));
        return se == null ? null : st.weeks(se).stream().filter(w -> s(w, "week").equals(r.s("week"))).findFirst().orElse(null);
    }

    private Object readBook(Req r) {
        Map<String, Object> w = week(r);
        return w == null ? err("学习计划不存在") : ok(l(w, "ready"));
    }

    private Object readBegin(Req r) {
        Map<String, Object> w = week(r);
        if (w == null) return err("学习计划不存在");
        Map<String, Object> pr = st.progress(r.user, st.find("series", "sid", r.s("sid")), true);
        if (i(pr, "first") == 0) pr.put("first", w.get("week"));
        pr.put("week", w.get("week"));
        pr.put("begin", now());
        pr.put("last", now());
        return done("开始学习");
    }

    private Object read(Req r) {
        Map<String, Object> w = week(r);
        if (w == null) return err("学习计划不存在");
        Map<String, Object> pr = st.progress(r.user, st.find("series", "sid", r.s("sid")), true);
        if (i(pr, "first") == 0) pr.put("first", w.get("week"));
        if (!l(pr, "done").contains(w.get("week"))) {
            l(pr, "done").add(w.get("week"));
            st.addIntegral(r.user, 2);
        }
        pr.remove("week");
        pr.put("last", now());
        return done("本周学习已完成");
    }

    private Object asSeries(Req r) {
        return ok(st.where("series", se -> l(se, "books").stream().anyMatch(b -> s(st.find("books", "id", b), "id").equals(r.s("id")))).stream()
                .map(se -> m("sid", se.get("sid"), "title", se.get("title"), "litpic", img(se.get("img")), "des", se.get("des"), "week", st.weeks(se).size()))
                .collect(Collectors.toList()));
    }

    // ---- find ----------------------------------------------------------------------------

    private List<Map<String, Object>> articles(String cid) {
        return st.where("articles", a -> s(a, "cid").equals(cid));
    }

    private Map<String, Object> article(Object o) {
        Map<String, Object> a = (Map<String, Object>) o;
        // the video list strips the first "/" of adjunct, the music lists put it after the host as it is
        String adj = a.containsKey("video") ? video(a.get("video")) : a.containsKey("audio") ? audio(a.get("audio")).substring(1) : "";
        return m("aid", a.get("aid"), "cid", s(a, "cid"), "title", a.get("title"), "content", a.get("content"), "litpic", img(a.get("img")), "adjunct", adj);
    }

    /** The categories of one kind, each with its items. */
    private List<Map<String, Object>> types(String kind) {
        return st.where("types", t -> kind.equals(t.get("kind"))).stream()
                .map(t -> m("cid", t.get("cid"), "title", t.get("title"), "article", map(articles(s(t, "cid")), this::article))).collect(Collectors.toList());
    }

    private Object articleDetail(Req r) {
        Map<String, Object> a = st.find("articles", "aid", r.s("aid"));
        return a == null ? err("文章不存在") : ok(m("title", a.get("title"), "litpic", img(a.get("img")), "content", a.get("content"), "update", a.get("update")));
    }

    private Object moments(Req r, String kind) {
        List<Map<String, Object>> all = st.where("moments", mo -> kind.equals(mo.get("kind")));
        all.sort(Comparator.comparingInt((Map<String, Object> mo) -> i(mo, "id")).reversed());
        return paged(r, all, l -> l.stream().map(mo -> m("id", mo.get("id"), "path", mo.get("path"), "icon", mo.get("icon"),
                "number_like", mo.get("number_like"), "is_like", liked(r.user, mo) ? 1 : 0)).collect(Collectors.toList()));
    }

    private boolean liked(Map<String, Object> u, Map<String, Object> mo) {
        return st.t("likes").stream().anyMatch(x -> Objects.equals(x.get("uid"), u.get("uid")) && Objects.equals(x.get("id"), mo.get("id")));
    }

    private Object like(Req r, String kind) {
        Map<String, Object> mo = st.find("moments", "id", r.s("id"));
        if (mo == null || !kind.equals(mo.get("kind"))) return err("内容不存在");
        if (liked(r.user, mo)) return err("您已经点过赞了");
        st.t("likes").add(m("uid", r.user.get("uid"), "id", mo.get("id")));
        mo.put("number_like", i(mo, "number_like") + 1);
        return done("点赞成功");
    }

    private Object postBaby(Req r) {
        Upload f = r.files.values().stream().filter(x -> x.bytes.length > 0).findFirst().orElse(null);
        if (f == null) return err("请选择图片");
        String path = save(f, "baby");
        st.t("moments").add(m("id", st.next(), "kind", "baby", "uid", r.user.get("uid"), "path", path, "icon", path, "number_like", 0, "create", now()));
        return done("上传成功");
    }

    private Object postVideo(Req r) {
        Upload v = null, cover = null;
        for (Upload f : r.files.values()) {
            boolean isVideo = f.type.startsWith("video") || String.valueOf(f.filename).toLowerCase().endsWith(".mp4");
            if (isVideo && v == null) v = f;
            else if (cover == null) cover = f;
        }
        if (v == null || v.bytes.length == 0) return err("请选择视频");
        String path = save(v, "video");
        st.t("moments").add(m("id", st.next(), "kind", "video", "uid", r.user.get("uid"), "path", path,
                "icon", cover == null ? img(0) : save(cover, "cover"), "number_like", 0, "create", now()));
        return done("上传成功");
    }

    private Object messages(Req r) {
        List<Map<String, Object>> all = new ArrayList<>(st.where("notices", n -> Objects.equals(n.get("uid"), r.user.get("uid"))));
        java.util.Collections.reverse(all);
        all.addAll(st.t("messages"));
        return paged(r, all, l -> l.stream().map(n -> m("type", n.get("type"), "title", n.get("title"), "content", n.get("des"), "create", n.get("create"),
                "ext", i(n, "type") == 2 ? st.server.url() + s(n, "ext") : s(n, "ext"))).collect(Collectors.toList()));
    }

    // ---- shop ----------------------------------------------------------------------------

    private Map<String, Object> goodsItem(Object o) {
        Map<String, Object> g = (Map<String, Object>) o;
        return m("id", g.get("id"), "title", g.get("title"), "litpic", img(g.get("img")), "price", g.get("price"), "des", g.get("des"));
    }

    private Object shopList(Req r) {
        if (!r.p.containsKey("cid"))
            return paged(r, st.t("goodsTypes"), l -> m("types", map(l, t -> pick((Map<String, Object>) t, "cid", "title"))));
        List<Map<String, Object>> all = st.where("goods", g -> r.i("cid") <= 0 || s(g, "cid").equals(r.s("cid")));
        return paged(r, all, l -> m("items", map(l, g -> pick(goodsItem(g), "id", "title", "price", "litpic"))));
    }

    private List<Map<String, Object>> comments(String goodsId) {
        List<Map<String, Object>> all = st.where("comments", c -> s(c, "goods").equals(goodsId));
        java.util.Collections.reverse(all);
        return all.stream().map(c -> m("nick", c.get("nick"), "litpic", c.containsKey("litpic") ? c.get("litpic") : img(c.get("img")),
                "des", c.get("des"), "grade", c.get("grade"))).collect(Collectors.toList());
    }

    private Object shopDetail(Req r) {
        Map<String, Object> g = st.find("goods", "id", r.s("id"));
        if (g == null) return err("商品不存在");
        List<Map<String, Object>> cs = comments(r.s("id"));
        return ok(m("title", g.get("title"), "des", g.get("des"), "price", g.get("price"), "litpic", img(g.get("img")), "sales", g.get("sales"),
                "is_collect", r.user != null && collected(r.user, r.s("id")) != null ? 1 : 0,
                "pic", map(l(g, "pics"), Store::img), "size", l(g, "sizes"), "comment_times", cs.size(), "comment", cs.subList(0, Math.min(2, cs.size()))));
    }

    private Map<String, Object> collected(Map<String, Object> u, String goodsId) {
        return st.t("collects").stream().filter(c -> Objects.equals(c.get("uid"), u.get("uid")) && s(c, "goods").equals(goodsId)).findFirst().orElse(null);
    }

    private Object collect(Req r) {
        if (st.find("goods", "id", r.s("id")) == null) return err("商品不存在");
        if (collected(r.user, r.s("id")) == null) st.t("collects").add(m("uid", r.user.get("uid"), "goods", r.s("id")));
        return done("收藏成功");
    }

    private Object discollect(Req r) {
        Map<String, Object> c = collected(r.user, r.s("id"));
        if (c == null) return err("未收藏该商品");
        st.t("collects").remove(c);
        return done("已取消收藏");
    }

    private Object collectList(Req r) {
        List<Map<String, Object>> all = st.where("collects", c -> Objects.equals(c.get("uid"), r.user.get("uid")));
        java.util.Collections.reverse(all);
        return paged(r, all, l -> map(l, c -> {
            Map<String, Object> g = st.find("goods", "id", ((Map<String, Object>) c).get("goods"));
            return m("bookid", s(g, "id"), "title", g.get("title"), "price", g.get("price"), "litpic", img(g.get("img")));
        }));
    }

    // ---- cart and shop orders ------------------------------------------------------------

    private List<Map<String, Object>> cart(Map<String, Object> u) {
        return st.where("carts", c -> Objects.equals(c.get("uid"), u.get("uid")));
    }

    private Object cartAdd(Req r) {
        Map<String, Object> g = st.find("goods", "id", r.s("id"));
        if (g == null) return err("商品不存在");
        if (r.i("count") < 1) return err("数量不正确");
        if (r.i("size") < 0 || r.i("size") >= l(g, "sizes").size()) return err("请选择规格");
        Map<String, Object> c = cart(r.user).stream().filter(x -> s(x, "goods").equals(r.s("id")) && i(x, "size") == r.i("size")).findFirst().orElse(null);
        if (c == null) st.t("carts").add(m("cart_id", st.next(), "uid", r.user.get("uid"), "goods", g.get("id"), "size", r.i("size"), "count", r.i("count")));
        else c.put("count", i(c, "count") + r.i("count"));
        return done("已加入购物车");
    }

    /** A goods line as the cart, preview and orders show it. */
    private Map<String, Object> line(Object goodsId, int size, int count) {
        Map<String, Object> g = st.find("goods", "id", goodsId);
        return m("id", g.get("id"), "title", g.get("title"), "litpic", img(g.get("img")), "price", g.get("price"), "count", count,
                "select_size", size, "select", l(g, "sizes").get(Math.min(size, l(g, "sizes").size() - 1)));
    }

    private Object cartList(Req r) {
        List<Map<String, Object>> lines = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> c : cart(r.user)) {
            Map<String, Object> ln = line(c.get("goods"), i(c, "size"), i(c, "count"));
            total += d(ln, "price") * i(c, "count");
            lines.add(m("cart_id", c.get("cart_id"), "title", ln.get("title"), "litpic", ln.get("litpic"), "price", ln.get("price"),
                    "select", ln.get("select"), "count", ln.get("count")));
        }
        Map<String, Object> reply = ok(m("price", money(total), "list", lines));
        if (lines.isEmpty()) reply.put("msg", "购物车己经清空");
        return reply;
    }

    private List<Map<String, Object>> cartLines(Req r, String ids) {
        List<String> want = Arrays.stream(ids.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        return cart(r.user).stream().filter(c -> want.contains(s(c, "cart_id"))).collect(Collectors.toList());
    }

    private Object cartDel(Req r) {
        List<Map<String, Object>> gone = cartLines(r, r.s("id"));
        if (gone.isEmpty()) return err("请选择要删除的商品");
        st.t("carts").removeAll(gone);
        return done("删除成功");
    }

    private Object cartEdit(Req r) {
        List<Map<String, Object>> c = cartLines(r, r.s("id"));
        if (c.isEmpty()) return err("购物车中没有该商品");
        if (r.i("count") < 1) return err("数量不正确");
        c.get(0).put("count", r.i("count"));
        return done("修改成功");
    }

    private Map<String, Object> previewData(Map<String, Object> u, List<Map<String, Object>> lines) {
        double total = lines.stream().mapToDouble(x -> d(x, "price") * i(x, "count")).sum();
        lines.forEach(x -> x.remove("select"));
        return ok(m("address", addresses(u), "price", money(total), "ratio", st.config.get("ratio"), "list", lines));
    }

    private Object preview(Req r) {
        List<Map<String, Object>> sel = cartLines(r, r.s("select_id"));
        if (sel.isEmpty()) return err("请选择商品");
        r.user.put("preview", sel.stream().map(c -> c.get("cart_id")).collect(Collectors.toList()));
        return previewData(r.user, sel.stream().map(c -> line(c.get("goods"), i(c, "size"), i(c, "count"))).collect(Collectors.toList()));
    }

    private Object quick(Req r) {
        Map<String, Object> g = st.find("goods", "id", r.s("id"));
        if (g == null) return err("商品不存在");
        if (r.i("count") < 1) return err("数量不正确");
        if (r.i("size") < 0 || r.i("size") >= l(g, "sizes").size()) return err("请选择规格");
        return previewData(r.user, List.of(line(g.get("id"), r.i("size"), r.i("count"))));
    }

    private Object orderCreate(Req r) {
        Map<String, Object> u = r.user;
        Map<String, Object> addr = st.find("addresses", "id", r.s("takeid"));
        if (addr == null || !Objects.equals(addr.get("uid"), u.get("uid"))) return err("请选择收货地址");
        List<Map<String, Object>> lines = new ArrayList<>();
        if ("quick".equals(r.s("source"))) {
            Object q = quick(r);
            if (i((Map<String, Object>) q, "err_code") != 200) return q;
            lines.add(line(r.s("id"), r.i("size"), r.i("count")));
        } else {
            List<Object> sel = l(u, "preview");
            List<Map<String, Object>> carts = cart(u).stream().filter(c -> sel.contains(c.get("cart_id"))).collect(Collectors.toList());
            if (carts.isEmpty()) return err("请选择商品");
            for (Map<String, Object> c : carts) lines.add(line(c.get("goods"), i(c, "size"), i(c, "count")));
            st.t("carts").removeAll(carts);
            u.remove("preview");
        }
        double price = lines.stream().mapToDouble(x -> d(x, "price") * i(x, "count")).sum();
        double ratio = d(st.config, "ratio");
        double use = Math.max(0, Math.min(Math.min(r.p.containsKey("use_user_money") ? Double.parseDouble("0" + r.s("use_user_money").replaceAll("[^0-9.]", "")) : 0,
                d(u, "money") / ratio), price));
        use = Math.floor(use * 100) / 100;
        u.put("money", money(d(u, "money") - use * ratio));
        Map<String, Object> o = st.newOrder(u, "shop", price);
        o.put("goods", lines);
        o.put("pay", money(price - use));
        o.put("use_user_money", use);
        o.put("address", m("takeuser", addr.get("takeuser"), "mobile", addr.get("mobile"), "fulladdress", addr.get("fulladdress")));
        o.put("des", r.s("des"));
        o.put("invoice", r.i("invoice"));
        o.put("heading", r.s("heading"));
        o.put("duty_paragraph", r.s("duty_paragraph"));
        for (Map<String, Object> ln : lines) {
            Map<String, Object> g = st.find("goods", "id", ln.get("id"));
            g.put("sales", i(g, "sales") + i(ln, "count"));
        }
        return ok(m("orderid", o.get("orderid"), "pay", o.get("pay")));
    }

    private Map<String, Object> unpaid(Req r) {
        Map<String, Object> o = st.order(r.user, r.s("orderid"));
        return o != null && i(o, "status") == 0 ? o : null;
    }

    /** The signed order string the Alipay SDK takes; the order stays unpaid until the payment service (a test) pays it. */
    private Object aliPay(Req r) {
        Map<String, Object> o = unpaid(r);
        if (o == null) return err("订单不存在或已支付");
        String biz = "{\"out_trade_no\":\"" + o.get("order_number") + "\",\"total_amount\":\"" + o.get("pay") + "\",\"subject\":\"育心订单"
                + o.get("order_number") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String content = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + now() + "&version=1.0";
        // The sign here is BackendServer.md5 of the content string. A real Alipay RSA2 order
        // string carries a base64 SHA256withRSA signature and URL-encoded values, while this stub
        // leaves biz_content and timestamp unencoded.
        return ok(content + "&sign=" + BackendServer.md5(content));
    }

    private Object wxPay(Req r) {
        Map<String, Object> o = unpaid(r);
        if (o == null) return err("订单不存在或已支付");
        String nonce = st.secret(), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + o.get("order_number");
        // WeChat Pay signs the app parameters with MD5 over the sorted pairs with the merchant key
        // appended as &key=, then uppercased. This stub hashes the sorted pairs with no key
        // appended.
        String sign = BackendServer.md5("appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepay + "&timestamp=" + ts).toUpperCase();
        return ok(m("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", sign));
    }

    List<Map<String, Object>> orders(Map<String, Object> u, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> all = st.where("orders", o -> Objects.equals(o.get("uid"), u.get("uid")) && p.test(o));
        java.util.Collections.reverse(all);
        return all;
    }

    private Object orderCount(Req r) {
        int[] n = new int[8];
        for (Map<String, Object> o : orders(r.user, o -> "shop".equals(o.get("kind")))) n[i(o, "status")]++;
        return m("err_code", 200, "msg", "成功", "data", m("notPayment", n[0], "notTake", n[3], "notEvaluate", n[4], "service", n[5], "finish", n[6],
                "cart", cart(r.user).stream().mapToInt(c -> i(c, "count")).sum()));
    }

    private Object orderList(Req r) {
        int status = r.p.containsKey("status") ? r.i("status") : -1;
        return paged(r, orders(r.user, o -> "shop".equals(o.get("kind")) && (status < 0 || i(o, "status") == status)),
                l -> map(l, x -> {
                    Map<String, Object> o = (Map<String, Object>) x;
                    return m("orderid", o.get("orderid"), "order_number", o.get("order_number"), "order_text", o.get("status_text"),
                            "price", o.get("pay"), "action", o.get("action"), "goods", map(l(o, "goods"), g -> pick((Map<String, Object>) g, "title", "count", "price", "litpic")));
                }));
    }

    private Object orderDetail(Req r) {
        Map<String, Object> o = st.order(r.user, r.s("orderid"));
        if (o == null || !"shop".equals(o.get("kind"))) return err("订单不存在");
        Map<String, Object> out = pick(o, "order_number", "status_text", "create", "address", "pay", "des", "invoice", "heading", "duty_paragraph", "action");
        out.put("goods", map(l(o, "goods"), g -> pick((Map<String, Object>) g, "title", "count", "price", "litpic")));
        return ok(out);
    }

    private Object orderCancel(Req r) {
        Map<String, Object> o = unpaid(r);
        if (o == null) return err("该订单不能取消");
        Store.status(o, 7);
        if (d(o, "use_user_money") > 0) r.user.put("money", money(d(r.user, "money") + d(o, "use_user_money") * d(st.config, "ratio")));
        return done("订单已取消");
    }

    private Object orderReceive(Req r) {
        Map<String, Object> o = st.order(r.user, r.s("orderid"));
        if (o == null || !"shop".equals(o.get("kind")) || i(o, "status") != 3) return err("该订单不能确认收货");
        Store.status(o, 4);
        o.put("received", now());
        return done("已确认收货");
    }

    private Object orderComment(Req r) {
        Map<String, Object> o = st.order(r.user, r.s("orderid"));
        if (o == null || !"shop".equals(o.get("kind")) || i(o, "status") != 4) return err("该订单不能评价");
        if (blank(r.s("comment"))) return err("请输入评价内容");
        int grade = Math.max(1, Math.min(5, r.i("grade")));
        Map<String, Object> u = r.user;
        for (Object g : l(o, "goods"))
            st.t("comments").add(m("goods", ((Map<String, Object>) g).get("id"), "nick", s(u, "nick").isEmpty() ? s(u, "mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : s(u, "nick"),
                    "litpic", s(u, "litpic"), "des", r.s("comment").trim(), "grade", grade));
        Store.status(o, 6);
        return done("评价成功");
    }

    private Object orderService(Req r) {
        Map<String, Object> o = st.order(r.user, r.s("orderid"));
        if (o == null || !"shop".equals(o.get("kind")) || (i(o, "status") != 4 && i(o, "status") != 6)) return err("该订单不能申请售后");
        if (blank(r.s("des"))) return err("请描述问题");
        o.put("service", m("type", r.s("type"), "cause", r.s("cause"), "des", r.s("des"), "create", now()));
        Store.status(o, 5);
        return done("申请已提交");
    }

    // ---- VIP -----------------------------------------------------------------------------

    static Map<String, Object> listenVipItem(Map<String, Object> lv) {
        return pick(lv, "id", "title", "price", "max", "type", "des");
    }

    private Object mineVip(Req r) {
        return ok(m("litpic", s(r.user, "litpic"), "nick", s(r.user, "nick"),
                "listenVip", st.t("listenvips").stream().map(Api::listenVipItem).collect(Collectors.toList()),
                "vip", st.t("vips").stream().map(v -> pick(v, "vipid", "title", "price")).collect(Collectors.toList())));
    }

    private Object vipDetail(Req r) {
        Map<String, Object> v = st.find("vips", "vipid", r.s("vipid"));
        if (v == null) return err("会员不存在");
        List<Map<String, Object>> series = map(l(v, "series"), sid -> st.find("series", "sid", sid));
        return ok(m("vipid", v.get("vipid"), "title", v.get("title"), "des", v.get("des"), "price", v.get("price"), "privilege", v.get("privilege"),
                "books", series.stream().flatMap(se -> l(se, "books").stream()).map(b -> m("title", s(st.find("books", "id", b), "title"))).collect(Collectors.toList()),
                "series", series.stream().map(se -> m("title", se.get("title"), "litpic", img(se.get("img")))).collect(Collectors.toList())));
    }

    private Map<String, Object> vipOrder(Map<String, Object> u, String kind, String title, String price, List<Object> sids) {
        Map<String, Object> o = st.newOrder(u, kind, Double.parseDouble(price));
        o.put("title", title);
        o.put("vip", List.of(m("title", title, "price", price, "series", sids.stream().map(sid -> {
            Map<String, Object> se = st.find("series", "sid", sid);
            return m("title", se.get("title"), "litpic", img(se.get("img")));
        }).collect(Collectors.toList()))));
        Map<String, Object> addr = addresses(u).stream().filter(a -> "1".equals(a.get("isdefault"))).findFirst().orElse(null);
        o.put("address", m("takeuser", s(addr, "takeuser"), "mobile", s(addr, "mobile"), "fulladdress", s(addr, "fulladdress")));
        return o;
    }

    private Object buyVip(Req r) {
        Map<String, Object> v = st.find("vips", "vipid", r.s("vipid"));
        if (v == null) return err("会员不存在");
        Map<String, Object> o = vipOrder(r.user, "vip", s(v, "title"), s(v, "price"), l(v, "series"));
        o.put("vipid", v.get("vipid"));
        return ok(m("orderid", o.get("orderid"), "price", o.get("price")));
    }

    private Map<String, Object> buyListenVip(Req r, String id) {
        Map<String, Object> lv = st.find("listenvips", "id", id);
        if (lv == null) return err("会员套餐不存在");
        Map<String, Object> v = st.find("vips", "vipid", r.s("vipid"));
        List<Object> sids = v != null ? l(v, "series") : st.t("series").stream().map(se -> se.get("sid")).collect(Collectors.toList());
        Map<String, Object> o = vipOrder(r.user, "listenvip", s(lv, "title"), s(lv, "price"), sids);
        o.put("listenvip", lv.get("id"));
        return ok(m("orderid", o.get("orderid"), "price", o.get("price")));
    }

    private Map<String, Object> vipOrderItem(Object x) {
        Map<String, Object> o = (Map<String, Object>) x;
        return m("orderid", o.get("orderid"), "order_number", o.get("order_number"), "order_text", o.get("status_text"),
                "price", o.get("pay"), "action", o.get("action"), "vip", o.get("vip"));
    }

    private Object vipOrderDetail(Req r) {
        Map<String, Object> o = st.order(r.user, r.s("orderid"));
        if (o == null || "shop".equals(o.get("kind"))) return err("订单不存在");
        return ok(pick(o, "order_number", "status_text", "create", "address", "vip", "pay", "des", "invoice", "heading", "duty_paragraph", "action"));
    }

    // ---- share, wallet, feedback ---------------------------------------------------------

    private Object share(Req r) {
        int n = 0;
        if (!today().equals(r.user.get("share_day"))) {
            r.user.put("share_day", today());
            n = i(st.config, "shareIntegral");
            st.addIntegral(r.user, n);
        }
        return ok(m("integral", n));
    }

    private Object wallet(Req r) {
        List<Map<String, Object>> all = st.where("draws", x -> Objects.equals(x.get("uid"), r.user.get("uid")));
        java.util.Collections.reverse(all);
        return paged(r, all, l -> m("draws", map(l, x -> pick((Map<String, Object>) x, "draw_at", "money", "cash", "alipay")),
                "allowDraw", s(r.user, "cash"), "integral", s(r.user, "integral"), "money", s(r.user, "money")));
    }

    private Object draw(Req r) {
        double amount;
        try {
            amount = Double.parseDouble(r.s("money"));
        } catch (NumberFormatException e) {
            return err("请输入提现金额");
        }
        if (amount <= 0 || amount > d(r.user, "cash") + 1e-9) return err("提现金额不能超过可兑换金额");
        if (blank(r.s("alipay"))) return err("请输入支付宝账号");
        r.user.put("cash", money(d(r.user, "cash") - amount));
        st.t("draws").add(m("uid", r.user.get("uid"), "draw_at", now(), "money", money(amount), "cash", r.user.get("cash"), "alipay", r.s("alipay").trim()));
        return done("提现申请已提交");
    }

    private Object feedback(Req r) {
        if (blank(r.s("des"))) return err("请输入反馈内容");
        st.t("feedback").add(m("uid", r.user.get("uid"), "des", r.s("des").trim(), "create", now()));
        BackendServer.log("feedback from uid " + r.user.get("uid") + ": " + r.s("des").trim());
        return done("反馈成功");
    }

    // ---- addresses -----------------------------------------------------------------------

    List<Map<String, Object>> addresses(Map<String, Object> u) {
        return st.where("addresses", a -> Objects.equals(a.get("uid"), u.get("uid"))).stream().map(a -> {
            Map<String, Object> ar = area(st.find("areas", "area_id", a.get("area_id")));
            return m("id", a.get("id"), "takeuser", a.get("takeuser"), "mobile", a.get("mobile"), "address", a.get("address"),
                    "fulladdress", a.get("fulladdress"), "isdefault", a.get("isdefault"), "province_id", s(ar, "province_id"), "city_id", s(ar, "city_id"),
                    "area_id", s(ar, "area_id"), "province", ar.get("province"), "city", ar.get("city"), "area", m("area", ar.get("area")));
        }).collect(Collectors.toList());
    }

    private void setDefault(Map<String, Object> u, Map<String, Object> a) {
        for (Map<String, Object> x : st.where("addresses", x -> Objects.equals(x.get("uid"), u.get("uid")))) x.put("isdefault", x == a ? "1" : "0");
    }

    private Object addressSave(Req r, Map<String, Object> a) {
        Map<String, Object> u = r.user;
        if (r.p.containsKey("id") && (a == null || !Objects.equals(a.get("uid"), u.get("uid")))) return err("地址不存在");
        Map<String, Object> area = st.find("areas", "area_id", r.s("area_id"));
        Map<String, Object> city = st.find("cities", "city_id", r.s("city_id"));
        if (area == null || city == null || !s(area, "city_id").equals(r.s("city_id")) || !s(city, "province_id").equals(r.s("province_id")))
            return err("请选择所在地区");
        if (blank(r.s("takeuser"))) return err("请输入收货人");
        if (!r.s("mobile").trim().matches("1\\d{10}")) return err("请输入正确的手机号");
        if (blank(r.s("address"))) return err("请输入详细地址");
        if (a == null) st.t("addresses").add(a = m("id", st.next(), "uid", u.get("uid"), "isdefault", "0"));
        Map<String, Object> ar = area(area);
        a.put("takeuser", r.s("takeuser").trim());
        a.put("mobile", r.s("mobile").trim());
        a.put("address", r.s("address").trim());
        a.put("area_id", area.get("area_id"));
        a.put("fulladdress", s((Map<String, Object>) ar.get("province"), "province") + s((Map<String, Object>) ar.get("city"), "city") + ar.get("area") + a.get("address"));
        if ("1".equals(r.s("isdefault")) || addresses(u).size() == 1) setDefault(u, a);
        return done(r.p.containsKey("id") ? "修改成功" : "添加成功");
    }

    private Object addressDel(Req r) {
        List<String> ids = Arrays.asList(r.s("id").split(","));
        List<Map<String, Object>> gone = st.where("addresses", a -> Objects.equals(a.get("uid"), r.user.get("uid")) && ids.contains(s(a, "id")));
        if (gone.isEmpty()) return err("请选择要删除的地址");
        st.t("addresses").removeAll(gone);
        return done("删除成功");
    }

    private Object addressDefault(Req r) {
        Map<String, Object> a = st.find("addresses", "id", r.s("id"));
        if (a == null || !Objects.equals(a.get("uid"), r.user.get("uid"))) return err("地址不存在");
        setDefault(r.user, a);
        return done("设置成功");
    }

    // ---- family members and clock-ins ----------------------------------------------------

    private Map<String, Object> member(Req r) {
        Map<String, Object> f = st.find("family", "id", r.s("family_id").isEmpty() ? r.s("id") : r.s("family_id"));
        return f != null && Objects.equals(f.get("uid"), r.user.get("uid")) ? f : null;
    }

    private List<Map<String, Object>> reads(Map<String, Object> f, String bookid) {
        return st.where("familyReads", x -> Objects.equals(x.get("family_id"), f.get("id")) && (bookid == null || s(x, "bookid").equals(bookid)));
    }

    private int days(Map<String, Object> f) {
        return st.where("familyDays", x -> Objects.equals(x.get("family_id"), f.get("id"))).size();
    }

    private Object schoolroom(Req r) {
        Map<String, Object> se = st.currentSeries(r.user);
        return ok(st.where("family", f -> Objects.equals(f.get("uid"), r.user.get("uid"))).stream().map(f -> m("id", f.get("id"),
                "named", f.get("named"), "nick", f.get("nick"), "times", String.valueOf(reads(f, null).size()), "book_len", l(se, "books").size(),
                "times_day", days(f))).collect(Collectors.toList()));
    }

    private Object familyAdd(Req r) {
        if (blank(r.s("nick")) || blank(r.s("named"))) return err("请填写昵称和称呼");
        st.t("family").add(m("id", st.next(), "uid", r.user.get("uid"), "nick", r.s("nick").trim(), "named", r.s("named").trim(), "owner", r.s("owner"), "create", now()));
        return done("添加成功");
    }

    private Object familyDelete(Req r) {
        Map<String, Object> f = member(r);
        if (f == null) return err("家庭成员不存在");
        st.t("family").remove(f);
        return done("删除成功");
    }

    private Object familyBooks(Req r) {
        Map<String, Object> f = member(r);
        if (f == null) return err("家庭成员不存在");
        Map<String, Object> se = st.currentSeries(r.user);
        List<Map<String, Object>> all = reads(f, null);
        return ok(m("series", m("sid", se.get("sid"), "title", se.get("title")), "lastRead", all.isEmpty() ? "暂无" : s(all.get(all.size() - 1), "time"),
                "readbook", all.stream().map(x -> x.get("bookid")).distinct().count(),
                "books", map(l(se, "books"), b -> {
                    Map<String, Object> book = st.find("books", "id", b);
                    return m("id", book.get("id"), "title", book.get("title"), "times", String.valueOf(reads(f, s(book, "id")).size()));
                })));
    }

    private Object familyRead(Req r) {
        Map<String, Object> f = member(r);
        if (f == null) return err("家庭成员不存在");
        if (st.find("books", "id", r.s("bookid")) == null) return err("书籍不存在");
        st.t("familyReads").add(m("family_id", f.get("id"), "bookid", r.s("bookid"), "date", today(), "time", now()));
        return done("打卡成功");
    }

    private Object familyReadRecord(Req r) {
        Map<String, Object> f = member(r);
        Map<String, Object> book = st.find("books", "id", r.s("bookid"));
        if (f == null || book == null) return err("家庭成员或书籍不存在");
        List<Map<String, Object>> all = reads(f, r.s("bookid"));
        Map<String, Integer> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, Object> x : all) byDay.merge(s(x, "date"), 1, Integer::sum);
        return ok(m("book", book.get("title"), "times", all.size(), "last", all.isEmpty() ? "暂无" : s(all.get(all.size() - 1), "time"),
                "records", byDay.entrySet().stream().map(e -> m("read_date", e.getKey(), "times", e.getValue())).collect(Collectors.toList())));
    }

    private Object familyDay(Req r) {
        Map<String, Object> f = member(r);
        if (f == null) return err("家庭成员不存在");
        boolean twice = st.t("familyDays").stream().anyMatch(x -> Objects.equals(x.get("family_id"), f.get("id")) && today().equals(x.get("date")));
        if (!twice) st.t("familyDays").add(m("family_id", f.get("id"), "sid", r.s("sid"), "date", today()));
        Map<String, Object> reply = ok(m("times_day", days(f)));
        reply.put("msg", twice ? "今天已经打过卡了" : "打卡成功");
        return reply;
    }
}
