package chargeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the charging platform's server (which commands the chargers and can't be had): a
 * small HTTP server that keeps its accounts, stations, chargers, orders and the rest in memory
 * (Store), seeded from seed.json, and answers the app's endpoints (Util.URL) under /Charge.
 * Each *Api class serves the endpoints of one part of the app.
 */
public class ChargeServer {

    public static final String ROOT = "/Charge";
    public static final String API = ROOT + "/api/app";

    /** One endpoint: answers a JSONObject (sent as JSON), a String (sent as HTML) or byte[]. */
    public interface Route {
        Object handle(Request request) throws ApiError;
    }

    /** A refusal: the reply {"success":false,"errorCode":code} plus any extra fields. */
    public static class ApiError extends Exception {
        final JSONObject reply = new JSONObject();

        public ApiError(int errorCode) {
            reply.put("success", false);
            reply.put("errorCode", errorCode);
        }

        public ApiError with(String key, Object value) {
            reply.put(key, value);
            return this;
        }
    }

    public final Store store;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Requests being served, and when the last one ended (System.currentTimeMillis()). */
    private int serving;
    private long lastServed;

    public ChargeServer(int port) throws IOException {
        store = Store.seeded();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ROOT, this::serve);
        new AccountApi(store).register(this);
        new WalletApi(store).register(this);
        new StationApi(store).register(this);
        new ProfileApi(store).register(this);
        new ChargeApi(store).register(this);
        new CouponApi(store).register(this);
        new OrderApi(store).register(this);
    }

    /**
     * Serves path (below /Charge/api/app, or below /Charge when it starts with ROOT) with route;
     * answers the route it served before, if any.
     */
    public Route route(String path, Route route) {
        return routes.put(path.startsWith(ROOT) ? path : API + path, route);
    }

    public static ChargeServer start(int port) throws IOException {
        ChargeServer chargeServer = new ChargeServer(port);
        chargeServer.server.start();
        return chargeServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Milliseconds since the stand-in last served a request; 0 while it serves one. */
    public synchronized long quietFor() {
        return serving > 0 ? 0 : System.currentTimeMillis() - lastServed;
    }

    private synchronized void serving(int change) {
        serving += change;
        lastServed = System.currentTimeMillis();
    }

    private void serve(HttpExchange exchange) throws IOException {
        serving(1);
        try {
            answer(exchange);
        } finally {
            serving(-1);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        if (route == null) {
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) route = entry.getValue();
            }
        }
        Object reply;
        int status = 200;
        try {
            Request request = new Request(exchange);
            if (route == null) {
                status = 404;
                reply = new ApiError(404).reply;
            } else {
                synchronized (store) {
                    reply = route.handle(request);
                }
            }
        } catch (ApiError e) {
            reply = e.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = new ApiError(500).reply;
        }
        byte[] body;
        String type;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = "application/octet-stream";
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A reply {"success":true} to add fields to. */
    public static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("success", true);
        return reply;
    }

    /** Starts the stand-in on the port given, or the system property "suncharger.port", or 18480. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("suncharger.port", 18480);
        start(port);
        System.out.println("charging server stand-in on http://127.0.0.1:" + port + ROOT);
    }
}
