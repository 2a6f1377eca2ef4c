// Stand-in for the app's backend: the files its data names (images, audio, video, uploads)
// made as small placeholders in code, and the plain HTML pages the app opens in its web views.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static backend.Store.i;
import static backend.Store.l;
import static backend.Store.s;

class Media {

    private static final Pattern STATIC = Pattern.compile("static/(img|audio|video)/(\\d+)\\.(png|wav|mp4)");

    static byte[] file(String path, Store store) {
        if (path.startsWith("uploads/")) {
            synchronized (store) {
                return store.uploads.get(path);
            }
        }
        Matcher mt = STATIC.matcher(path);
        if (!mt.matches()) return null;
        int n = Integer.parseInt(mt.group(2));
        switch (mt.group(1)) {
            case "img":
                return png(n);
            case "audio":
                return wav(n);
            default:
                return mp4();
        }
    }

    static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".wav")) return "audio/wav";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static final int[] PALETTE = {0xE57373, 0x81C784, 0x64B5F6, 0xFFD54F, 0xBA68C8, 0x4DB6AC, 0xFF8A65, 0xA1887F, 0x90A4AE, 0xF06292};

    /** A 64x64 PNG of one colour, the colour picked from n. */
    static byte[] png(int n) {
        int w = 64;
        int rgb = PALETTE[Math.floorMod(n, PALETTE.length)];
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One second of a soft tone (pitch from n), 8 kHz mono 16-bit PCM WAV. */
    static byte[] wav(int n) {
        int rate = 8000, samples = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        double hz = 220 + 40 * (n % 10);
        for (int k = 0; k < samples; k++) b.putShort((short) (1500 * Math.sin(2 * Math.PI * hz * k / rate)));
        return b.array();
    }

    /** A placeholder MP4: only the file-type box and an empty media-data box. */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    // ---- web pages -----------------------------------------------------------------------

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @SuppressWarnings("unchecked")
    static String page(BackendServer.Req r, Store store) {
        String path = r.path;
        Map<String, Object> pages = store.pages;
        if (path.equals("api/other/detail")) {
            List<Object> p = (List<Object>) ((Map<String, Object>) pages.get("detail")).get(r.s("id"));
            return p == null ? null : html((String) p.get(0), (String) p.get(1));
        }
        if (path.startsWith("api/other/") && pages.get(path.substring(10)) instanceof List) {
            List<Object> p = (List<Object>) pages.get(path.substring(10));
            return html((String) p.get(0), (String) p.get(1));
        }
        switch (path) {
            case "api/user/levels/wap":
                return html("级别说明", store.t("levels").stream()
                        .map(lv -> "<p>" + s(lv, "title") + "：积分达到 " + s(lv, "min") + "</p>").collect(Collectors.joining()));
            case "api/user/rank":
                return html("读书排行榜", "<ol>" + store.t("users").stream()
                        .sorted(Comparator.comparingInt((Map<String, Object> u) -> i(u, "integral")).reversed()).limit(20)
                        .map(u -> "<li>" + esc(s(u, "nick").isEmpty() ? s(u, "mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : s(u, "nick"))
                                + " " + i(u, "integral") + " 积分</li>").collect(Collectors.joining()) + "</ol>");
            case "api/user/calendar/wap": {
                LocalDate first = LocalDate.now().withDayOfMonth(1);
                StringBuilder sb = new StringBuilder("<table><tr><th>一</th><th>二</th><th>三</th><th>四</th><th>五</th><th>六</th><th>日</th></tr><tr>");
                for (int k = 1; k < first.getDayOfWeek().getValue(); k++) sb.append("<td></td>");
                for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                    sb.append("<td>").append(d.getDayOfMonth()).append("</td>");
                    if (d.getDayOfWeek().getValue() == 7) sb.append("</tr><tr>");
                }
                return html("读书日历 " + first.getYear() + "年" + first.getMonthValue() + "月", sb.append("</tr></table>").toString());
            }
            case "api/user-fruit-share": {
                Map<String, Object> u = store.user(r.s("id"));
                if (u == null) return null;
                String books = store.studiedBooks(u).stream().map(b -> "<li>" + esc(s(b, "title")) + "</li>").collect(Collectors.joining());
                return html("学习成果", "<p>" + esc(s(u, "nick")) + " 已学习 " + store.studiedWeeks(u) + " 周</p><ul>" + books + "</ul>");
            }
            case "api/shop/content": {
                Map<String, Object> g = store.find("goods", "id", r.s("id"));
                return g == null ? null : html(esc(s(g, "title")), s(g, "content"));
            }
        }
        if (path.startsWith("api/book/series/html/")) {
            Map<String, Object> se = store.find("series", "sid", path.substring(21));
            if (se == null) return null;
            String books = l(se, "books").stream().map(b -> "<li>" + esc(s(store.find("books", "id", b), "title")) + "</li>").collect(Collectors.joining());
            return html(esc(s(se, "title")), s(se, "material") + "<ul>" + books + "</ul>");
        }
        return null;
    }
}
