/*
 * Picks a working tunnel line by racing WebSocket handshakes. raceLines filters the lines, keeps
 * the 5 with the highest weight and runs one probe per line on a fixed pool, plus a finishing
 * task. The first probe whose socket opens wins the shared AtomicBoolean and calls onWinner; later
 * successes call onLateReply. The finishing task waits on the latch for all probes, calls
 * onAllFailed with the last error if none won, and shuts down both pools. isReachable runs the
 * same handshake synchronously with its own client. Listener callbacks run on pool threads.
 */
package com.jalnetra.michat.feature.browser;

import android.net.Uri;

import com.nortanex.httpclient.model.response.TunnelLineResp;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 多条隧道线路并发做 WebSocket 握手探活，选出第一条成功的线路。
 */
public final class TunnelRacer {

    public interface RaceListener {
        /** 第一条握手成功的线路 */
        void onWinner(TunnelLineResp line);

        /** 全部线路不可达 */
        void onAllFailed(String reason);

        /** 已有胜者后，其余握手成功的线路 */
        void onLateReply(TunnelLineResp line);
    }

    private static List<TunnelLineResp> filterLines(List<TunnelLineResp> rawLines) {
        if (rawLines == null || rawLines.isEmpty()) {
            return Collections.emptyList();
        }
        List<TunnelLineResp> lines = new ArrayList<>();
        for (TunnelLineResp line : rawLines) {
            if (line == null) {
                continue;
            }
            String url = line.tunnelUrl == null ? "" : line.tunnelUrl.trim();
            String token = line.token == null ? "" : line.token.trim();
            // Same rule as TunnelEndpoint.isValid, checked on trimmed copies; lines that pass are
            // kept as given.
            if ((!url.startsWith("wss://") && !url.startsWith("ws://")) || token.length() < 24) {
                continue;
            }
            lines.add(line);
        }
        // 按权重从高到低，最多取前 5 条
        Collections.sort(lines, new Comparator<TunnelLineResp>() {
            @Override
            public int compare(TunnelLineResp o1, TunnelLineResp o2) {
                // Descending weight. Collections.sort is stable, so equal weights keep their input
                // order.
                return Integer.compare(o2.weight, o1.weight);
            }
        });
        int cap = 5;
        return lines.size() > cap ? new ArrayList<>(lines.subList(0, cap)) : lines;
    }

    /** 并发竞速：第一条成功的回调 onWinner，全部失败回调 onAllFailed */
    public static void raceLines(List<TunnelLineResp> rawLines,
            int connectTimeoutMs, RaceListener listener) {
        if (listener == null) {
            return;
        }
        List<TunnelLineResp> lines = filterLines(rawLines);
        if (lines.isEmpty()) {
            listener.onAllFailed("no valid tunnel lines");
            return;
        }
        // One thread per line plus one for finishRace, so every probe starts at once and the
        // blocking finisher has its own thread.
        ExecutorService executor = Executors.newFixedThreadPool(lines.size() + 1);
        AtomicBoolean won = new AtomicBoolean(false);
        CountDownLatch latch = new CountDownLatch(lines.size());
        // Used when no probe fails with a non-empty message.
        AtomicReference<String> lastError = new AtomicReference<>("all tunnels unreachable");

        // One client per race; NO_PROXY bypasses the system proxy, and both timeouts match the
        // probe's wait.
        OkHttpClient sharedClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();

        for (TunnelLineResp line : lines) {
            executor.execute(() -> probeLine(won, sharedClient, line, connectTimeoutMs, listener, lastError, latch));
        }
        // 等全部线路出结果后收尾并释放资源
        executor.execute(() -> finishRace(latch, won, listener, lastError, sharedClient, executor));
    }

    static void probeLine(AtomicBoolean won, OkHttpClient sharedClient, TunnelLineResp line, int connectTimeoutMs, RaceListener listener, AtomicReference<String> lastError, CountDownLatch latch) {
        try {
            // Lines not yet started are skipped once a winner exists; the finally block still
            // counts down, so the finisher is released.
            if (won.get()) {
                return;
            }
            probeTunnel(sharedClient, line, connectTimeoutMs);
            // compareAndSet ensures exactly one line gets onWinner.
            if (won.compareAndSet(false, true)) {
                listener.onWinner(line);
            } else {
                listener.onLateReply(line);
            }
        } catch (Exception e) {
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                // Concurrent failures overwrite each other, so the message kept is the one set
                // last.
                lastError.set(e.getMessage());
            }
        } finally {
            latch.countDown();
        }
    }

    private static void finishRace(CountDownLatch latch, AtomicBoolean won, RaceListener listener, AtomicReference<String> lastError, OkHttpClient sharedClient, ExecutorService executor) {
        try {
            // No timeout is needed here: each probe's wait is bounded by connectTimeoutMs.
            latch.await();
            if (!won.get()) {
                listener.onAllFailed(lastError.get());
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            if (!won.get()) {
                listener.onAllFailed("race interrupted");
            }
        } finally {
            // The per-race client's dispatcher threads and pooled connections are released once
            // every probe is done.
            sharedClient.dispatcher().executorService().shutdown();
            sharedClient.connectionPool().evictAll();
            executor.shutdownNow();
        }
    }

    private static void probeTunnel(OkHttpClient client, TunnelLineResp line, int connectTimeoutMs) throws Exception {
        // The line's own query is replaced by fixed host and port parameters.
        Uri uri = Uri.parse(line.tunnelUrl).buildUpon().clearQuery()
                .appendQueryParameter("host", "www.google.com")
                .appendQueryParameter("port", "443")
                .build();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean open = new AtomicBoolean(false);
        final AtomicReference<String> error = new AtomicReference<>("probe failed");
        WebSocket socket = client.newWebSocket(new Request.Builder()
                .url(uri.toString())
                .header("Authorization", "Bearer " + line.token.trim())
                .header("User-Agent", "SellerBrowser-Race/0.1 Android")
                .build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open.set(true);
                done.countDown();
                // Only the handshake matters, so the socket is cancelled as soon as it opens.
                webSocket.cancel();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (t != null && t.getMessage() != null) {
                    error.set(t.getMessage());
                }
                done.countDown();
            }
        });
        // A callback after the timeout is harmless, because the outcome has already been decided
        // here.
        boolean finished = done.await(connectTimeoutMs, TimeUnit.MILLISECONDS);
        if (!finished) {
            socket.cancel();
            throw new Exception("tunnel probe timeout");
        }
        if (!open.get()) {
            // The failure message comes from onFailure, or stays "probe failed" if none was given.
            throw new Exception(error.get());
        }
    }

    /** 同步探活单条线路 */
    public static boolean isReachable(String url, String token) {
        // Null arguments give false. Blank values are not checked here; they fail in the probe.
        if (url == null || token == null) {
            return false;
        }
        TunnelLineResp line = new TunnelLineResp();
        line.tunnelUrl = url.trim();
        line.token = token.trim();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(4000L, TimeUnit.MILLISECONDS)
                .readTimeout(4000L, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        try {
            probeTunnel(client, line, 4000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The client is private to this call, so its threads and connections are released on
            // every path.
            client.dispatcher().executorService().shutdown();
            client.connectionPool().evictAll();
        }
    }
}
