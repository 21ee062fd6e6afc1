/*
 * Stand-in for the taxi dispatch server, written for this project (tests and the
 * local start command). It keeps its state in memory, loaded from a JSON data file,
 * and computes every answer from that state and the incoming requests.
 */
package dispatch;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DispatchServer {
    private final JsonObject state;
    private final Map<String, Integer> counts = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;
    private byte[] tile;

    public DispatchServer(JsonObject state) {
        this.state = state;
    }

    public static DispatchServer fromFile(String path) throws IOException {
        try (Reader r = Files.newBufferedReader(Path.of(path), UTF_8)) {
            return new DispatchServer(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/tiles/", this::tiles);
        server.setExecutor(executor = Executors.newFixedThreadPool(2));
        server.start();
        return this.port = server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getHost() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized JsonObject state() {
        return state;
    }

    public synchronized int count(String method) {
        return counts.getOrDefault(method, 0);
    }

    private void api(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                String json = answer(ex.getRequestURI().getPath().substring(5), ex.getRequestBody().readAllBytes());
                if (json == null) {
                    send(ex, 404, "text/plain", "unknown method".getBytes(UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
                }
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
        }
    }

    private synchronized String answer(String method, byte[] data) {
        counts.merge(method, 1, Integer::sum);
        JsonElement body = JsonParser.parseString(new String(data, UTF_8));
        JsonElement answer = handle(method, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), body);
        return answer == null ? null : answer.toString();
    }

    private JsonElement handle(String method, JsonObject q, JsonElement body) {
        JsonObject a = new JsonObject(), order = order(q);
        a.add("orderId", q.get("orderId"));
        switch (method) {
            case "driver/info":
                JsonObject d = obj(state, "driver").deepCopy();
                d.add("driverSettings", obj(d, "driverSettings"));
                d.getAsJsonObject("driverSettings").addProperty("serverTime", System.currentTimeMillis());
                return d;
            case "orders/list":
                return arr("orders");
            case "orders/tariffs":
                return arr("tariffs");
            case "news":
                JsonArray news = new JsonArray();
                int n = has(q, "count") ? q.get("count").getAsInt() : Integer.MAX_VALUE;
                for (int i = 0; i < Math.min(n, arr("news").size()); i++) {
                    news.add(arr("news").get(i));
                }
                return news;
            case "orders/discharging":
                boolean v = has(q, "value") && q.get("value").getAsBoolean();
                state.addProperty("discharging", v);
                JsonObject r = new JsonObject();
                r.addProperty("value", v);
                return r;
            case "orders/route":
                if (order == null) {
                    a.addProperty("error", "not found");
                } else {
                    order.add("wsRoute", obj(order, "wsRoute"));
                    order.getAsJsonObject("wsRoute").add("route", has(q, "route") ? q.get("route").deepCopy() : new JsonArray());
                }
                return a;
            case "orders/reestimate":
                return reestimate(q);
            case "orders/complete":
                if (order == null) {
                    a.addProperty("error", "not found");
                } else {
                    order.addProperty("status", 2);
                    order.addProperty("finalCost", num(q, "estimatedCost").add(num(q, "costDifference")));
                    a.addProperty("result", "complete");
                }
                return a;
            case "orders/cancel":
                if (order != null) {
                    arr("orders").remove(order);
                }
                return a;
            case "stands":
                JsonObject s = new JsonObject();
                s.add("stands", arr("stands"));
                s.add("position", obj(state, "position"));
                return s;
            case "route":
                return route(has(q, "waypoints") ? q.getAsJsonArray("waypoints") : new JsonArray());
            case "track":
                arr("tracks").add(body.isJsonNull() ? new JsonObject() : body.deepCopy());
                return new JsonObject();
            default:
                return null;
        }
    }

    private static JsonObject reestimate(JsonObject q) {
        JsonObject ride = obj(q, "ride"), items = obj(ride, "items"), a = new JsonObject();
        JsonArray check = new JsonArray();
        for (JsonElement e : has(items, "list") ? items.getAsJsonArray("list") : new JsonArray()) {
            JsonObject c = new JsonObject();
            c.add("title", e.getAsJsonObject().get("title"));
            c.addProperty("cost", num(e.getAsJsonObject(), "value"));
            check.add(c);
        }
        BigDecimal total = num(q, "estimatedCost").add(num(q, "costDifference"));
        boolean cashless = has(ride, "cashless") && ride.get("cashless").getAsBoolean();
        BigDecimal used = cashless ? BigDecimal.ZERO : num(ride, "bonusAmount").min(total).max(BigDecimal.ZERO);
        a.add("check", check);
        a.addProperty("total", total);
        a.addProperty("usedBonuses", used);
        a.addProperty("toPay", total.subtract(used));
        return a;
    }

    private static JsonArray route(JsonArray waypoints) {
        JsonArray out = new JsonArray();
        for (int i = 1; i < waypoints.size(); i++) {
            JsonArray a = waypoints.get(i - 1).getAsJsonArray(), b = waypoints.get(i).getAsJsonArray();
            double lat1 = Math.toRadians(a.get(1).getAsDouble()), lat2 = Math.toRadians(b.get(1).getAsDouble());
            double dLng = Math.toRadians(b.get(0).getAsDouble() - a.get(0).getAsDouble());
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            JsonObject part = new JsonObject();
            part.addProperty("meters", Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)))));
            JsonArray points = new JsonArray();
            points.add(a);
            points.add(b);
            part.add("points", points);
            out.add(part);
        }
        return out;
    }

    private JsonObject order(JsonObject q) {
        for (JsonElement e : has(q, "orderId") ? arr("orders") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (has(o, "id") && o.get("id").getAsLong() == q.get("orderId").getAsLong()) {
                return o;
            }
        }
        return null;
    }

    private JsonArray arr(String key) {
        if (!state.has(key) || !state.get(key).isJsonArray()) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    private static JsonObject obj(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static BigDecimal num(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private void tiles(HttpExchange ex) throws IOException {
        try (ex) {
            send(ex, 200, "image/png", tile());
        }
    }

    private synchronized byte[] tile() throws IOException {
        if (tile == null) {
            BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            int[] grey = new int[256 * 256];
            Arrays.fill(grey, 0xDDDDDD);
            img.setRGB(0, 0, 256, 256, grey, 0, 256);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            tile = out.toByteArray();
        }
        return tile;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }
}
