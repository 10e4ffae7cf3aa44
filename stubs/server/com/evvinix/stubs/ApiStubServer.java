// Stand-in for the app's API server (not available here): a small working replacement that
// listens on 127.0.0.1 only. It computes each answer from the request (category, page, page size,
// keyword, category id) and the data files under stubs/data/api, and serves the image, video and
// zip files the answers point at (from stubs/data/files, else produced on the fly).
// JDK only, one file: start it with
//   java stubs/server/com/evvinix/stubs/ApiStubServer.java [port (default 18090)] [data dir (default stubs/data)]
package com.evvinix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiStubServer {
    public static final int DEFAULT_PORT = 18090;

    private static HttpServer server;
    private static File dataDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dir = args.length > 1 ? args[1] : "stubs/data";
        int bound = start(port, new File(dir));
        System.out.println("API stand-in on http://127.0.0.1:" + bound + "/ (data " + new File(dir).getAbsolutePath() + ")");
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with stubs/data; returns the port. */
    public static int start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static synchronized int start(int port, File data) throws IOException {
        stop();
        dataDir = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiStubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static File findDataDir() {
        File dir = new File(System.getProperty("user.dir"));
        while (dir != null) {
            File d = new File(dir, "stubs/data");
            if (new File(d, "api").isDirectory()) return d;
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/data not found above " + System.getProperty("user.dir"));
    }

    // ---------------------------------------------------------------- routing

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/cys/camera/")) { // the agreement and privacy pages
                File page = new File(dataDir, "pages/" + path.substring("/cys/camera/".length()) + ".html");
                if (page.isFile()) send(ex, 200, "text/html; charset=utf-8", java.nio.file.Files.readAllBytes(page.toPath()));
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> body = readBody(ex);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Object answer;
            switch (path) {
                case "/api/main": answer = mainData(); break;
                case "/api/wallpaper/categories": answer = listAnswer(load("categories.json").get("list"), -1, -1); break;
                case "/api/wallpaper/list": answer = wallpapers(body); break;
                case "/api/template/categories": answer = listAnswer(load("template_categories.json").get("list"), -1, -1); break;
                // the app puts the faceId of its screen in the "category" parameter
                case "/api/template/list": answer = templates(query.get("category"), query.get("keyword")); break;
                case "/mind/home": answer = mindHome(body); break;
                case "/mind/category/list": answer = mindList(body, "category"); break;
                case "/mind/popular/list": answer = mindList(body, "popular"); break;
                case "/mind/recommend/list": answer = mindList(body, "recommend"); break;
                default:
                    send(ex, 404, "application/json", ("{\"code\":404,\"msg\":\"no such call: " + path + "\"}").getBytes(StandardCharsets.UTF_8));
                    return;
            }
            String json = Json.write(answer).replace("\"files/", "\"" + base + "files/");
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- answers

    /** {code:0, msg, data:{list:[one page]}}; page from 1; page/size below 1 = the whole list. */
    static Map<String, Object> listAnswer(Object items, int page, int size) {
        List<Object> all = asList(items);
        List<Object> pageItems = all;
        if (page >= 1 && size >= 1) {
            int from = Math.min((page - 1) * size, all.size());
            pageItems = new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", pageItems);
        data.put("total", all.size());
        return ok(data);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "ok");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** Banners, icons and cameras from main.json; its wallpapers looked up by id in wallpapers.json. */
    static Map<String, Object> mainData() {
        Map<String, Object> main = load("main.json");
        List<Object> wallpapers = asList(load("wallpapers.json").get("list"));
        List<Object> picked = new ArrayList<>();
        for (Object id : asList(main.get("wallpaperIds"))) {
            for (Object w : wallpapers) {
                if (String.valueOf(id).equals(String.valueOf(map(w).get("id")))) picked.add(w);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banners", main.get("banners"));
        data.put("icons", main.get("icons"));
        data.put("cameras", main.get("cameras"));
        data.put("wallpapers", picked);
        return ok(data);
    }

    /** The wallpapers of body.category, page body.pageIndex (from 1) of body.pageSize. */
    static Map<String, Object> wallpapers(Map<String, Object> body) {
        Object category = body.get("category");
        if (category == null) return fail(1, "category missing");
        int page = intOf(body.get("pageIndex"), 1);
        int size = intOf(body.get("pageSize"), 20);
        List<Object> matching = new ArrayList<>();
        for (Object w : asList(load("wallpapers.json").get("list"))) {
            if (category.equals(map(w).get("category"))) matching.add(w);
        }
        return listAnswer(matching, page, size);
    }

    /** The templates of a faceId, those whose title holds the keyword when one is given. */
    static Map<String, Object> templates(String faceId, String keyword) {
        List<Object> matching = new ArrayList<>();
        for (Object t : asList(load("templates.json").get("list"))) {
            Map<String, Object> m = map(t);
            if (faceId != null && !faceId.equals(m.get("faceId"))) continue;
            if (keyword != null && !keyword.isEmpty() && !String.valueOf(m.get("title")).contains(keyword)) continue;
            matching.add(t);
        }
        return listAnswer(matching, -1, -1);
    }

    /** Categories, and the tests flagged recommend (with a banner), popular and quality. */
    static Map<String, Object> mindHome(Map<String, Object> body) {
        if (body.get("appkey") == null) return fail(1, "appkey missing");
        Map<String, Object> mind = load("mind.json");
        List<Object> recommends = new ArrayList<>(), populars = new ArrayList<>(), qualities = new ArrayList<>();
        for (Object t : asList(mind.get("tests"))) {
            Map<String, Object> m = map(t);
            if (Boolean.TRUE.equals(m.get("recommend")) && m.get("banner_url") != null) recommends.add(t);
            if (Boolean.TRUE.equals(m.get("popular"))) populars.add(t);
            if (Boolean.TRUE.equals(m.get("quality"))) qualities.add(t);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recommends", recommends);
        data.put("categories", mind.get("categories"));
        data.put("populars", populars);
        data.put("qualities", qualities);
        return ok(data);
    }

    /**
     * One page (page_index from 1, page_size) of the tests of a category (categoryid), the popular
     * or the recommended ones: {code, data:{name, bg_url, total, list}}.
     */
    static Map<String, Object> mindList(Map<String, Object> body, String kind) {
        Map<String, Object> mind = load("mind.json");
        int page = intOf(body.get("page_index"), 1);
        int size = intOf(body.get("page_size"), 12);
        String name;
        Object bg = null;
        List<Object> matching = new ArrayList<>();
        if (kind.equals("category")) {
            int id = intOf(body.get("categoryid"), -1);
            Map<String, Object> category = null;
            for (Object c : asList(mind.get("categories"))) {
                if (intOf(map(c).get("id"), -2) == id) category = map(c);
            }
            if (category == null) return fail(2, "no category " + id);
            name = String.valueOf(category.get("name"));
            bg = category.get("bg_url");
            for (Object t : asList(mind.get("tests"))) {
                if (intOf(map(t).get("categoryid"), -2) == id) matching.add(t);
            }
        } else {
            name = String.valueOf(map(mind.get("list_names")).get(kind));
            for (Object t : asList(mind.get("tests"))) {
                if (Boolean.TRUE.equals(map(t).get(kind))) matching.add(t);
            }
        }
        int from = Math.min((Math.max(page, 1) - 1) * Math.max(size, 1), matching.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", name);
        data.put("bg_url", bg);
        data.put("total", matching.size());
        data.put("list", new ArrayList<>(matching.subList(from, Math.min(from + Math.max(size, 1), matching.size()))));
        return ok(data);
    }

    // ---------------------------------------------------------------- files

    /** stubs/data/files/NAME if present; else a .png is a solid colour picked from the name, a
     * .zip holds that image, a description, the files its template's "contents" names under
     * stubs/data/templates and a video, other names (.mp4...) a few bytes named after them. */
    static void serveFile(HttpExchange ex, String name) throws IOException {
        if (name.contains("..") || name.contains("/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File stored = new File(new File(dataDir, "files"), name);
        byte[] bytes;
        if (stored.isFile()) {
            bytes = Files.readAllBytes(stored.toPath());
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            bytes = png(name.hashCode() | 0xFF000000);
        } else if (name.endsWith(".zip")) {
            bytes = zip(name);
        } else {
            bytes = ("stand-in media file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        }
        String type = name.endsWith(".png") || name.endsWith(".jpg") ? "image/png"
                : name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    static byte[] zip(String name) throws IOException {
        String stem = name.substring(0, name.length() - 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(stem + "/preview.png"));
            zip.write(png(stem.hashCode() | 0xFF000000));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(stem + "/template.json"));
            zip.write(("{\"name\":\"" + stem + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // a sticker camera's template: its config and sticker images (the loaders read them)
            for (Object t : asList(load("templates.json").get("list"))) {
                Object contents = map(t).get("contents");
                if (("files/" + name).equals(map(t).get("url")) && contents != null) {
                    Path dir = new File(dataDir, "templates/" + contents).toPath();
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(dir)) {
                        files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                    }
                    for (Path f : files) {
                        zip.putNextEntry(new ZipEntry(stem + "/" + dir.relativize(f).toString().replace(File.separatorChar, '/')));
                        zip.write(Files.readAllBytes(f));
                        zip.closeEntry();
                    }
                }
            }
            // the video of a video face-swap template, at the top of the zip
            zip.putNextEntry(new ZipEntry(stem + ".mp4"));
            zip.write(("stand-in media file " + stem + ".mp4\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour (0xAARRGGBB). */
    static byte[] png(int argb) throws IOException {
        int w = 48, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((argb >> 16) & 0xFF);
                raw.write((argb >> 8) & 0xFF);
                raw.write(argb & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(intBytes(data.length));
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(intBytes((int) crc.getValue()));
    }

    static byte[] intBytes(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ---------------------------------------------------------------- plumbing

    static Map<String, Object> load(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(new File(dataDir, "api"), name).toPath()), StandardCharsets.UTF_8);
            return map(Json.parse(text));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name + ": " + e);
        }
    }

    static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) return map(Json.parse(text));
            return new LinkedHashMap<>();
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static int intOf(Object o, int def) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof String) {
            try {
                return Integer.parseInt((String) o);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** A minimal JSON reader and writer (objects as LinkedHashMap, arrays as ArrayList). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new IllegalArgumentException("trailing text at " + p.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            if (num.contains(".") || num.contains("e") || num.contains("E")) return Double.parseDouble(num);
            return Long.parseLong(num);
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o == null) {
                b.append("null");
            } else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object v : (List<?>) o) {
                    if (!first) b.append(',');
                    first = false;
                    write(v, b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    switch (c) {
                        case '"': b.append("\\\""); break;
                        case '\\': b.append("\\\\"); break;
                        case '\n': b.append("\\n"); break;
                        case '\r': b.append("\\r"); break;
                        case '\t': b.append("\\t"); break;
                        default:
                            if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                            else b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
