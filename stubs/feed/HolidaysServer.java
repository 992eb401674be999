// Stand-in for the holidays feed server, which can't be reached from here.
// Run: java stubs/feed/HolidaysServer.java PORT [FEED_FILE]
// GET /Holidays/JSON.php answers with the feed read afresh from FEED_FILE (stubs/feed/holidays.json
// by default). Each DeviceToken sent is recorded with its DeviceID, and each Action=PushResponse is
// acknowledged, on standard output. Other paths get 404.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class HolidaysServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path feed = Path.of(args.length > 1 ? args[1] : "stubs/feed/holidays.json");
        Map<String, String> tokens = new HashMap<>();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int status;
            if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals("/Holidays/JSON.php")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String token = query.getOrDefault("DeviceToken", "");
                String device = query.getOrDefault("DeviceID", "");
                if (!token.isEmpty() && !token.equals(tokens.put(device, token))) {
                    System.out.println("registered DeviceToken " + token + " for DeviceID " + device);
                }
                if ("PushResponse".equals(query.get("Action"))) {
                    System.out.println("push response from DeviceID " + device);
                }
                body = Files.readAllBytes(feed);
                status = 200;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            } else {
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("holidays feed on http://127.0.0.1:" + port + "/Holidays/JSON.php");
    }

    static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
