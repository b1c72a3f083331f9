/*
 * Sends tunnel diagnostics through SysReporter, with an in-memory 10-minute debounce per (type,
 * host). report either sends at once or, with deferIfNoTunnel, appends to a JSON array in
 * SharedPreferences capped at 10 entries; flushPending later clears that array and sends each
 * entry tagged as deferred. The class also builds WebView-version and proxy-endpoint strings.
 * Every failure is swallowed so reporting cannot break the caller.
 */
package com.jalnetra.michat.feature.browser;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.webkit.WebViewCompat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.nortanex.httpclient.utils.SysReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiConfig;

/**
 * 隧道问题上报：同类同站 10 分钟去抖，可选先存入有界待补队列、之后补报。
 */
final class TunnelReporter {
    /** 去抖冷却：同类型 + 同站 10 分钟内只报一次 */
    private static final long REPORT_DEBOUNCE_MS = 10 * 60_000L;
    private static final int PENDING_MAX_COUNT = 10;
    private static final String PENDING_PREF_NS = "tunnel_web";
    private static final String PENDING_PREF_KEY = "pending_reports";
    /**
     * Kept in memory only, keyed "type|host", so the debounce starts over when the process
     * restarts.
     */
    private static final Map<String, Long> lastReportMs = new HashMap<>();

    /** 取出待补队列并逐条补报 */
    static synchronized void flushPending() {
        try {
            SPUtils prefs = SPUtils.getInstance(PENDING_PREF_NS);
            String raw = prefs.getString(PENDING_PREF_KEY, "");
            if (TextUtils.isEmpty(raw)) {
                return;
            }
            // The key is removed before parsing and sending, so a malformed array or a failure
            // mid-loop drops those entries rather than resending them.
            prefs.remove(PENDING_PREF_KEY);
            JSONArray items = new JSONArray(raw);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                SysReporter.reportByPair(
                        item.optString("type", "tunnel"),
                        "[补报]" + item.optString("msg"),
                        item.optString("detail") + "\nflushedAt=" + timestamp());
            }
        } catch (Throwable ignore) {
            // 上报失败不影响主流程
        }
    }

    /**
     * Called only from the synchronized report, so its read-modify-write of the array cannot
     * interleave with flushPending.
     */
    private static void queuePending(String type, String msg, String detail) {
        try {
            SPUtils prefs = SPUtils.getInstance(PENDING_PREF_NS);
            String raw = prefs.getString(PENDING_PREF_KEY, "");
            JSONArray items = TextUtils.isEmpty(raw) ? new JSONArray() : new JSONArray(raw);
            // When the queue is full, new entries are dropped and the oldest ones kept.
            if (items.length() >= PENDING_MAX_COUNT) {
                return;
            }
            JSONObject item = new JSONObject();
            item.put("type", type);
            item.put("msg", msg);
            item.put("detail", detail);
            items.put(item);
            prefs.put(PENDING_PREF_KEY, items.toString());
        } catch (Throwable ignore) {
            // 上报失败不影响主流程
        }
    }

    /**
     * 带「同类型 + 同站」去抖的上报；{@code deferIfNoTunnel} 为 true 时先存入待补队列。
     */
    static synchronized void report(String type, String host,
            String msg, String detail, boolean deferIfNoTunnel) {
        try {
            long now = SystemClock.elapsedRealtime();
            String key = type + "|" + host;
            Long last = lastReportMs.get(key);
            // Example: the same key at 0 min and again at 5 min, the second is dropped; at 11 min
            // it goes out. The time is stored before sending or queuing, so queued reports also
            // start the cooldown.
            if (last != null && now - last < REPORT_DEBOUNCE_MS) {
                return;
            }
            lastReportMs.put(key, now);

            // Appends local wall-clock time.
            String fullDetail = (detail == null ? "" : detail) + "\nat=" + timestamp();
            if (deferIfNoTunnel) {
                queuePending(type, msg, fullDetail);
                return;
            }
            SysReporter.reportByPair(type, msg, fullDetail);
        } catch (Throwable ignore) {
            // 上报失败不影响主流程
        }
    }

    /** type=tunnel 的上报 */
    static void reportTunnel(String host, String msg, String detail, boolean deferIfNoTunnel) {
        report("tunnel", host, msg, detail, deferIfNoTunnel);
    }

    /** 当前 WebView 实现的包名/版本 */
    static String webViewVersion() {
        try {
            PackageInfo info = WebViewCompat.getCurrentWebViewPackage(Utils.getApp());
            // Gives "package/versionName", or "unknown" when there is no package or the lookup
            // throws.
            return info == null ? "unknown" : info.packageName + "/" + info.versionName;
        } catch (Throwable t) {
            return "unknown";
        }
    }

    /** 代理地址的 host[:port] */
    static String proxyEndpoint() {
        try {
            String url = ApiConfig.getBaseUrl();
            if (TextUtils.isEmpty(url)) {
                return "?";
            }
            Uri uri = Uri.parse(url);
            if (uri == null || TextUtils.isEmpty(uri.getHost())) {
                // A base URL without a host is returned as is; getPort is -1 when absent, so only
                // the host is shown.
                return url;
            }
            return uri.getPort() > 0
                    ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        } catch (Throwable t) {
            return "?";
        }
    }

    private static String timestamp() {
        // A new formatter on each call, using device local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
