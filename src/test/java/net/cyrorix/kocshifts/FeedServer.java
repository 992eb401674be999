/*
 * Serves a JSON file read from the working directory over HTTP on a free loopback port and records
 * every query string it receives. The response is built per request, so tests change feed, status
 * or reply before the app asks; use writes this server's URL into ServerURL, and close must be
 * called to free the port.
 */
package net.cyrorix.kocshifts;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The holidays feed for tests: the stand-in's data on 127.0.0.1, with the queries it was sent. */
class FeedServer implements AutoCloseable {
    /**
     * Parsed once at construction; values tests put into it reach all later responses.
     */
    final JSONObject feed;
    /**
     * Written on the server's thread and read by the test thread, hence a thread-safe list.
     */
    final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * volatile for the same reason: the handler reads it on the server's thread.
     */
    volatile int status = 200;
    /** Sent in place of the feed when set. */
    volatile String reply;
    private final HttpServer server;

    FeedServer() throws Exception {
        feed = new JSONObject(new String(Files.readAllBytes(Path.of("stubs/feed/holidays.json")), StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, read back in use.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Holidays/JSON.php", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // Serialized per request, so edits to feed made after start still reach the app.
            byte[] body = (reply != null ? reply : feed.toString()).getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // With no executor set, requests are handled on the server's own dispatcher thread.
        server.start();
    }

    /** Points the app at this server, as the ServerURL setting does. */
    FeedServer use(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ServerURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/Holidays/JSON.php").commit();
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
