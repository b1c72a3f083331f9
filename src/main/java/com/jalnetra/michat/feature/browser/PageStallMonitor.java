/*
 * Watches one WebView's main-frame load and reports a stall through the callback. startLoading
 * arms a tick on the main looper every 2 s; it is called directly or through startForView, which
 * finds the monitor that the constructor registered for that view. onProgress, markSubmitted,
 * onUrlChanged and onPageLeft update the shared timing state, and stopTracking or reset end the
 * cycle. While the page is not trackable, each tick moves the timing origins forward so hidden
 * time does not count. Before a submit, 20 s without completion gives a non-fatal stall; after a
 * submit, 20 s of unchanged progress runs a JavaScript probe, tagged with loadSerial, that decides
 * between a fatal blank stall and a plain line event.
 */
package com.jalnetra.michat.feature.browser;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面加载卡住检测器。
 *
 * <p>只在可跟踪（页面可见且隧道未在重建）期间计时；没提交时等满 20 秒仍没加载完即上报，
 * 提交后进度 20 秒不动则探测正文：正文过少按空白卡住处理，否则只上报不打断。
 */
public final class PageStallMonitor {

    public interface StallCallback {
        /** 页面当前是否可见 */
        boolean isVisible();
        /** 确认卡住时回调 */
        void onStall(boolean fatal, String url, String detail);
    }

    /**
     * Each tick posts the next one. startLoading removes any pending tick before posting, so only
     * one tick chain runs per monitor.
     */
    private static final int POLL_INTERVAL_MS = 2_000;
    private static final long NO_CONTENT_TIMEOUT_MS = 20_000;
    private static final long STUCK_PAGE_TIMEOUT_MS = 20_000;
    /**
     * Probe score below 20 counts as blank. The score is non-whitespace text length plus 50 per
     * loaded image, so a single loaded image already clears it.
     */
    private static final int BLANK_TEXT_THRESHOLD = 20;

    private final WebView webView;
    private final String name;
    private final StallCallback listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // 每个 WebView 对应的监控器，供拿不到监控实例的静态入口查找
    private static final Map<WebView, WeakReference<PageStallMonitor>> detectors = new WeakHashMap<>();

    /**
     * Stays empty until the first http(s) load. onUrlChanged only ever replaces it with http(s)
     * URLs.
     */
    private String currentUrl = "";

    /** 每次发起加载或重置时自增；用来丢弃过期的探针结果 */
    private int loadSerial;

    /** 已上报过「离开时没加载出来」的加载序号 */
    private int reportedSerial = -1;

    private long submitMs;      // 用户提交的时刻，0 表示未提交
    private long pendingAtMs;   // 本次加载开始的时刻

    /** 计时起点；不可跟踪期间随之顺延 */
    private long loadStartMs;
    /**
     * Time of the last progress change or of the submit. Both the stuck-page check and onPageLeft
     * measure idleness from here.
     */
    private long lastProgressMs;
    private int progress;
    /**
     * True from startLoading until stopTracking or reset; tick, onProgress, markSubmitted and
     * onScriptResult do nothing while it is false.
     */
    private boolean active;

    /** 本次加载已做过正文探测 */
    private boolean stallChecked;

    /** 当前是否可跟踪（可见且隧道未在重建） */
    private boolean online;

    /** 正文探针进行中 */
    private boolean evaluating;

    /** 上一次 tick() 的时刻 */
    private long lastTickMs;

    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending tick.
     */
    private final Runnable tickRunnable = this::tick;

    /**
     * 找到该 WebView 对应的监控器，并开始新一轮加载监控。
     */
    public static void startForView(WebView webView, String url) {
        // A null view, an unregistered view or a monitor that has been collected all make this a
        // no-op.
        if (webView == null) {
            return;
        }
        WeakReference<PageStallMonitor> ref = detectors.get(webView);
        PageStallMonitor detector = ref != null ? ref.get() : null;
        if (detector != null) {
            detector.startLoading(url);
        }
    }

    /**
     * @param listener 回调（主线程）
     */
    public PageStallMonitor(WebView webView, String name, StallCallback listener) {
        this.webView = webView;
        this.name = name;
        this.listener = listener;
        // A later monitor built for the same WebView replaces the earlier entry.
        detectors.put(webView, new WeakReference<>(this));
    }

    /** 页面可见且隧道未在重建 */
    private boolean canTrack() {
        // Checked at startLoading and on every tick; the result is cached in online for
        // onPageLeft.
        return listener.isVisible()
                && !TunnelWebProxy.getInstance().isRebuilding();
    }

    /**
     * Returns "" for an empty URL, an unparsable URL or a URL without a host, so callers never get
     * null.
     */
    public static String host(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return host != null ? host : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String shortenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri parsed = Uri.parse(url);
            String path = parsed.getPath() == null ? "" : parsed.getPath();
            // 只留 host + path 前一截
            if (path.length() > 80) {
                path = path.substring(0, 80) + "…";
            }
            return parsed.getHost() + path;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Diagnostic line; text -2 means not measured. 已等 uses pendingAtMs, which is never shifted,
     * while 计时 uses loadStartMs, which is shifted while untrackable, so the gap between them shows
     * hidden time. Example: started 30 s ago with 10 s hidden gives 已等=30s 计时=20s.
     */
    private String signal(String stage, int text) {
        long now = SystemClock.elapsedRealtime();
        return stage
                + " " + name + " url=" + shortenUrl(currentUrl)
                + " 已等=" + (now - pendingAtMs) / 1000 + "s"
                + " 计时=" + (now - loadStartMs) / 1000 + "s"
                + " 提交=" + (submitMs == 0L ? "否" : (submitMs - loadStartMs) / 1000 + "s")
                + " 进度=" + progress + "%(" + (now - lastProgressMs) / 1000 + "s未动)"
                + " 内容分=" + (text == -2 ? "未测" : String.valueOf(text));
    }

    private void onScriptResult(int serial, String result) {
        // Results from an earlier load, or arriving after reset or stop, are ignored because the
        // serial has moved on or active is false.
        if (serial != loadSerial || !active) {
            return; // 过期结果一律丢弃
        }
        evaluating = false;
        stallChecked = true;
        int length = parseTextLength(result);
        // -1 (script error or parse failure) fails the >= 0 test and is treated as content. "12"
        // gives a fatal blank stall; "-1" or "300" only sends a line event.
        if (length >= 0 && length < BLANK_TEXT_THRESHOLD) {
            reportStall(true, "页面空白卡住", length);
        } else {
            TunnelWebProxy.getInstance().reportLineEvent(false, host(currentUrl),
                    signal("页面有内容但一直没加载完", length));
        }
    }

    private void reportStall(boolean fatal, String stage, int text) {
        String detail = signal(stage, text);
        String url = currentUrl;
        Log.w("PageStall", name + " stalled: " + detail);
        // The URL is captured first, and reset stops the tick and bumps the serial before the
        // listener runs, so a reload started inside onStall is not disturbed.
        reset();
        listener.onStall(fatal, url, detail);
    }

    private void tick() {
        if (!active) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastTickMs;
        lastTickMs = now;
        online = canTrack();
        if (!online) {
            // 不可跟踪期间顺延计时，不算进卡住时长
            loadStartMs += elapsed;
            lastProgressMs += elapsed;
            handler.postDelayed(tickRunnable, POLL_INTERVAL_MS);
            return;
        }
        // Before a submit, once at least 3 s have passed, the WebView's own progress of 100 ends
        // tracking even if onProgress missed it.
        if (submitMs == 0L && now - pendingAtMs >= 3000L && webView.getProgress() >= 100) {
            stopTracking();
            return;
        }
        if (submitMs == 0L) {
            // This timeout counts from loadStartMs, not from the last progress change, so a slowly
            // advancing page still gets reported.
            if (now - loadStartMs >= NO_CONTENT_TIMEOUT_MS) {
                reportStall(false, "没等到页面内容", -2);
                return;
            }
        } else if (!stallChecked && !evaluating && progress < 100
                && now - lastProgressMs >= STUCK_PAGE_TIMEOUT_MS) {
            runContentProbe();
        }
        handler.postDelayed(tickRunnable, POLL_INTERVAL_MS);
    }

    /** 探测正文：可见文字长度 + 已加载图片数 × 50 */
    private void runContentProbe() {
        evaluating = true;
        // The serial is captured so that a callback arriving after a newer load is discarded.
        final int serial = loadSerial;
        try {
            // The script returns 0 without a body and -1 on a script error. Otherwise it returns
            // text length plus 50 for each complete image wider than 1 px.
            webView.evaluateJavascript(
                    "(function(){try{var b=document.body;if(!b)return 0;"
                    + "var t=(b.innerText||'').replace(/\\s+/g,'').length;"
                    + "var n=0,im=document.images;for(var i=0;i<im.length;i++){if(im[i].complete&&im[i].naturalWidth>1)n++;}"
                    + "return t+n*50;}catch(e){return -1;}})()",
                    result -> onScriptResult(serial, result));
        } catch (Throwable t) {
            evaluating = false;
            // Marked as checked so a throwing evaluateJavascript is not retried on every tick.
            stallChecked = true;
        }
    }

    // ============ 公开接口 ============

    /** 用户提交：只记第一次 */
    public void markSubmitted() {
        if (active && submitMs == 0L) {
            // Only the first submit per load counts, because startLoading zeroes submitMs. The
            // progress clock restarts so the 20 s stuck window counts from the submit.
            lastProgressMs = submitMs = SystemClock.elapsedRealtime();
        }
    }

    /** 主框架加载进度回调。进度满 100 即停止监控 */
    public void onProgress(int newProgress) {
        if (!active) {
            return;
        }
        // Only a changed value refreshes the clock, so repeated reports of the same percentage do
        // not hold off the stuck check.
        if (newProgress != progress) {
            progress = newProgress;
            lastProgressMs = SystemClock.elapsedRealtime();
        }
        if (newProgress >= 100) {
            stopTracking();
        }
    }

    /**
     * 主框架开始加载 URL；非 http(s) 地址则重置并停止监控。
     */
    public void startLoading(String url) {
        if (url == null
                || (!url.startsWith("https://") && !url.startsWith("http://"))) {
            // reset also bumps the serial, so a probe from the previous page is dropped.
            reset();
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // A new serial invalidates pending probe results and allows one onPageLeft report for this
        // load.
        loadSerial++;
        active = true;
        currentUrl = url;
        loadStartMs = now;
        pendingAtMs = now;
        lastTickMs = now;
        submitMs = 0L;
        lastProgressMs = now;
        progress = 0;
        stallChecked = false;
        evaluating = false;
        online = canTrack();
        // Cleared before posting, so repeated calls keep a single tick chain.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, POLL_INTERVAL_MS);
    }

    /** 离开页面时若仍没加载出来，上报一次 */
    public void onPageLeft(String reason) {
        if (active && reportedSerial != loadSerial) {
            // Skips pages that were untrackable at the last tick or at start.
            if (!online) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // Needs at least 5 s of trackable time, since loadStartMs is shifted for hidden
            // periods.
            if (now - loadStartMs < 5000L) {
                return;
            }
            // After a submit, progress at or above 50 or movement within 5 s counts as still
            // loading. Example: submitted, stuck at 30 % for 8 s, gives a report.
            if (submitMs != 0L && (progress >= 50 || now - lastProgressMs < 5000L)) {
                return;
            }
            reportedSerial = loadSerial;
            String detail = signal("离开时没加载出来(" + reason + ")", -2);
            Log.w("PageStall", name + " left unloaded: " + detail);
            TunnelWebProxy.getInstance().reportLeaveFailure(host(currentUrl), detail);
        }
    }

    /** URL 变更：未在监控时开始新一轮，否则只更新当前 URL */
    public void onUrlChanged(String url) {
        if (!active) {
            // While inactive this behaves fully like startLoading, including the reset for
            // non-http(s) URLs.
            startLoading(url);
            return;
        }
        if (url != null
                && (url.startsWith("https://") || url.startsWith("http://"))) {
            currentUrl = url;
        }
    }

    public void stopTracking() {
        // Unlike reset, this leaves loadSerial unchanged; a pending probe result is still dropped
        // because active is false.
        active = false;
        handler.removeCallbacks(tickRunnable);
    }

    /** 停止监控，并让进行中的探针结果作废 */
    public void reset() {
        loadSerial++;
        stopTracking();
    }

    private static int parseTextLength(String result) {
        if (result == null) {
            return -1;
        }
        try {
            // Strips JSON quotes and truncates toward zero, so "37.0" gives 37. A null or
            // unparsable result gives -1.
            return (int) Double.parseDouble(result.replace("\"", "").trim());
        } catch (Throwable t) {
            return -1;
        }
    }
}
