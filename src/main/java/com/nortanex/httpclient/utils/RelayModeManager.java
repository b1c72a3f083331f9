/*
 * Decides whether image loads go through the relay, and tallies how each loading path performs.
 * applyConfig sets the relay mode, which is consulted by buildRelayUrl (it rewrites eligible CDN
 * image URLs onto the API host's /ossimg path) and by isPreferRelay. Callers report outcomes
 * through recordModeSuccess or recordModeFailure, passing a mode index into modeNames; these calls
 * also open or close the window in which mode 1 prefers the relay. Each outcome calls flushStats,
 * which at most once per 30 minutes drains all counters into a single JSON report. describeMode
 * supplies the relay state that MediaLoadReporter adds to its failure bodies.
 */
package com.nortanex.httpclient.utils;

import android.os.SystemClock;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.net.ApiConfig;

/**
 * 图片中转模式：CDN 图片 url 映射到 Sys 的 /ossimg 通道，并按模式统计成功/失败与耗时，
 * 每 30 分钟滚动上报一次汇总。
 *
 * 中转模式由配置 "media.relay.mode" 决定：0 关闭，1 救援成功后短期优先中转，2 始终优先中转。
 *
 * URL 映射：CDN {@code https://media.cdn.example/key} → Sys {@code https://<sysHost>/ossimg/key}
 */
public final class RelayModeManager {

    /**
     * These are indices into modeNames and modeCounters, and they are separate from relayMode's
     * config values 0 to 2.
     */
    private static final int DIRECT = 0;
    private static final int RESCUE = 2;
    private static final int PREFER = 3;

    private static final long RESCUE_SYSWIN_MS = 180_000L; // 救援成功后优先中转 3min
    private static final long FLUSH_INTERVAL_MS = 1800_000L; // 30min 滚动上报窗口

    /**
     * Only 0, 1 or 2 are ever stored here, because applyConfig clamps every other value to 0.
     */
    private static volatile int relayMode = DIRECT;
    private static volatile long preferRelayUntilMs = 0L; // 优先中转到期时刻
    /**
     * Uses elapsed realtime, so the 30-minute window ignores wall-clock changes; the first window
     * starts at class load.
     */
    private static volatile long lastFlushElapsedMs = SystemClock.elapsedRealtime();

    /** 30min 滚动窗口分模式计数（模式→[ok,fail,<1s,<3s,<8s,>=8s] 共 6 槽，按模式索引 ×6）。 */
    private static final String[] modeNames = {"direct", "directFirst", "rescue", "relayFirst", "directAfter"};
    /**
     * Slot layout for mode index m: 6m holds ok, 6m+1 holds fail, and 6m+2 through 6m+5 hold the
     * latency buckets <1s, <3s, <8s and >=8s. Five modes give 30 slots.
     */
    private static final AtomicLongArray modeCounters = new AtomicLongArray(modeNames.length * 6);
    /** 本窗口内 mode:reason → 失败条数（flush 时取走并清零）。 */
    private static final Map<String, Integer> failureCounts = new LinkedHashMap<>();

    /** 可中转的图片路径白名单。 */
    private static final Pattern imagePathPattern = Pattern.compile("^/[A-Za-z0-9_-]+/[A-Za-z0-9/_.-]+\\.(?:jpg|jpeg|png|gif|webp|bmp|heic|json)$");

    /**
     * 最近 32 条图片 url 的 模式+结果 —— 供 MediaLoadReporter 附在失败上报里。
     */
    private static final Map<String, String> reasonByUrl = new LinkedHashMap<String, String>(32, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // An access-ordered map capped at 32 entries, so adding a 33rd URL drops the one least
            // recently read or written. Because get also reorders entries, every access is
            // synchronized on the map.
            return size() > 32;
        }
    };

    private RelayModeManager() {
    }

    /** CDN 图 url → 对应 Sys/ossimg url（非可重写 CDN 图 / 模式 0 返回 null）。 */
    public static String buildRelayUrl(String cdnUrl) {
        // Rewrites only when relay is enabled and the URL is on the CDN host; every other case
        // returns null, which means load directly.
        if (relayMode != 0 && cdnUrl != null && cdnUrl.startsWith("https://media.cdn.example/")) {
            try {
                String path = cdnUrl.substring(25); // 保留开头的 '/'
                int q = path.indexOf('?');
                if (q >= 0) {
                    path = path.substring(0, q);
                }
                int h = path.indexOf('#');
                if (h >= 0) {
                    path = path.substring(0, h);
                }
                // Query and fragment are already stripped at this point. The path must have at
                // least two segments and end in a listed extension: "/abc/x/y.jpg" matches, while
                // "/y.jpg" and "/abc/y.txt" do not.
                if (!imagePathPattern.matcher(path).matches()) {
                    return null; // 非白名单路径 → 直连
                }
                URI base = new URI(ApiConfig.getBaseUrl());
                if ("https".equalsIgnoreCase(base.getScheme()) && base.getHost() != null) {
                    return "https://" + base.getHost() + (base.getPort() > 0 ? ":" + base.getPort() : "")
                            + "/ossimg" + path;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    // ================= 模式计数 =================

    /** 成功回调：所在模式 ok++ + 耗时落桶。 */
    public static void recordModeSuccess(int mode, String url, long costMs) {
        // mode must be between 0 and 4. A larger index makes the counter update throw, and the
        // catch below swallows that throw.
        int base = mode * 6;
        try {
            modeCounters.incrementAndGet(base);
            // Example: 2,500 ms falls in bucket 3 (<3s), so mode index 2 increments slots 12 and
            // 15.
            int bucket = costMs < 1000 ? 2 : costMs < 3000 ? 3 : costMs < 8000 ? 4 : 5;
            modeCounters.incrementAndGet(base + bucket);
            if (mode == RESCUE) {
                // A success at the rescue index opens a 3-minute window in which isPreferRelay
                // returns true under relayMode 1.
                preferRelayUntilMs = SystemClock.elapsedRealtime() + RESCUE_SYSWIN_MS;
            }
            if (mode != DIRECT) {
                putReason(url, modeNames[mode] + "-ok");
            }
            // Runs on every outcome, but flushStats returns cheaply until 30 minutes have passed.
            flushStats();
        } catch (Throwable ignored) {
        }
    }

    /** 失败回调：所在模式 fail++（不计耗时）+ reason 计数 + 结束优先中转。 */
    public static void recordModeFailure(int mode, String url, Throwable error, int httpCode) {
        try {
            // A failure touches only the fail slot; no latency bucket is recorded for it.
            modeCounters.incrementAndGet(mode * 6 + 1);
            String reason = httpCode > 0 ? "http_" + httpCode : MediaLoadReporter.classifyError(error);
            synchronized (failureCounts) {
                // Keys look like "rescue:timeout". The map is a plain LinkedHashMap, so every read
                // and write holds its lock.
                String k = modeNames[mode] + ":" + reason;
                Integer c = failureCounts.get(k);
                failureCounts.put(k, c == null ? 1 : c + 1);
            }
            if (mode == RESCUE || mode == PREFER) {
                // Any failure at the rescue or relayFirst index closes the preference window
                // immediately.
                preferRelayUntilMs = 0L; // 中转失败 → 结束优先中转
            }
            if (mode != DIRECT) {
                putReason(url, modeNames[mode] + "-fail");
            }
            flushStats();
        } catch (Throwable ignored) {
        }
    }

    private static void putReason(String url, String reason) {
        if (url == null) {
            return;
        }
        synchronized (reasonByUrl) {
            reasonByUrl.put(url, reason);
        }
    }

    /** 读取配置 "media.relay.mode"：仅 1、2 有效，其余（含缺失/非法）为 0。 */
    public static void applyConfig(Map<String, String> config) {
        int parsed;
        try {
            String value = config == null ? null : config.get("media.relay.mode");
            parsed = value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (Throwable ignored) {
            parsed = 0;
        }
        // Examples: " 2 " gives 2, while "3" or "x" gives 0.
        relayMode = parsed == 1 || parsed == 2 ? parsed : 0;
    }

    /** 是否当前优先走中转：模式 2 恒为是，模式 1 仅在救援成功后的时间窗内。 */
    public static boolean isPreferRelay() {
        int mode = relayMode;
        // && binds tighter than ||, so mode 2 always prefers the relay, mode 1 prefers it only
        // while now is before preferRelayUntilMs, and mode 0 never does.
        return mode == 2 || mode == 1 && SystemClock.elapsedRealtime() < preferRelayUntilMs;
    }

    /** 失败是否值得改走中转：5xx，或无状态码时的 dns/timeout/connect/reset/tls/http_5xx 类失败。 */
    public static boolean isRetryable(Throwable error, int httpCode) {
        // Examples: a 503 is retryable and a 404 is not. A code of 0 falls back to classifying the
        // throwable.
        if (httpCode >= 500) {
            return true;
        }
        if (httpCode > 0) {
            return false;
        }
        String reason = MediaLoadReporter.classifyError(error);
        return "dns".equals(reason) || "timeout".equals(reason) || "connect".equals(reason)
                || "reset".equals(reason) || "tls".equals(reason) || reason.startsWith("http_5");
    }

    /** 上报用状态串："mode=N[,模式-结果][,prefer]"。 */
    public static String describeMode(String url) {
        String reason;
        synchronized (reasonByUrl) {
            reason = reasonByUrl.get(url);
        }
        // Example output: "mode=1,rescue-ok,prefer".
        return "mode=" + relayMode + (reason == null ? "" : "," + reason) + (isPreferRelay() ? ",prefer" : "");
    }

    // ================= 30min 滚动窗口 JSON 上报 =================

    private static void flushStats() {
        long nowE = SystemClock.elapsedRealtime();
        // This check runs without locking as a fast path. It is repeated under the class lock so
        // that only one caller flushes each window.
        if (nowE - lastFlushElapsedMs < FLUSH_INTERVAL_MS) {
            return; // 未到点
        }
        synchronized (RelayModeManager.class) {
            if (nowE - lastFlushElapsedMs < FLUSH_INTERVAL_MS) {
                return;
            }
            long windowMs = nowE - lastFlushElapsedMs;
            // The baseline is reset before the report is built, so a failure while building still
            // starts a new window.
            lastFlushElapsedMs = nowE;
            try {
                JSONObject root = new JSONObject();
                root.put("mode", relayMode);
                root.put("winS", windowMs / 1000L);
                root.put("prefer", isPreferRelay());
                long total = 0;
                for (int idx = 0; idx < modeNames.length; idx++) {
                    int b = idx * 6;
                    // getAndSet drains each slot atomically; outcomes recorded after a slot has
                    // been read are counted in the next window.
                    long ok = modeCounters.getAndSet(b, 0);
                    long fail = modeCounters.getAndSet(b + 1, 0);
                    long l1 = modeCounters.getAndSet(b + 2, 0);
                    long l3 = modeCounters.getAndSet(b + 3, 0);
                    long l8 = modeCounters.getAndSet(b + 4, 0);
                    long g8 = modeCounters.getAndSet(b + 5, 0);
                    total += ok + fail;
                    // A mode with no activity is left out of the JSON, and it adds nothing to
                    // total.
                    if (ok + fail == 0) {
                        continue; // 该模式本窗口无记录
                    }
                    JSONObject m = new JSONObject();
                    m.put("ok", ok);
                    m.put("fail", fail);
                    m.put("lt1s", l1);
                    m.put("lt3s", l3);
                    m.put("lt8s", l8);
                    m.put("ge8s", g8);
                    root.put(modeNames[idx], m);
                }
                synchronized (failureCounts) {
                    if (!failureCounts.isEmpty()) {
                        // The failure map is copied into JSON and then cleared under the same
                        // lock, so no increment is lost between the copy and the clear.
                        root.put("failBy", new JSONObject(failureCounts));
                        failureCounts.clear();
                    }
                }
                // By this point the counters and the failure map have already been cleared, so an
                // empty window or one with relay off is dropped rather than carried into the next
                // window.
                if (total == 0 || relayMode == DIRECT) {
                    return; // 空窗口或中转关闭时不上报
                }
                root.put("base", relayBaseHost());
                SysReporter.reportGlobal("img-relay", "图片取图汇总 mode=" + relayMode, root.toString());
            } catch (Throwable ignored) {
            }
        }
    }

    private static String relayBaseHost() {
        // Returns "" when the base URL cannot be parsed; otherwise it returns the host, followed
        // by the port only when one is explicit.
        String b = "";
        try {
            java.net.URI u = new java.net.URI(ApiConfig.getBaseUrl());
            b = u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "");
        } catch (Throwable ignore) {
        }
        return b;
    }
}
