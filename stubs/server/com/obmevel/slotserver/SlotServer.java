/*
 * Stub of the ad plug-in's slot server (not here): answers the plug-in's
 * POST adx/api/slots/v1 (gzip JSON body {appkey, channel, app_bundle, app_vc}) with the slot
 * config of that appkey and channel, read from a data file (stubs/data/ad_slots.json) on every
 * request, in the DataResult shape that GetMediaSlot reads:
 *   {"code":0,"msg":"ok","data":{"sources":[..],"slots":[..],"produce_time":<ms>,"expires":<s>}}
 * An unknown appkey gets code 1001, a known appkey without that channel code 1002, a body that is
 * not a slot request code 1000. Listens on 127.0.0.1 only.
 *
 * Start: SlotServer.start(port) (0 = any free port) returns the bound port; or
 *   java -cp target/test-classes:<gson jar> com.obmevel.slotserver.SlotServer [port] [data file]
 * and point the app at it with -Dadx.slot.hosts=http://127.0.0.1:<port>.
 */
package com.obmevel.slotserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SlotServer {
    public static final String PATH = "/adx/api/slots/v1";
    public static final int DEFAULT_PORT = 8091;

    private static HttpServer server;

    /** The data file used when none is given: stubs/data/ad_slots.json under the project dir. */
    public static File defaultData() {
        return new File(System.getProperty("basedir", "."), "stubs/data/ad_slots.json");
    }

    public static synchronized int start(int port) throws IOException {
        return start(port, defaultData());
    }

    /** Starts (or restarts) the server on 127.0.0.1:port; returns the bound port. */
    public static synchronized int start(int port, final File data) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            try {
                handle(exchange, data);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex, File data) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        JsonObject reply = answer(new String(body, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(out);
            }
            out = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The DataResult for a request body, looked up in the data file's "media" list. */
    static JsonObject answer(String request, String dataJson) {
        String appkey;
        String channel;
        try {
            JsonObject req = JsonParser.parseString(request).getAsJsonObject();
            appkey = str(req, "appkey");
            channel = str(req, "channel");
        } catch (RuntimeException e) {
            return result(1000, "bad request: " + e.getMessage(), null);
        }
        if (appkey == null) return result(1000, "bad request: no appkey", null);
        JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
        boolean knownKey = false;
        for (JsonElement e : data.getAsJsonArray("media")) {
            JsonObject media = e.getAsJsonObject();
            if (!appkey.equals(str(media, "appkey"))) continue;
            knownKey = true;
            if (!String.valueOf(channel).equals(str(media, "channel"))) continue;
            JsonObject slot = new JsonObject();
            slot.add("sources", media.has("sources") ? media.get("sources") : new JsonArray());
            slot.add("slots", media.has("slots") ? media.get("slots") : new JsonArray());
            slot.addProperty("produce_time", System.currentTimeMillis());
            slot.addProperty("expires", media.has("expires") ? media.get("expires").getAsLong()
                    : data.get("expires").getAsLong());
            return result(0, "ok", slot);
        }
        return knownKey ? result(1002, "no slots for channel " + channel, null)
                : result(1001, "unknown appkey " + appkey, null);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject result(int code, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = args.length > 1 ? new File(args[1]) : defaultData();
        int bound = start(port, data);
        System.out.println("slot server on http://127.0.0.1:" + bound + PATH + " (data " + data + ")");
    }
}
