// Stand-in for the app's API entries and for the DNS server that names them: three HTTPS entries on
// loopback serving the same API as the main server ("a", "b" on localhost, "c" on 127.0.0.1), a DNS
// server (UDP, loopback) answering TXT queries with "tb1" tokens made with an AES key and a P-256
// key pair made for this run, the client error reports (/mytio/sys/report.tio_x), and a switch per
// entry ("main" is the plain HTTP server) to make it answer 503, answer slowly or drop connections.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;

public final class NetApi {
    /** The TXT name the app is told to ask for (settings txt_name). */
    public static final String TXT_NAME = "entries.standin";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> MODES = new ConcurrentHashMap<>();
    private static final Map<String, String> ENTRIES = new LinkedHashMap<>();
    private static final List<HttpsServer> SERVERS = new ArrayList<>();
    private static final Map<String, List<String>> TXT = new ConcurrentHashMap<>();
    private static DatagramSocket dns;
    private static byte[] aesKey;
    private static KeyPair keys;

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/sys/report.tio_x", call -> {
            call.state.reports.add(new LinkedHashMap<>(call.params));
            return null;
        });
    }

    /** The handler of one entry, through its switch (see {@link #set}). */
    static HttpHandler gate(String entry, HttpHandler handler) {
        return exchange -> {
            String mode = MODES.getOrDefault(entry, "up");
            String path = exchange.getRequestURI().getPath();
            if (mode.equals("down")) {
                StandInServer.log(entry + " " + exchange.getRequestMethod() + " " + path + " -> 503");
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            if (mode.startsWith("drop ") && path.endsWith(mode.split(" ")[2])) {
                int left = Integer.parseInt(mode.split(" ")[1]) - 1;
                MODES.put(entry, left > 0 ? "drop " + left + " " + mode.split(" ")[2] : "up");
                StandInServer.log(entry + " " + exchange.getRequestMethod() + " " + path + " -> connection dropped");
                exchange.close();
                return;
            }
            if (!entry.equals("main")) {
                StandInServer.log("entry " + entry + ": " + exchange.getRequestMethod() + " " + path);
            }
            if (mode.startsWith("slow ")) {
                try {
                    Thread.sleep(Long.parseLong(mode.substring(5)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            handler.handle(exchange);
        };
    }

    /** Starts the HTTPS entries and the DNS server; TXT_NAME names a, b (backup c). */
    static synchronized void start(HttpHandler handler) throws IOException {
        stop();
        try {
            aesKey = new byte[16];
            RANDOM.nextBytes(aesKey);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keys = generator.generateKeyPair();
            HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(TlsSetup.held()).build();
            for (String entry : new String[]{"a", "b", "c"}) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(tls.sslContext()));
                server.createContext("/", gate(entry, handler));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "standin-https");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                SERVERS.add(server);
                ENTRIES.put(entry, "https://" + (entry.equals("c") ? "127.0.0.1" : "localhost") + ":" + server.getAddress().getPort());
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        txt(TXT_NAME, token(TXT_NAME, payload(false, List.of(url("a"), url("b")), List.of(url("c")))));
        dns = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(NetApi::answerDns, "standin-dns");
        thread.setDaemon(true);
        thread.start();
        StandInServer.log("entries " + ENTRIES + ", dns on 127.0.0.1:" + dns.getLocalPort());
    }

    static synchronized void stop() {
        SERVERS.forEach(server -> server.stop(0));
        SERVERS.clear();
        ENTRIES.clear();
        MODES.clear();
        TXT.clear();
        if (dns != null) {
            dns.close();
            dns = null;
        }
    }

    /** The base URL of entry a, b or c. */
    public static String url(String entry) {
        return ENTRIES.get(entry);
    }

    /**
     * Sets how an entry answers: "up", "down" (503 to everything), "slow MS" (answers after MS),
     * "drop N PATH" (closes the connection of the next N requests for PATH without an answer).
     */
    public static void set(String entry, String mode) {
        MODES.put(entry, mode);
        StandInServer.log("entry " + entry + " " + mode);
    }

    /** A `server entry NAME MODE` step of the start command. */
    public static void server(String action) {
        String[] parts = action.split("\\s+", 2);
        set(parts[0], parts[1]);
    }

    /** The settings that point the app's resolver at this DNS server with this run's keys. */
    public static Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("txt_dns", "127.0.0.1:" + dns.getLocalPort());
        settings.put("txt_name", TXT_NAME);
        settings.put("txt_aes_key", Base64.getEncoder().encodeToString(aesKey));
        byte[] spki = keys.getPublic().getEncoded();
        // the X.509 form of a P-256 key ends with the raw point 04‖x‖y
        settings.put("txt_pub_key", Base64.getEncoder().encodeToString(Arrays.copyOfRange(spki, spki.length - 65, spki.length)));
        return settings;
    }

    /** The TXT records answered for name (none: "no such name"). */
    public static void txt(String name, String... records) {
        TXT.put(name, List.of(records));
    }

    /** The plain text of a token: {t, u, p, b}. */
    public static String payload(boolean pinned, List<String> urls, List<String> backup) {
        JsonObject payload = new JsonObject();
        payload.addProperty("t", System.currentTimeMillis() / 1000);
        payload.add("u", new Gson().toJsonTree(urls));
        payload.addProperty("p", pinned);
        payload.add("b", new Gson().toJsonTree(backup));
        return payload.toString();
    }

    /** "tb1:" + base64url(iv ‖ AES-CTR(payload) ‖ r‖s of SHA256withECDSA over "tb1" 0 host 0 iv ciphertext). */
    public static String token(String host, String payload) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] ciphertext = cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(keys.getPrivate());
            signer.update(("tb1\0" + host + "\0").getBytes(StandardCharsets.US_ASCII));
            signer.update(iv);
            signer.update(ciphertext);
            byte[] der = signer.sign();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            raw.write(iv);
            raw.write(ciphertext);
            // DER: 30 len 02 rlen r 02 slen s; r and s become 32 bytes each
            int rLen = der[3];
            raw.write(fixed32(der, 4, rLen));
            raw.write(fixed32(der, 6 + rLen, der[5 + rLen]));
            return "tb1:" + Base64.getUrlEncoder().withoutPadding().encodeToString(raw.toByteArray());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fixed32(byte[] der, int from, int length) {
        byte[] out = new byte[32];
        int skip = Math.max(0, length - 32);
        System.arraycopy(der, from + skip, out, 32 - (length - skip), length - skip);
        return out;
    }

    /** Answers each query: the TXT records of its name, each split into strings of 255 bytes. */
    private static void answerDns() {
        DatagramSocket socket = dns;
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                StringBuilder name = new StringBuilder();
                int at = 12;
                while (buffer[at] != 0) {
                    name.append(name.length() > 0 ? "." : "").append(new String(buffer, at + 1, buffer[at], StandardCharsets.US_ASCII));
                    at += buffer[at] + 1;
                }
                int questionEnd = at + 5;
                List<String> records = TXT.get(name.toString().toLowerCase());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(buffer, 0, 2);
                out.write(0x81);
                out.write(records == null ? 0x83 : 0x80);
                out.write(new byte[]{0, 1, 0, (byte) (records == null ? 0 : records.size()), 0, 0, 0, 0});
                out.write(buffer, 12, questionEnd - 12);
                for (String record : records == null ? List.<String>of() : records) {
                    byte[] text = record.getBytes(StandardCharsets.UTF_8);
                    int length = text.length + (text.length + 254) / 255;
                    out.write(new byte[]{(byte) 0xc0, 12, 0, 16, 0, 1, 0, 0, 0, 60, (byte) (length >> 8), (byte) length});
                    for (int i = 0; i < text.length; i += 255) {
                        out.write(Math.min(255, text.length - i));
                        out.write(text, i, Math.min(255, text.length - i));
                    }
                }
                socket.send(new DatagramPacket(out.toByteArray(), out.size(), packet.getSocketAddress()));
                StandInServer.log("dns TXT " + name + " -> " + (records == null ? "no such name" : records.size() + " record(s)"));
            } catch (IOException e) {
                return;
            }
        }
    }
}
