/*
 * The request classes send their calls through call: each names a server method, builds its body
 * with body, and passes the Gson Type of the reply and an optional callback. The URL and JSON are
 * fixed on the caller's thread, the HTTP exchange runs on one worker thread, and the parsed reply
 * is posted to the main looper.
 */
package ru.aldera.hivetaxidriverapp.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

import ru.aldera.hivetaxidriverapp.AppContext;

/**
 * The app's JSON-over-HTTP client: each call is a POST of a JSON body to
 * {host}/api/{method} of the server in the settings. Calls run one after another off the main
 * thread; each answer is parsed with Gson and handed to the main thread.
 */
public class WsClient {

    /**
     * Callback for a parsed reply; it always runs on the main thread.
     */
    public interface Answer<T> {
        void on(T result);
    }

    /**
     * Joda DateTime is sent as text: it is read with DateTime.parse and written with toString, so
     * a value round-trips in its ISO 8601 form.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, c) -> DateTime.parse(json.getAsString()))
            .registerTypeAdapter(DateTime.class, (JsonSerializer<DateTime>) (src, type, c) -> new JsonPrimitive(src.toString()))
            .create();

    /**
     * A single thread makes calls reach the server in the order they were made, so a slow call
     * holds up the next one; as a daemon thread it doesn't keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ws-client");
        thread.setDaemon(true);
        return thread;
    });

    /** A body of key, value pairs. */
    public static JsonObject body(Object... keysAndValues) {
        JsonObject body = new JsonObject();
        // Keys sit at even indices, each followed by its value: body("orderId", 5, "route", r)
        // gives {"orderId":5,"route":...}. An odd count throws ArrayIndexOutOfBoundsException, and
        // a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return body;
    }

    public static <T> void call(String method, JsonObject body, Type type, Answer<T> answer) {
        // Host and JSON are taken now, so later changes to the server setting or to the body don't
        // affect a queued call.
        String url = AppContext.getServer().getHost() + "/api/" + method;
        String json = GSON.toJson(body == null ? new JsonObject() : body);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // An error status (400 and up) makes getInputStream throw, so answer is not
                // called. An empty reply body parses to null, which is still passed on.
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    T result = GSON.fromJson(in, type);
                    if (answer != null) {
                        main.post(() -> answer.on(result));
                    }
                }
            } catch (Exception e) {
                // Timeouts (10 s each), I/O errors and parse errors all end here; the caller gets
                // no notice.
                Log.w("WsClient", method + ": " + e);
            }
        });
    }
}
