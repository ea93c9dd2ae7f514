// Stands in for the games.h365.sdk platform's servers, which can't be had: the SDK config JSON
// (/config), the platform REST API (user, user/login, user/logout, user/authentication,
// user/get-user-info, notification/unread/count, order, payment), the event record (cps/track), the
// Matomo tracker (/matomo.php), the IP lookup (/?format=json) and web pages (/page/...).
// Billing answers unpaid: an order is bought only after a test's own markBought call.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {

    /** One request as received. */
    public static class Hit {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String authorization;
        public final String body;

        Hit(String method, String path, Map<String, String> query, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private HttpServer server;
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final Set<String> bought = ConcurrentHashMap.newKeySet();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();
    /** The config JSON served at /config; null answers 404. */
    public volatile String config = "{}";

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received on a path such as "/order", oldest first. */
    public List<Hit> hits(String path) {
        List<Hit> list = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.equals(path)) {
                list.add(hit);
            }
        }
        return list;
    }

    /** Marks the order of an item as bought (the test's own payment). */
    public void markBought(String itemId) {
        bought.add(itemId);
    }

    /** Makes a path answer with this status and body from now on, e.g. to test errors. */
    public void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toString(StandardCharsets.UTF_8);
        }
        hits.add(new Hit(exchange.getRequestMethod(), path, query,
                exchange.getRequestHeaders().getFirst("Authorization"), body));

        int status = 200;
        String type = "application/json";
        String answer;
        Object[] forced = answers.get(path);
        if (forced != null) {
            status = (Integer) forced[0];
            answer = (String) forced[1];
        } else if (path.equals("/config")) {
            answer = config;
            status = config == null ? 404 : 200;
        } else if (path.equals("/")) {
            answer = "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        } else if (path.equals("/matomo.php")) {
            // Every tracking call gets 204 with an empty body whatever its parameters; Matomo's
            // tracker answers with a 1x1 GIF and status 200 unless the request sets send_image=0,
            // which asks for 204.
            status = 204;
            answer = null;
        } else if (path.startsWith("/page/")) {
            type = "text/html";
            answer = "<!DOCTYPE html><html><body><h1>" + path.substring(6) + "</h1><script>"
                    + "document.addEventListener('DOMContentLoaded',function(){if(window.sdkOverlayWebView)"
                    + "sdkOverlayWebView.domContentLoadedCallback();});</script></body></html>";
        } else if (path.equals("/order")) {
            answer = ok(String.valueOf(bought.contains(String.valueOf(query.get("itemId")))));
        } else if (path.equals("/payment")) {
            int id = serial.incrementAndGet();
            answer = ok("{\"paymentId\":\"p" + id + "\",\"paymentUrl\":\"" + url() + "/page/payment?paymentId=p" + id + "\"}");
        } else if (path.equals("/user/login") || path.equals("/user/authentication")) {
            answer = ok("{\"token\":\"t" + serial.incrementAndGet() + "\"}");
        } else if (path.equals("/notification/unread/count")) {
            answer = ok("{\"count\":0}");
        } else if (path.equals("/user") || path.equals("/user/get-user-info") || path.equals("/user/logout")
                || path.equals("/cps/track")) {
            answer = ok("{}");
        } else {
            status = 404;
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String ok(String data) {
        return "{\"code\":200,\"message\":\"\",\"data\":" + data + "}";
    }
}
