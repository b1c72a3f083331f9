package com.nortanex.httpclient.apihost;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.net.ApiConfig;
import app.net.TlsPinner;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Chooses the API entry the app talks to: it starts on the sticky entry, learns the entry list from
 * a DNS TXT record that carries a signed "tb1" token ({@link TbPayloadDecoder}), and races the
 * learned entries ({@link RacePolicy}) when there is no entry to stay on or when
 * {@link ApiHostFailover} gives up on the current one.
 *
 * <p>The name of the record, the AES key and the P-256 public key of the token are not in the code:
 * they come from the settings ("tio_bootstrap_txt": txt_name, txt_aes_key, txt_pub_key, the keys in
 * base64), as does the DNS server asked (txt_dns, "host:port"; without it the network's own DNS
 * server). Without name and keys nothing is learned.
 */
public class ApiHostResolver {

    /** The end of a swap: the new entry (null when none answered) and a line for the log. */
    interface Callback {
        void onResult(String newBase, String message);
    }

    private static final String TAG = "ApiHostResolver";
    private static final AtomicBoolean racing = new AtomicBoolean();
    private static volatile OkHttpClient probeClient;

    /**
     * Starts on the entry that was in use last (kept by {@link BootstrapStore}); without one the
     * default of {@link ApiConfig} stays. Then learns the entry list in the background.
     */
    public static void init() {
        String sticky = BootstrapStore.getStickyApi();
        if (sticky != null) {
            ApiConfig.setBaseUrl(sticky);
        }
        new Thread(ApiHostResolver::bootstrap, "api-bootstrap").start();
    }

    /**
     * The host of a URL, or "" when it has none.
     */
    static String extractHost(String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        return host == null ? "" : host;
    }

    static boolean isRacing() {
        return racing.get();
    }

    static String probeUrlFor(String base) {
        return base + "/";
    }

    /** A GET of the probe URL; closeConnection keeps the connection out of the pool. */
    static Request buildProbeRequest(String url, boolean closeConnection) {
        Request.Builder builder = new Request.Builder().url(url);
        if (closeConnection) {
            builder.header("Connection", "close");
        }
        return builder.build();
    }

    /**
     * Races the learned entries other than fromBase and moves the app to the winner; the answer
     * comes through cb on another thread. False when no race starts (one runs, or nothing to try).
     */
    static boolean trySwapEntry(String fromBase, String reason, Callback cb) {
        List<String> hosts = candidates(fromBase);
        if (hosts.isEmpty() || !racing.compareAndSet(false, true)) {
            return false;
        }
        new Thread(() -> {
            try {
                String chosen = race(hosts, true);
                if (chosen != null) {
                    use(chosen);
                }
                cb.onResult(chosen, chosen == null ? "没有可用入口（" + reason + "）: " + hosts
                        : "换入口（" + reason + "）: " + fromBase + " → " + chosen);
            } finally {
                racing.set(false);
            }
        }, "api-race").start();
        return true;
    }

    /** Learns the entry list from the TXT record; races it when there is no entry to stay on. */
    private static void bootstrap() {
        SharedPreferences prefs = Utils.getApp().getSharedPreferences("tio_bootstrap_txt", Context.MODE_PRIVATE);
        String name = prefs.getString("txt_name", null);
        String aesKey = prefs.getString("txt_aes_key", null);
        String pubKey = prefs.getString("txt_pub_key", null);
        if (name == null || aesKey == null || pubKey == null) {
            return;
        }
        TbPayloadDecoder.DecodedPayload decoded = null;
        try {
            for (String record : lookupTxt(name, prefs.getString("txt_dns", null))) {
                try {
                    decoded = TbPayloadDecoder.decodePayload(name, record,
                            Base64.decode(aesKey, Base64.DEFAULT), Base64.decode(pubKey, Base64.DEFAULT));
                    break;
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "TXT " + name + " refused: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "TXT " + name + " failed: " + BootstrapFail.classify(e) + " " + e);
            return;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "TXT " + name + " failed: " + e.getMessage());
            return;
        }
        if (decoded == null) {
            return;
        }
        boolean wasPinned = BootstrapStore.isPinMode();
        if (!BootstrapStore.saveLearned(decoded)) {
            Log.w(TAG, "TXT " + name + " older than the list kept, ignored");
            return;
        }
        Log.i(TAG, "TXT " + name + " learned " + decoded.urls + " backup " + decoded.backupUrls
                + (decoded.pinned ? " pinned" : ""));
        if (decoded.pinned) {
            ApiHostFailover.onPinningEnabled(wasPinned);
        }
        if (BootstrapStore.getStickyApi() == null && racing.compareAndSet(false, true)) {
            try {
                String chosen = race(candidates(null), false);
                if (chosen != null) {
                    use(chosen);
                }
            } finally {
                racing.set(false);
            }
        }
    }

    /** The TXT records of name, asked by UDP (DnsTxtCodec). */
    private static List<String> lookupTxt(String name, String dns) throws IOException {
        SocketAddress server;
        if (dns != null) {
            int colon = dns.lastIndexOf(':');
            server = new InetSocketAddress(dns.substring(0, colon), Integer.parseInt(dns.substring(colon + 1)));
        } else {
            ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties link = cm.getLinkProperties(cm.getActiveNetwork());
            if (link == null || link.getDnsServers().isEmpty()) {
                throw new UnknownHostException("no dns server");
            }
            server = new InetSocketAddress(link.getDnsServers().get(0), 53);
        }
        byte[] query = DnsTxtCodec.buildTxtQuery(name);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(3000);
            socket.send(new DatagramPacket(query, query.length, server));
            byte[] buffer = new byte[4096];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            DnsTxtCodec.DnsTxtResult result = DnsTxtCodec.parseResponse(Arrays.copyOf(buffer, answer.getLength()));
            if (result.rcode != 0) {
                throw new UnknownHostException(name + " rcode " + result.rcode);
            }
            return result.txtRecords;
        }
    }

    /** The learned entries, then the backup ones, without except. */
    private static List<String> candidates(String except) {
        List<String> hosts = new ArrayList<>(BootstrapStore.getLearnedUrls());
        hosts.addAll(BootstrapStore.getBackupUrls());
        String skip = ApiHostFailover.normalizeBase(except);
        hosts.removeIf(host -> host.equals(skip));
        return hosts;
    }

    private static void use(String base) {
        BootstrapStore.saveStickyApi(base, true);
        ApiConfig.setBaseUrl(base);
        Log.i(TAG, "API entry " + base);
    }

    /**
     * Probes every host at once and lets {@link RacePolicy} choose as the answers come: rank is
     * the place in the list, an answer below 500 makes a candidate. Null when none answers.
     */
    private static String race(List<String> hosts, boolean urgent) {
        long start = System.nanoTime();
        List<String> learned = BootstrapStore.getLearnedUrls();
        Map<String, RacePolicy.Candidate> scored = new HashMap<>();
        Set<String> pinned = new HashSet<>();
        int[] finished = {0};
        for (int i = 0; i < hosts.size(); i++) {
            String host = hosts.get(i);
            long rank = i;
            getProbeClient().newCall(buildProbeRequest(probeUrlFor(host), true)).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "race " + host + ": " + BootstrapFail.classify(e) + " " + e);
                    synchronized (scored) {
                        finished[0]++;
                        scored.notifyAll();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    int code = response.code();
                    boolean pin = TlsPinner.isPinnedIpHandshake(call.request().url().host(), response.handshake());
                    response.close();
                    long latency = (System.nanoTime() - start) / 1_000_000L;
                    Log.i(TAG, "race " + host + ": HTTP " + code + " " + latency + "ms");
                    synchronized (scored) {
                        finished[0]++;
                        if (code < 500) {
                            scored.put(host, new RacePolicy.Candidate(host, rank, learned.contains(host), null, pin, false, latency));
                            if (pin) {
                                pinned.add(host);
                            }
                        }
                        scored.notifyAll();
                    }
                }
            });
        }
        synchronized (scored) {
            while (true) {
                boolean all = finished[0] == hosts.size();
                long elapsed = (System.nanoTime() - start) / 1_000_000L;
                // once every host has answered there is nothing left to wait for
                RacePolicy.RaceResult result = RacePolicy.raceWithDelay(
                        hosts, scored, pinned, BootstrapStore.isPinMode(), all, urgent || all, elapsed);
                if (result.candidate != null) {
                    return result.candidate.host;
                }
                if (result.needsFallback || all) {
                    return null;
                }
                try {
                    scored.wait(result.waitMillis > 0 ? result.waitMillis : 6000L);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    private static OkHttpClient getProbeClient() {
        if (probeClient == null) {
            probeClient = TlsPinner.applyTo(new OkHttpClient.Builder())
                    .callTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return probeClient;
    }
}
