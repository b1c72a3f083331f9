/*
 * Sends error reports to the server as SysReportReq posts through three entry points that differ
 * only in the limiter they consult: title plus content, a global count, or content alone. Each
 * limiter keeps its own counters in static fields, guarded by synchronized methods, so its totals
 * reset only when the process restarts. Every entry point drops null or empty content, cuts
 * content to 500 and stack traces to 4000 characters, adds device, top activity, id and network
 * fields, and catches any Throwable so reporting never throws to the caller.
 */
package com.nortanex.httpclient.utils;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ab;
import com.nortanex.httpclient.model.request.SysReportReq;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.net.HttpCallback2;

public final class SysReporter {

    private static String getDeviceInfo() {
        try {
            // Any Throwable from the call gives an empty string, so a report can still be built.
            return com.blankj.utilcode.util.c.e();
        } catch (Throwable t) {
            return "";
        }
    }

    private static String getTopActivityName() {
        try {
            Activity activity = com.blankj.utilcode.util.a.b();
            // Only the simple class name is sent; a null activity or any error gives "".
            return activity != null ? activity.getClass().getSimpleName() : "";
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Null becomes ""; otherwise keeps the first max characters, e.g. 600 characters of content
     * with max 500 keep 500.
     */
    private static String truncate(String s, int max) {
        if (s == null) {
            return "";
        }
        return s.length() > max ? s.substring(0, max) : s;
    }

    /**
     * 按标题+内容限流、去重后上报
     */
    public static void reportByPair(String title, String content, String stackTrace) {
        try {
            // Empty content returns before any limiter runs, so it uses no quota.
            if (content == null || content.length() == 0) {
                return;
            }
            if (!allowPair(title, content)) {
                return;
            }
            new SysReportReq(
                    "android",
                    getDeviceInfo(),
                    title,
                    truncate(content, 500),
                    truncate(stackTrace, 4000),
                    getTopActivityName(),
                    getDeviceId(),
                    getNetworkType()
            ).post(new ReportCallback());
        } catch (Throwable t) {
            // silent
        }
    }

    /**
     * 仅按总量限流后上报
     */
    public static void reportGlobal(String title, String content, String stackTrace) {
        try {
            if (content == null || content.length() == 0) {
                return;
            }
            // Only the count limiter applies, so identical content may be sent repeatedly until
            // the per-minute or total cap is hit.
            if (!allowGlobal()) {
                return;
            }
            new SysReportReq(
                    "android",
                    getDeviceInfo(),
                    title,
                    truncate(content, 500),
                    truncate(stackTrace, 4000),
                    getTopActivityName(),
                    getDeviceId(),
                    getNetworkType()
            ).post(new ReportCallback());
        } catch (Throwable t) {
            // silent
        }
    }

    /**
     * 按内容限流、去重后上报
     */
    public static void reportText(String title, String content, String stackTrace) {
        try {
            if (content == null || content.length() == 0) {
                return;
            }
            // Deduplicates by content alone, so the same content under different titles shares one
            // record.
            if (!allowText(content)) {
                return;
            }
            new SysReportReq(
                    "android",
                    getDeviceInfo(),
                    title,
                    truncate(content, 500),
                    truncate(stackTrace, 4000),
                    getTopActivityName(),
                    getDeviceId(),
                    getNetworkType()
            ).post(new ReportCallback());
        } catch (Throwable t) {
            // silent
        }
    }

    public static boolean isSysReportUrl(String url) {
        // Plain substring match: any URL containing "/sys/report" anywhere matches.
        return url != null && url.contains("/sys/report");
    }

    // ====== Property: pairInfo 限流 ======
    // 每分钟最多 10 次，总量上限 200 次（内存）
    private static final int PAIR_PER_MINUTE_LIMIT = 10;
    private static final int PAIR_TOTAL_LIMIT = 200;
    /**
     * Epoch minute of the current counting window; -1 forces a reset on the first call.
     */
    private static long pairMinute = -1;
    private static int pairCount = 0;
    private static int pairTotal = 0;

    // 同一条错误：10 分钟内最多 2 次（内存）
    private static final int PAIR_SAME_LIMIT = 2;
    private static final long PAIR_SAME_WINDOW = 10L * 60L * 1000L;
    /**
     * Maps a dedup key to {count, start of its window in milliseconds}.
     */
    private static final Map<String, long[]> pairRecords = new HashMap<>();

    private static synchronized boolean allowPair(String title, String content) {
        // The total cap is checked first and never resets, so after 200 accepted reports this
        // limiter refuses everything for the life of the process.
        if (pairTotal >= PAIR_TOTAL_LIMIT) {
            return false;
        }
        // Windows are whole clock minutes, not sliding: 10 reports in the last second of one
        // minute and 10 in the first second of the next all pass.
        long nowMin = System.currentTimeMillis() / 60000L;
        if (nowMin != pairMinute) {
            pairMinute = nowMin;
            pairCount = 0;
        }
        if (pairCount >= PAIR_PER_MINUTE_LIMIT) {
            return false;
        }

        // Key is the title, a bar, and at most the first 120 characters of content, so errors
        // differing only after character 120 share one record.
        String key = title + "|" + (content.length() > 120 ? content.substring(0, 120) : content);
        long now = System.currentTimeMillis();
        long[] rec = pairRecords.get(key);
        // rec[1] is set only when a record starts, so the window runs from the first report, not
        // the latest: first report stores {1,t}, a second before t+10min gives {2,t}, a third is
        // refused, and at t+10min or later it restarts as {1,now}.
        if (rec == null || (now - rec[1]) >= PAIR_SAME_WINDOW) {
            // Once the map holds more than 200 keys, the next new key wipes every record, which
            // also resets dedup for all earlier keys.
            if (pairRecords.size() > 200) {
                pairRecords.clear();
            }
            pairRecords.put(key, new long[]{1, now});
        } else {
            if (rec[0] >= PAIR_SAME_LIMIT) {
                return false;
            }
            rec[0] = rec[0] + 1;
        }

        // Counters grow only on acceptance, so refused duplicates use no minute or total quota.
        pairCount += 1;
        pairTotal += 1;
        return true;
    }

    // ====== Global: 不区分类型的总量限流 ======
    // 每分钟最多 6 次，总量上限 100 次（内存）
    private static final int GLOBAL_PER_MINUTE_LIMIT = 6;
    private static final int GLOBAL_TOTAL_LIMIT = 100;
    private static long globalMinute = -1;
    private static int globalCount = 0;
    private static int globalTotal = 0;

    private static synchronized boolean allowGlobal() {
        // Same minute-window pattern as allowPair without dedup: at most 6 per clock minute and
        // 100 in total.
        if (globalTotal >= GLOBAL_TOTAL_LIMIT) {
            return false;
        }
        long nowMin = System.currentTimeMillis() / 60000L;
        if (nowMin != globalMinute) {
            globalMinute = nowMin;
            globalCount = 0;
        }
        if (globalCount >= GLOBAL_PER_MINUTE_LIMIT) {
            return false;
        }
        globalCount += 1;
        globalTotal += 1;
        return true;
    }

    // ====== Global Text: 按内容限流/去重 ======
    // 每分钟最多 6 次，总量上限 60 次（内存）
    private static final int TEXT_PER_MINUTE_LIMIT = 6;
    private static final int TEXT_TOTAL_LIMIT = 60;
    private static long textMinute = -1;
    private static int textCount = 0;
    private static int textTotal = 0;

    // 同一条内容：10 分钟内最多 2 次（内存）
    private static final int TEXT_SAME_LIMIT = 2;
    private static final long TEXT_SAME_WINDOW = 10L * 60L * 1000L;
    private static final Map<String, long[]> textRecords = new HashMap<>();

    private static synchronized boolean allowText(String content) {
        if (textTotal >= TEXT_TOTAL_LIMIT) {
            return false;
        }
        long nowMin = System.currentTimeMillis() / 60000L;
        if (nowMin != textMinute) {
            textMinute = nowMin;
            textCount = 0;
        }
        if (textCount >= TEXT_PER_MINUTE_LIMIT) {
            return false;
        }

        // Key is the first 160 characters of content; the title plays no part.
        String key = content.length() > 160 ? content.substring(0, 160) : content;
        long now = System.currentTimeMillis();
        long[] rec = textRecords.get(key);
        if (rec == null || (now - rec[1]) >= TEXT_SAME_WINDOW) {
            // All text records are cleared when more than 100 are held and a new key arrives.
            if (textRecords.size() > 100) {
                textRecords.clear();
            }
            textRecords.put(key, new long[]{1, now});
        } else {
            if (rec[0] >= TEXT_SAME_LIMIT) {
                return false;
            }
            rec[0] = rec[0] + 1;
        }

        textCount += 1;
        textTotal += 1;
        return true;
    }

    private static String getNetworkType() {
        try {
            // String.valueOf of the call's result; any Throwable gives "".
            return String.valueOf(NetworkUtils.b());
        } catch (Throwable t) {
            return "";
        }
    }

    private static String getDeviceId() {
        try {
            ab sp = ab.a();
            // The value stored under this key is reused on later calls; only a null or empty value
            // triggers a new one.
            String key = "tio_devid";
            String dev = sp.b(key, "");
            if (dev == null || dev.length() == 0) {
                // The new id is "a" plus the first 12 hex characters of a random UUID with dashes
                // removed, 13 characters in all, and is passed to sp.a under the same key before
                // it is returned.
                dev = "a" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                sp.a(key, dev);
            }
            return dev;
        } catch (Throwable t) {
            return "";
        }
    }

    // 只上报，不处理返回
    private static class ReportCallback extends HttpCallback2<String> {
        @Override
        public void onSuccess(String text) {
        }

        @Override
        public void onFailure(String msg) {
        }
    }
}
