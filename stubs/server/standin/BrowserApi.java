/*
 * Runs two loopback servers beside the API routes and shares their addresses with the handlers
 * through static fields. register first calls start, which opens the HTTPS site and the tunnel end
 * on free ports, records siteUrl and gives each tunnel line a fresh token. Only then are the
 * routes added whose answers embed those addresses and tokens. The site handler and the tunnel
 * threads read the same State the routes change, and act flips two volatile flags that they poll.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import okhttp3.tls.HandshakeCertificates;

/**
 * The applets (AppletEnterReq: by code, or without one the applet the user entered last), the
 * applets' web site (HTTPS on loopback), the tunnel lines (TunnelLinesReq) and their tunnel end (a
 * WebSocket server on loopback that relays each socket's bytes to host:port of its query; it
 * relays only to loopback, the outside internet is not here), and the shop orders paid from the
 * site's pages (WalletRechargeAppShopReq / WalletRechargeOrderStatusReq). The payment hosts are
 * not here either: an order stays unpaid (a WeChat order's pay page, /pay/ on the site, says so). The config value "explore.home" names a page of the site.
 * A `server tunnel down` step cuts the tunnel end (it closes each new socket unanswered) until
 * `server tunnel up`; `server site stalls` makes the site hold its pages unanswered until
 * `server site up`.
 */
public final class BrowserApi {
    /**
     * The fixed GUID that WebSocket servers append to the client's key before hashing it for
     * Sec-WebSocket-Accept.
     */
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static HttpsServer site;
    private static ServerSocket tunnelEnd;
    private static String siteUrl;
    /**
     * These are volatile because act writes them on the caller's thread while the site and tunnel
     * worker threads read them.
     */
    private static volatile boolean tunnelDown;
    private static volatile boolean siteStalled;

    /** An applet of the seed file: its pages (paths on the site) and their HTML by path. */
    static final class Applet {
        String code;
        int id;
        String name;
        String icon;
        int isDefault;
        List<Page> pages;
        Map<String, String> html;
    }

    static final class Page {
        int id;
        String sitename;
        String siteurl;
        String siteicon;
        int home;
    }

    /** A tunnel line; the tunnel end waits delay ms before it opens a socket of this line. */
    static final class Line {
        int id;
        String name;
        int weight;
        int delay;
        /**
         * Gson skips transient fields, so Gson never reads or writes this token; start sets a new
         * one on each run.
         */
        transient String token;
    }

    static final class Order {
        String orderNo;
        int uid;
        String orderId;
        String remark;
        String price;
        boolean paid;
    }

    /**
     * start must run before the routes exist, since enter, lines and pay read siteUrl and
     * tunnelEnd, which start sets.
     */
    static void register(Map<String, StandInServer.Route> routes) throws IOException {
        start(StandInServer.state());
        routes.put("/mytio/applet/enter.tio_x", BrowserApi::enter);
        routes.put("/mytio/tunnel/lines.tio_x", BrowserApi::lines);
        routes.put("/mytio/wallet/rechargeAppShop.tio_x", BrowserApi::pay);
        routes.put("/mytio/wallet/rechargeOrderStatus.tio_x", BrowserApi::orderStatus);
    }

    /** A `server tunnel down|up` or `server site stalls|up` step of the start command. */
    public static boolean act(State state, String action) {
        if (action.equals("site stalls") || action.equals("site up")) {
            siteStalled = action.equals("site stalls");
        } else if (action.equals("tunnel down") || action.equals("tunnel up")) {
            tunnelDown = action.equals("tunnel down");
        } else {
            return false;
        }
        StandInServer.log(action);
        return true;
    }

    private static Object enter(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String code = call.param("code");
        // A null or blank code reopens the applet last stored for this user in enteredApplets, or
        // gives an empty object if there is none.
        if (code == null || code.trim().isEmpty()) {
            String entered = call.state.enteredApplets.get(user.id);
            return entered == null ? new JsonObject() : applet(call.state.applets.get(entered));
        }
        Applet applet = call.state.applets.get(code.trim());
        if (applet == null) {
            throw new StandInServer.ApiError(1, "小程序码不存在");
        }
        // The code is looked up and stored trimmed, so " A1 " and "A1" enter the same applet.
        call.state.enteredApplets.put(user.id, applet.code);
        StandInServer.log("applet " + applet.code + " entered, isDefault " + applet.isDefault + " (seed)");
        return applet(applet);
    }

    /** The applet as AppletEnterResp reads it: page paths become URLs of the site. */
    private static JsonObject applet(Applet applet) {
        JsonObject data = new JsonObject();
        data.addProperty("code", applet.code);
        data.addProperty("id", applet.id);
        data.addProperty("name", applet.name);
        data.addProperty("icon", applet.icon);
        data.addProperty("isDefault", applet.isDefault);
        JsonArray pages = new JsonArray();
        for (Page page : applet.pages) {
            JsonObject item = new JsonObject();
            item.addProperty("id", page.id);
            item.addProperty("sitename", page.sitename);
            item.addProperty("siteurl", siteUrl + page.siteurl);
            item.addProperty("siteicon", page.siteicon);
            item.addProperty("home", page.home);
            pages.add(item);
            if (page.home == 1) {
                data.addProperty("homeId", page.id);
                data.addProperty("homeName", page.sitename);
                data.addProperty("homeIcon", page.siteicon);
                data.addProperty("homeUrl", siteUrl + page.siteurl);
            }
        }
        data.add("pages", pages);
        return data;
    }

    private static Object lines(StandInServer.Call call) throws StandInServer.ApiError {
        // Called only for its check: it refuses when the call has no valid session.
        call.user();
        JsonArray lines = new JsonArray();
        for (Line line : call.state.tunnelLines) {
            JsonObject item = new JsonObject();
            item.addProperty("id", line.id);
            item.addProperty("name", line.name);
            // Uses the tunnel end's actual port, with the line id as the last path segment, which
            // tunnel() parses back out.
            item.addProperty("tunnelUrl", "ws://127.0.0.1:" + tunnelEnd.getLocalPort() + "/tunnel/" + line.id);
            item.addProperty("token", line.token);
            item.addProperty("weight", line.weight);
            lines.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("lines", lines);
        return data;
    }

    private static Object pay(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        BigDecimal amount;
        // A missing or malformed price becomes zero and is refused with the other non-positive
        // amounts; "0.50" passes and is kept as text by toPlainString.
        try {
            amount = new BigDecimal(call.param("price"));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            throw new StandInServer.ApiError(1, "金额不正确");
        }
        boolean wechat = "1".equals(call.param("types"));
        Order order = new Order();
        order.uid = user.id;
        order.orderId = call.param("orderId");
        order.remark = call.param("remark");
        order.price = amount.toPlainString();
        // The number comes from the map's size, so taking it and putting the order share one lock
        // on orders. The first order is P10001 and the next P10002.
        synchronized (call.state.orders) {
            order.orderNo = "P" + (10001 + call.state.orders.size());
            call.state.orders.put(order.orderNo, order);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payType", wechat ? 1 : 2);
        data.put("payMethod", wechat ? "wxpay" : "alipay");
        data.put("payMode", wechat ? 1 : 0);
        // A WeChat order points at the site's /pay/ page, which page() answers itself; any other
        // types value gets an order string instead.
        data.put("payUrl", wechat ? siteUrl + "/pay/?orderNo=" + order.orderNo : "");
        data.put("orderInfo", wechat ? "" : "out_trade_no=" + order.orderNo + "&total_amount=" + order.price + "&subject=" + order.remark);
        data.put("orderNo", order.orderNo);
        return data;
    }

    private static Object orderStatus(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        Order order = call.state.orders.get(call.param("orderNo"));
        // An order of another user gets the same answer as an unknown number.
        if (order == null || order.uid != user.id) {
            throw new StandInServer.ApiError(1, "订单不存在");
        }
        return order.paid ? "支付成功" : "订单未支付";
    }

    /** Starts the site and the tunnel end (stopping earlier ones), gives each line a token. */
    private static synchronized void start(State state) throws IOException {
        // Both flags are reset, so each start begins with the site and the tunnel end up.
        tunnelDown = false;
        siteStalled = false;
        // A second start stops the earlier site at once and closes the earlier tunnel end; the
        // close makes that end's accept throw, which ends its loop thread.
        if (site != null) {
            site.stop(0);
            tunnelEnd.close();
        }
        try {
            HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(TlsSetup.held()).build();
            // Port 0 lets the system pick a free loopback port; siteUrl is built from the port
            // actually bound.
            site = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            site.setHttpsConfigurator(new HttpsConfigurator(tls.sslContext()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        site.createContext("/", exchange -> page(state, exchange));
        // A cached pool runs a request on a new thread when no idle one is free, so a page held
        // while the site stalls does not block other requests.
        site.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "standin-site")));
        site.start();
        siteUrl = "https://127.0.0.1:" + site.getAddress().getPort();
        String explore = state.config.get("explore.home");
        // Only a path is prefixed: "/explore/" becomes a full site URL. On a later start the value
        // is already absolute and is left as it is.
        if (explore != null && explore.startsWith("/")) {
            state.config.put("explore.home", siteUrl + explore);
        }
        for (Line line : state.tunnelLines) {
            // New tokens are made on every start, so tokens handed out by lines before a restart
            // no longer match.
            line.token = UUID.randomUUID().toString().replace("-", "");
        }
        tunnelEnd = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The loop keeps its own reference, so it watches the socket it was started with even
        // after a later start replaces tunnelEnd.
        ServerSocket listening = tunnelEnd;
        daemon(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    daemon(() -> tunnel(state, socket), "standin-tunnel").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-tunnel-end").start();
        StandInServer.log("applet site on " + siteUrl + ", tunnel end on ws://127.0.0.1:" + tunnelEnd.getLocalPort());
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    /** A page of the site; "{user}" becomes the nick of the session named by tio_session. */
    private static void page(State state, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String html = null;
        // Every applet is searched; if two have the same path, the last in iteration order wins.
        // An unknown path leaves html null and gives 404.
        for (Applet applet : state.applets.values()) {
            if (applet.html != null && applet.html.containsKey(path)) {
                html = applet.html.get(path);
            }
        }
        // the WeChat pay host's page of an order: WeChat is not here, so it stays unpaid
        Order order = "/pay/".equals(path) ? state.orders.get(query.get("orderNo")) : null;
        // An order's /pay/ page replaces any applet page at that path.
        if (order != null) {
            html = "<html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body><h1>微信支付</h1><p>订单 "
                    + order.orderNo + "，金额 ¥" + order.price + "</p><p>未检测到微信，无法完成支付：订单未支付。</p></body></html>";
        }
        String user = "访客";
        try {
            if (query.get("tio_session") != null) {
                // An unknown session keeps the guest label and appends the refusal message from
                // userOf.
                user = state.userOf(query.get("tio_session")).nick;
            }
        } catch (StandInServer.ApiError e) {
            user = "访客（" + e.getMessage() + "）";
        }
        byte[] body = html == null ? new byte[0] : html.replace("{user}", user).getBytes(StandardCharsets.UTF_8);
        StandInServer.log("site " + exchange.getRequestMethod() + " " + path
                + (query.containsKey("uid") ? " uid=" + query.get("uid") : "") + " -> " + (html == null ? "404" : "page")
                + (siteStalled ? " (held while the site stalls)" : ""));
        try {
            // The log line above is written before the hold. This loop polls every 50 ms until act
            // clears the flag; an interrupt stops the wait and the page is answered at once.
            while (siteStalled) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        // For 404, a length of -1 tells HttpExchange there is no body, so the empty write below
        // adds nothing.
        exchange.sendResponseHeaders(html == null ? 404 : 200, html == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            // Splits on & and then on the first =. A key without = gets "", a repeated key keeps
            // its last value, and decoding turns + into a space. Example: "a=1&b&a=2" gives a=2
            // and b="".
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * One WebSocket of the tunnel end: GET /tunnel/LINE?host=&port= with the line's bearer token;
     * once open, its binary messages go to host:port and what comes back goes out as messages.
     */
    private static void tunnel(State state, Socket socket) {
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String[] head = readHead(in).split("\r\n");
            String target = head[0].split(" ")[1];
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < head.length; i++) {
                int colon = head[i].indexOf(':');
                if (colon > 0) {
                    headers.put(head[i].substring(0, colon).trim().toLowerCase(), head[i].substring(colon + 1).trim());
                }
            }
            int q = target.indexOf('?');
            Map<String, String> params = query(q < 0 ? null : target.substring(q + 1));
            String lineId = (q < 0 ? target : target.substring(0, q)).replace("/tunnel/", "");
            Line line = null;
            for (Line l : state.tunnelLines) {
                if (String.valueOf(l.id).equals(lineId)) {
                    line = l;
                }
            }
            String hostPort = params.get("host") + ":" + params.get("port");
            // When the tunnel end is down, the try-with-resources closes the socket with no reply
            // at all.
            if (tunnelDown) {
                StandInServer.log("tunnel " + lineId + " " + hostPort + " -> cut (tunnel end down)");
                return;
            }
            // An unknown line, or an Authorization header other than "Bearer " plus the line's
            // current token, gets 401 before any handshake.
            if (line == null || !("Bearer " + line.token).equals(headers.get("authorization"))) {
                StandInServer.log("tunnel " + lineId + " " + hostPort + " -> 401");
                out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            // The line's delay holds the handshake back; with a delay of 300, the answer comes
            // after about 300 ms.
            Thread.sleep(line.delay);
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String host = params.get("host");
            if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                StandInServer.log("tunnel " + line.name + " " + hostPort + " -> opened, not relayed (not on loopback)");
                frame(out, 0x8, new byte[]{0x03, (byte) 0xF0});
                return;
            }
            // Leaving this block closes upstream and, through the outer try, the client, which
            // ends the copying thread's read.
            try (Socket upstream = new Socket(host, Integer.parseInt(params.get("port")))) {
                StandInServer.log("tunnel " + line.name + " " + hostPort + " -> relayed");
                InputStream fromUpstream = upstream.getInputStream();
                // This thread copies upstream to the client as binary frames and sends a close
                // frame once upstream's read returns -1.
                daemon(() -> {
                    byte[] buffer = new byte[16 * 1024];
                    try {
                        int n;
                        while ((n = fromUpstream.read(buffer)) > 0) {
                            frame(out, 0x2, java.util.Arrays.copyOf(buffer, n));
                        }
                        frame(out, 0x8, new byte[]{0x03, (byte) 0xE8});
                    } catch (IOException ignored) {
                    }
                }, "standin-tunnel-up").start();
                // The current thread reads the client's frames. Bit 0x80 of the second byte says a
                // mask follows, and a length of 126 or 127 means a 16- or 64-bit length follows; a
                // second byte of 0xFE means masked with a 2-byte length.
                DataInputStream frames = new DataInputStream(in);
                OutputStream toUpstream = upstream.getOutputStream();
                while (true) {
                    int b0 = frames.read();
                    if (b0 < 0) {
                        break;
                    }
                    int b1 = frames.readUnsignedByte();
                    long length = b1 & 0x7F;
                    if (length == 126) {
                        length = frames.readUnsignedShort();
                    } else if (length == 127) {
                        length = frames.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        frames.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    frames.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = b0 & 0x0F;
                    // Close echoes the payload and ends the loop, and ping gets a pong with the
                    // same payload. Opcodes 0x0 to 0x2 (continuation, text, binary) go upstream as
                    // raw bytes, and others such as pong are dropped.
                    if (opcode == 0x8) {
                        frame(out, 0x8, payload);
                        break;
                    } else if (opcode == 0x9) {
                        frame(out, 0xA, payload);
                    } else if (opcode <= 0x2) {
                        toUpstream.write(payload);
                        toUpstream.flush();
                    }
                }
            }
        } catch (Exception e) {
            // the socket ended
        }
    }

    /** Writes one unmasked frame (the server's side). */
    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        // The frame is built whole and written under a lock on out, because the copying thread and
        // the frame loop both send on it; without the lock their bytes could interleave.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        // 300 bytes give 126 then 0x01 0x2C; 70000 bytes give 127 and eight big-endian bytes.
        // write(int) keeps only the low eight bits.
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            frame.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) payload.length >> shift));
            }
        }
        frame.write(payload);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        // Reads one byte at a time so that nothing past the blank line is taken. If the stream
        // ends first, the partial head is returned, and an empty one then fails in the parsing in
        // tunnel, which ends the socket.
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] bytes = head.toByteArray();
            int n = bytes.length;
            if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }
}
