// Stand-in for the app's backend (the server behind ApiHttp and the web pages the app opens):
// a small HTTP server on 127.0.0.1, state in memory (Store), seeded from /backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class BackendServer {

    /** One request: path (no leading slash), parameters (query, form and multipart text), uploaded files, signed user. */
    static class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        Map<String, Object> user;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Upload {
        String name, filename, type;
        byte[] bytes;
    }

    private static class Route {
        final boolean signed;
        final Function<Req, Object> fn;

        Route(boolean signed, Function<Req, Object> fn) {
            this.signed = signed;
            this.fn = fn;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this);
        Api.register(this, store);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot listen on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Test hook: the last sign-in code made for this phone (null if none is pending). */
    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    /** Test hook: marks an order paid (shop, VIP or listen-VIP order), as the payment service would. */
    public void pay(String orderId) {
        store.pay(orderId);
    }

    /** Test hook: the user with this phone as the stand-in holds it (null if none). */
    public Map<String, Object> user(String mobile) {
        synchronized (store) {
            return store.find("users", "mobile", mobile);
        }
    }

    /** Test hook: the rows of a table (feedback, draws, collects, family, addresses, ...) that belong to the user with this phone. */
    public List<Map<String, Object>> rows(String table, String mobile) {
        synchronized (store) {
            Object uid = user(mobile).get("uid");
            return store.where(table, row -> uid.equals(row.get("uid")));
        }
    }

    /** Test hook: a whole table as the stand-in holds it (goodsTypes, goods, ...), to change in place. */
    public List<Map<String, Object>> table(String name) {
        return store.t(name);
    }

    /** Test hook: calls an endpoint as the app does, as the user with this phone (unsigned when mobile is null); params are name, value pairs. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String mobile, String path, String... params) {
        Req r = new Req();
        r.path = path;
        for (int k = 0; k < params.length; k += 2) r.p.put(params[k], params[k + 1]);
        synchronized (store) {
            r.user = mobile == null ? null : user(mobile);
            return (Map<String, Object>) routes.get(path).fn.apply(r);
        }
    }

    /** Test hook: runs the given code while the server holds every reply back, as a slow network would. */
    public void holdingReplies(Runnable code) {
        synchronized (store) {
            code.run();
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9500);
        System.out.println("backend stand-in listening on " + server.url());
    }

    void get(String path, Function<Req, Object> fn) {
        routes.put(path, new Route(false, fn));
    }

    void signed(String path, Function<Req, Object> fn) {
        routes.put(path, new Route(true, fn));
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").replaceFirst("^/", "");
            parseParams(ex.getRequestURI().getRawQuery(), r.p);
            if ("POST".equals(ex.getRequestMethod())) readBody(ex, r);
            Route route = routes.get(r.path);
            if (route != null) {
                Object reply;
                synchronized (store) {
                    r.user = checkSign(ex);
                    if (route.signed && r.user == null) {
                        send(ex, 403, "text/plain; charset=utf-8", "forbidden".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply = route.fn.apply(r);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = Media.file(r.path, store);
            if (file != null) {
                send(ex, 200, Media.type(r.path), file);
                return;
            }
            String page;
            synchronized (store) {
                page = Media.page(r, store);
            }
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** REQUEST-UID, REQUEST-TIME and REQUEST-TOKEN = md5(uid + sign + time) in lower-case hex. */
    private Map<String, Object> checkSign(HttpExchange ex) {
        String uid = ex.getRequestHeaders().getFirst("REQUEST-UID");
        String token = ex.getRequestHeaders().getFirst("REQUEST-TOKEN");
        String time = ex.getRequestHeaders().getFirst("REQUEST-TIME");
        if (uid == null || token == null || time == null) return null;
        Map<String, Object> user = store.user(uid);
        if (user == null || !token.equals(md5(uid + user.get("sign") + time))) return null;
        return user;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("multipart/")) {
            String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        }
    }

    /** multipart/form-data: text parts go to the parameters, file parts to the uploads. */
    private static void parseMultipart(byte[] body, byte[] delim, Req r) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Upload u = new Upload();
            u.name = header(head, "name");
            u.filename = header(head, "filename");
            u.type = head.replaceFirst("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
            if (u.type.equals(head)) u.type = "";
            u.bytes = content;
            if (u.filename == null) r.p.put(u.name, new String(content, StandardCharsets.UTF_8));
            else r.files.put(u.name + "#" + r.files.size(), u);
            pos = next;
        }
    }

    private static String header(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
