// Stand-in for the app's web service (ad types, ads, click counts, themes), its two image hosts
// and the remote-config endpoint: one small HTTP server on 127.0.0.1 (a free port), serving the
// data in stubs/phone/data/server.json.
package com.valbedor.slidetoanswer.callscreenos10.phone;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Paths: POST ads/getadstype/, ads/getads/, ads/countads/ (the ADWebService base), POST
 * themes/call_theme_valbedor/getNewThemes/ (the theme web service base plus the folder the app
 * appends), GET res/ads/{image} (ADRes), GET res/call_theme_valbedor/{image} (theme resources),
 * GET remoteconfig (the five keys the app reads, pointing here).
 */
public class StubServer {
    private static final String DATA_FILE = "stubs/phone/data/server.json";
    private static final String THEME_FOLDER = "call_theme_valbedor/";

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Integer> clicks = new HashMap<>();

    private StubServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static StubServer start() throws IOException {
        try (Reader reader = new FileReader(DATA_FILE, StandardCharsets.UTF_8)) {
            return new StubServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String remoteConfigUrl() {
        return baseUrl() + "remoteconfig";
    }

    public synchronized int clicks(String adid) {
        Integer n = clicks.get(adid);
        return n == null ? 0 : n;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (!post && path.equals("/remoteconfig")) {
            JsonObject config = new JsonObject();
            config.addProperty("ADRes", baseUrl() + "res/ads/");
            config.addProperty("ADWebService", baseUrl() + "ads/");
            // the app appends "call_theme_valbedor/" to both theme values
            config.addProperty("ValbeDorCallScreenThemeRes", baseUrl() + "res/");
            config.addProperty("ValbeDorCallScreenThemeWebService", baseUrl() + "themes/");
            config.addProperty("Tocken", data.get("token").getAsString());
            send(exchange, 200, "application/json", json(config));
        } else if (!post && path.startsWith("/res/ads/") && hasImage("ads", path.substring(9))) {
            send(exchange, 200, "image/png", png(path.substring(9)));
        } else if (!post && path.startsWith("/res/" + THEME_FOLDER) && hasImage("themes", path.substring(5 + THEME_FOLDER.length()))) {
            send(exchange, 200, "image/png", png(path.substring(5 + THEME_FOLDER.length())));
        } else if (post && path.equals("/ads/getadstype/")) {
            Map<String, String> form = form(exchange);
            send(exchange, 200, "application/json", json(tokenOk(form) ? list("adstypedata", sorted("adtypes", "TypeOrder", "TypeID")) : failure()));
        } else if (post && path.equals("/ads/getads/")) {
            Map<String, String> form = form(exchange);
            send(exchange, 200, "application/json", json(tokenOk(form) ? list("adsdata", select("ads", form.get("adType"), form)) : failure()));
        } else if (post && path.equals("/themes/" + THEME_FOLDER + "getNewThemes/")) {
            Map<String, String> form = form(exchange);
            send(exchange, 200, "application/json", json(tokenOk(form) ? list("themesdata", select("themes", null, form)) : failure()));
        } else if (post && path.equals("/ads/countads/")) {
            Map<String, String> form = form(exchange);
            send(exchange, 200, "application/json", json(tokenOk(form) ? count(form.get("adid")) : failure()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean tokenOk(Map<String, String> form) {
        return data.get("token").getAsString().equals(form.get("token"));
    }

    // the shape the gs classes read when nothing is served: success 0, count 0, no list
    private JsonObject failure() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("count", 0);
        return o;
    }

    private JsonObject list(String key, List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("count", rows.size());
        o.add(key, new Gson().toJsonTree(rows));
        return o;
    }

    private synchronized JsonObject count(String adid) {
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("ID").getAsString().equals(adid)) {
                clicks.put(adid, clicks(adid) + 1);
                JsonObject o = new JsonObject();
                o.addProperty("success", 1);
                o.addProperty("count", clicks(adid));
                return o;
            }
        }
        return failure();
    }

    /**
     * Enabled rows of the given type (any when null or the row has none), leaving out the requesting app's own
     * entry (its package is sent as "package"), in AdOrder then ID order, at most "limit" rows.
     */
    private List<JsonObject> select(String table, String type, Map<String, String> form) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : sorted(table, "AdOrder", "ID")) {
            if ("1".equals(row.get("Enable").getAsString())
                    && (type == null || !row.has("AdTypeID") || type.equals(row.get("AdTypeID").getAsString()))
                    && !row.get("AdLink").getAsString().equals(form.get("package"))) {
                rows.add(row);
            }
        }
        int limit = form.containsKey("limit") ? Integer.parseInt(form.get("limit")) : rows.size();
        return rows.subList(0, Math.min(limit, rows.size()));
    }

    private List<JsonObject> sorted(String table, final String order, final String id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(o.get(order).getAsString()))
                .thenComparingInt(o -> Integer.parseInt(o.get(id).getAsString())));
        return rows;
    }

    private boolean hasImage(String table, String name) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            for (String key : new String[]{"AdIcon", "AdBanner", "AdBigBanner"}) {
                if (row.get(key).getAsString().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] json(JsonObject o) {
        return new Gson().toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 96x96 PNG in one colour taken from the image name, so different images look different. */
    private static byte[] png(String name) throws IOException {
        int size = 96;
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
