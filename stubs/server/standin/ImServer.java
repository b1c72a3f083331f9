package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.tls.HandshakeCertificates;

/**
 * Stand-in for the app's own IM socket server, on a free loopback port next to the HTTP part and
 * sharing its {@link State}. Plain TCP. Frames as the client's app.net.ProtocolFactory writes them:
 * int length (of what follows) | short command | UTF-8 JSON body. It answers the handshake 599
 * with 600 when the token has a session (else kicks out with 701), echoes the probe 790, takes the
 * token update 760 (761), hands the messages of a chat to {@link Messages} (sends 602/606, history
 * pages 604/620), answers the chat info 708 with the chat's row (709), marks a chat read on 710 and tells the user's connections the open chat (777), and
 * kicks out (701) connections whose session a newer
 * sign-in ended. One log line per packet. The same server also listens on a TLS line
 * ({@link #tlsPort()}, the run's certificate of {@link TlsSetup}), for a line that says ssl. The
 * lines it hands out are the seed's; {@link #down} takes it down for a time.
 */
public final class ImServer {
    private static final Gson GSON = new Gson();
    private static final List<Conn> CONNS = Collections.synchronizedList(new ArrayList<>());
    private static ServerSocket socket;
    private static ServerSocket tlsSocket;
    private static int deadPort;
    private static State state;
    /** Until when (System.currentTimeMillis) the server is down: it takes no connection. */
    private static volatile long downUntil;

    /** An IM line of the seed; port names the socket: "plain" or "tls" (this server's) or "closed" (a loopback port nothing listens on). */
    static final class Line {
        int id;
        String name;
        String port;
        int weight;
        int backup;
    }

    /** Starts on a free loopback port for the given state; a running one is stopped. */
    static synchronized void start(State state) throws IOException {
        stop();
        ImServer.state = state;
        downUntil = 0;
        socket = listen(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        try {
            tlsSocket = listen(new HandshakeCertificates.Builder().heldCertificate(TlsSetup.held()).build()
                    .sslContext().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = closed.getLocalPort();
        }
        StandInServer.log("im started on 127.0.0.1:" + port() + ", TLS on 127.0.0.1:" + tlsPort());
    }

    private static ServerSocket listen(ServerSocket listening) {
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket accepted = listening.accept();
                    if (System.currentTimeMillis() < downUntil) {
                        StandInServer.log("im down: a connection refused");
                        accepted.close();
                        continue;
                    }
                    Conn conn = new Conn(accepted);
                    CONNS.add(conn);
                    conn.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "standin-im");
        accept.setDaemon(true);
        accept.start();
        return listening;
    }

    static synchronized void stop() {
        for (ServerSocket listening : new ServerSocket[]{socket, tlsSocket}) {
            try {
                if (listening != null) {
                    listening.close();
                }
            } catch (IOException ignored) {
            }
        }
        socket = null;
        tlsSocket = null;
        for (Conn conn : connections()) {
            conn.close();
        }
    }

    public static int port() {
        return socket.getLocalPort();
    }

    /** The port of the TLS line. */
    public static int tlsPort() {
        return tlsSocket.getLocalPort();
    }

    /** The IM lines (ImLineResp) for a signed-in user, in the seed's order; ssl 0 for the TLS line, else 1. */
    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/im/lines.tio_x", call -> {
            call.user();
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Line seeded : call.state.imLines) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("id", seeded.id);
                line.put("name", seeded.name);
                line.put("host", "127.0.0.1");
                line.put("port", "tls".equals(seeded.port) ? tlsPort() : "closed".equals(seeded.port) ? deadPort : port());
                line.put("ssl", "tls".equals(seeded.port) ? 0 : 1);
                line.put("weight", seeded.weight);
                line.put("backup", seeded.backup);
                lines.add(line);
            }
            return lines;
        });
    }

    /** The server goes down for the time: its connections drop and new ones are refused until it is up again. */
    public static void down(int seconds) {
        downUntil = System.currentTimeMillis() + seconds * 1000L;
        StandInServer.log("im down for " + seconds + " s");
        for (Conn conn : connections()) {
            conn.close();
        }
    }

    /** The user (login name) sends a text to another user, as from the app. */
    public static void sendText(String fromLogin, String toLogin, String text) {
        relay(state.userByLogin(fromLogin), state.userByLogin(toLogin), text);
    }

    /** The user (login name) sends a text to the group. */
    public static void sendGroupText(String fromLogin, int groupId, String text) {
        State.User from = state.userByLogin(fromLogin);
        State.Group group = state.groups.get(groupId);
        Messages.deliver(state.chats.add(from.id, 0, group.id, group.members, 1, text), null);
    }

    /** Ends the user's IM connections with a kick-out (701). */
    public static void kickOut(String login, String msg) {
        int uid = state.userByLogin(login).id;
        for (Conn conn : connections()) {
            if (conn.uid == uid) {
                conn.kickOut(msg, true);
            }
        }
    }

    /** Whether the user has a signed-in IM connection. */
    static boolean isOnline(int uid) {
        for (Conn conn : connections()) {
            if (conn.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** Closes the user's IM connections without a word, as a failing network does. */
    public static void drop(String login) {
        int uid = state.userByLogin(login).id;
        for (Conn conn : connections()) {
            if (conn.uid == uid) {
                conn.close();
            }
        }
    }

    /** Kicks out the connections whose token has no session any more (a newer sign-in ended it). */
    static void checkSessions() {
        for (Conn conn : connections()) {
            if (conn.uid != 0) {
                try {
                    state.userOf(conn.token);
                } catch (StandInServer.ApiError ended) {
                    conn.kickOut(ended.getMessage(), true);
                }
            }
        }
    }

    private static List<Conn> connections() {
        synchronized (CONNS) {
            return new ArrayList<>(CONNS);
        }
    }

    private static void relay(State.User from, State.User to, String text) {
        Messages.deliver(state.chats.add(from.id, to.id, 0, null, 1, text), null);
    }

    /** Whether the user had a connection to send it to. */
    public static boolean sendTo(int uid, int command, JsonObject body) {
        boolean sent = false;
        for (Conn conn : connections()) {
            if (conn.uid == uid) {
                conn.send(command, body);
                sent = true;
            }
        }
        return sent;
    }

    /** One client connection; uid is 0 until its handshake. */
    private static final class Conn extends Thread {
        private final Socket socket;
        private final DataOutputStream out;
        private volatile int uid;
        private volatile String token;

        Conn(Socket socket) throws IOException {
            super("standin-im-conn");
            setDaemon(true);
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    ByteBuffer frame = ByteBuffer.wrap(payload);
                    short command = frame.getShort();
                    String json = StandardCharsets.UTF_8.decode(frame).toString();
                    StandInServer.log("im " + who() + " -> " + command + " " + json);
                    handle(command, GSON.fromJson(json, JsonObject.class));
                }
            } catch (IOException | RuntimeException end) {
                close();
            }
        }

        private void handle(short command, JsonObject body) {
            if (command == 790) {
                send(790, body);
            } else if (command == 599) {
                token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : null;
                try {
                    uid = state.userOf(token).id;
                    send(600, new JsonObject());
                } catch (StandInServer.ApiError refused) {
                    kickOut(refused.getMessage(), false);
                }
            } else if (uid == 0) {
                StandInServer.log("im " + who() + " not signed in: " + command + " ignored");
            } else if (Messages.handle(uid, command, body)) {
                StandInServer.log("im " + who() + " " + command + " done");
            } else if (command == 710) {
                if ("1".equals(body.get("oper").getAsString())) {
                    state.chats.read(uid, body.get("chatlinkid").getAsString());
                }
                Messages.opened(uid, body);
                sendTo(uid, 777, body);
            } else if (command == 708) {
                JsonObject row = ChatListApi.row(state, uid, body.get("chatlinkid").getAsString());
                if (row != null) {
                    row.addProperty("chatlinkid", row.get("id").getAsString());
                    send(709, row);
                }
            } else if (command == 760) {
                String next = body.get("token").getAsString();
                try {
                    if (state.userOf(next).id == uid) {
                        token = next;
                        send(761, new JsonObject());
                    }
                } catch (StandInServer.ApiError refused) {
                    kickOut(refused.getMessage(), false);
                }
            }
        }

        void kickOut(String msg, boolean forced) {
            JsonObject ntf = new JsonObject();
            ntf.addProperty("code", "KICK_OUT");
            ntf.addProperty("msg", msg);
            ntf.addProperty("forced", forced);
            send(701, ntf);
            close();
        }

        void send(int command, JsonObject body) {
            byte[] json = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                try {
                    out.writeInt(2 + json.length);
                    out.writeShort(command);
                    out.write(json);
                    out.flush();
                } catch (IOException closed) {
                    close();
                    return;
                }
            }
            StandInServer.log("im " + who() + " <- " + command + " " + GSON.toJson(body));
        }

        private String who() {
            return uid == 0 ? "?" : String.valueOf(uid);
        }

        void close() {
            if (CONNS.remove(this)) {
                StandInServer.log("im " + who() + " closed");
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
