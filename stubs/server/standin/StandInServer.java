package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own HTTP API server: in memory ({@link State}, seeded from a seed file),
 * on a free loopback port. Paths are /mytio/&lt;name&gt;.tio_x; parameters come as query or
 * url-encoded form; the answer is {code, msg, data} with code 0 for ok, 1001/1003 for a session
 * that is unknown / ended by a newer sign-in. The token rides in the {@value #TOKEN_HEADER} header.
 * Files under /res/ are served as they are. One log line per request.
 */
public final class StandInServer {
    public static final String TOKEN_HEADER = "tio-token";
    private static final Gson GSON = new Gson();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer http;
    private static State state;

    /** One API path: the call in, the data of the answer (or a {@link Page}) out. */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** A refusal: its code and msg go into the envelope. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An HTML page instead of an envelope. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** Data with a msg other than "ok". */
    public static final class Said {
        final String msg;
        final Object data;

        public Said(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** One request: its parameters and token, and the server's state. */
    public static final class Call {
        public final Map<String, String> params;
        public final String token;
        public final State state;

        Call(Map<String, String> params, String token, State state) {
            this.params = params;
            this.token = token;
            this.state = state;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The signed-in caller; 1001/1003 when the token has no session. */
        public State.User user() throws ApiError {
            return state.userOf(token);
        }
    }

    /** Starts on the seed file stubs/server/seed.json (relative to the project directory). */
    public static String start() throws IOException {
        return start(Paths.get("stubs/server/seed.json"));
    }

    /** Starts afresh (a running server is stopped) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start(Path seed) throws IOException {
        stop();
        state = State.load(seed);
        ROUTES.clear();
        AccountApi.register(ROUTES);
        AppApi.register(ROUTES);
        AccountSafeApi.register(ROUTES);
        CaptchaService.register(ROUTES);
        ImServer.register(ROUTES);
        Messages.register(ROUTES);
        ChatListApi.register(ROUTES);
        GroupApi.register(ROUTES);
        FriendApi.register(ROUTES);
        NetApi.register(ROUTES);
        BrowserApi.register(ROUTES);
        MeApi.register(ROUTES);
        WalletApi.register(ROUTES);
        MediaApi.register(ROUTES);
        HistoryApi.register(ROUTES);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", NetApi.gate("main", StandInServer::handle));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin-http");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        ImServer.start(state);
        NetApi.start(StandInServer::handle);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        log("started on " + baseUrl + " from " + seed);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        ImServer.stop();
        NetApi.stop();
    }

    public static State state() {
        return state;
    }

    public static void log(String line) {
        LOG.add(line);
        System.out.println("[server] " + line);
    }

    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = readParams(exchange);
        int status = 200;
        String type = "image/png";
        byte[] body = path.startsWith("/res/") ? state.files.get(path)
                : path.startsWith("/ossimg/") ? state.files.get(path.substring("/ossimg".length())) : null;
        String result = body == null ? "" : body.length + " bytes";
        if (body == null) {
            Object data;
            JsonObject envelope = new JsonObject();
            try {
                Route route = ROUTES.get(path);
                if (route == null) {
                    status = 404;
                    throw new ApiError(404, "no such path");
                }
                data = route.handle(new Call(params, exchange.getRequestHeaders().getFirst(TOKEN_HEADER), state));
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", data instanceof Said ? ((Said) data).msg : "ok");
                envelope.add("data", GSON.toJsonTree(data instanceof Said ? ((Said) data).data : data));
            } catch (ApiError e) {
                data = null;
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
            }
            if (data instanceof Page) {
                type = "text/html; charset=utf-8";
                body = ((Page) data).html.getBytes(StandardCharsets.UTF_8);
                result = "page";
            } else {
                type = "application/json; charset=utf-8";
                body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                result = envelope.get("code") + " " + envelope.get("msg").getAsString();
            }
        }
        log(exchange.getRequestMethod() + " " + path + " " + shown(params) + " -> " + result);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Uploads.parse(type, body, params, state);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameters for the log, passwords hidden. */
    private static String shown(Map<String, String> params) {
        Map<String, String> shown = new LinkedHashMap<>(params);
        shown.replaceAll((key, value) -> key.toLowerCase().contains("pwd") ? "***" : value);
        return shown.toString();
    }
}
