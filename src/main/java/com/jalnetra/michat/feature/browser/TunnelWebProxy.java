package com.jalnetra.michat.feature.browser;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;
import androidx.webkit.WebViewFeature;

import com.blankj.utilcode.util.ab;
import com.blankj.utilcode.util.aj;
import com.lzy.okgo.cache.CacheMode;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.request.TunnelLinesReq;
import com.nortanex.httpclient.model.response.TunnelLineResp;
import com.nortanex.httpclient.model.response.TunnelLinesResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ChatSettings;
import app.net.HttpCallback2;

/**
 * Passed to each LocalProxy it creates as the ProxyHost. Through the overridden methods it exposes
 * the current line, the backup lines and the rebuild flag, and it accepts per-line request
 * results.
 */
public final class TunnelWebProxy implements LocalProxy.ProxyHost {

    private static final String TAG = "TunnelWebProxy";

    /** 回前台重建后重载过的 WebView 及重载时刻 */
    private static final Map<WebView, Long> reloadTimes = new WeakHashMap<>();
    /** WebView 最近一次用户导航的时刻 */
    private static final Map<WebView, Long> navigationTimes = new WeakHashMap<>();

    /**
     * The constructor is private, so getInstance is the only way to get an instance. It registers
     * a callback whose a() runs the resume check and whose b() stamps backgroundSince, which
     * onForeground later reads and resets.
     */
    private TunnelWebProxy() {
        // 前台/后台切换：返回前台时做隧道假死/过期检测
        com.blankj.utilcode.util.c.a(new aj.c() {
            @Override public void a(Activity activity) {
                onForeground();
            }

            @Override public void b(Activity activity) {
                backgroundSince = SystemClock.elapsedRealtime();
            }
        });
    }
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile TunnelWebProxy instance;
    public static TunnelWebProxy getInstance() {
        if (instance == null) {
            synchronized (TunnelWebProxy.class) {
                if (instance == null) {
                    instance = new TunnelWebProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Race winners, probe outcomes, the saved-line fallback and proxy-override completions are all
     * posted here, so they change the shared fields on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 当前生效的隧道线路 */
    private volatile TunnelEndpoint currentLine = new TunnelEndpoint("", "");
    /** 当前线路名 */
    private String currentLineName = "";
    /** 后备线路 */
    private volatile List<TunnelEndpoint> backupLines = Collections.emptyList();
    /** 每条线路连续失败次数 */
    private final Map<String, Integer> failCounts = new HashMap<>();
    /** 页面假死过的线路及其降权截止时刻 */
    private final Map<String, Long> stalledUntil = new HashMap<>();
    /** 等待本轮重建结果的回调 */
    private final List<TunnelCallback> pendingCallbacks = new ArrayList<>();

    /** 上次拉到的线路列表及拉取时刻 */
    private TunnelLinesResp cachedLinesResp;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, unlike the elapsedRealtime stamps
     * used elsewhere. loadLines and requestLines treat the cache as fresh for under 300000 ms, and
     * clearCachedLines resets this to 0.
     */
    private long cachedAt;
    /** 上次拉线路是否失败 */
    private boolean lastFetchFailed;

    /**
     * Non-null while a local proxy runs. startProxy or startFailClosed create it lazily and
     * stopLocalProxy closes it. resumeRebuild compares it by identity to detect that it was
     * replaced.
     */
    private LocalProxy localProxy;
    /**
     * The port returned by LocalProxy.start, or 0 after stopLocalProxy or a failed fail-closed
     * start.
     */
    private int localPort;
    /** 已设置 WebView 代理的端口 */
    private int appliedPort;
    /**
     * Set true only when an override pointing at the proxy has completed or was already in place.
     * startFailClosed and stopLocalProxy set it false, so isProxyReady stays false in fail-closed
     * mode.
     */
    private boolean proxyActive;
    /**
     * Set before setProxyOverride is called, so clearProxy still clears an override whose
     * completion has not arrived yet. startProxy uses it together with appliedPort to skip a
     * redundant override.
     */
    private boolean proxyOverridden;

    /** 线路来源、数量和摘要，供错误上报 */
    private String source = "none";
    /**
     * Filled by recordLines and read only when reportError builds its message.
     */
    private int lineCount;
    private String linesSummary = "";

    /** 回前台重建中 */
    private boolean resuming;
    /** 下次重建时线路仍可用，只需重启本地代理 */
    private boolean pendingRestart;
    /** 回到前台的时刻 */
    private long foregroundAt;
    /** 最近一次强制重建开始的时刻 */
    private long rebuildStartedAt;

    /** 当前实际生效的隧道线路 */
    @Override
    public TunnelEndpoint getCurrentLine() {
        return currentLine;
    }

    /** 当前线路名 */
    public String getLineName() {
        return currentLineName;
    }

    /** 本地代理已开且有可用线路 */
    public boolean isProxyReady() {
        // All three conditions must hold. Fail-closed mode leaves proxyActive false and a forced
        // rebuild clears the line, so in either case acquireHolder goes on to rebuild instead of
        // answering at once.
        return proxyActive && localProxy != null && currentLine.isValid();
    }

    /** 特性开关是否允许直连兜底 */
    public static boolean allowDirect() {
        // When this is false, tunnel failure enters startFailClosed, and a failed resume leaves
        // the override in place instead of clearing it.
        return ChatSettings.FeatureFlags.isDirectAllowed();
    }

    /** 系统 WebView 是否支持代理覆盖 */
    public static boolean isProxySupported() {
        // Any throwable from the feature check counts as unsupported, so acquireHolder reports the
        // problem and fails the callback instead of throwing.
        try {
            return WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE);
        } catch (Throwable t) {
            return false;
        }
    }

    /** 拉线路失败的原因，拼进上报 */
    private String lastError = "";

    /** 正在建立隧道；期间到来的回调进等待队列 */
    private volatile boolean rebuilding;

    /** 使用代理的页面；全部释放后才清代理 */
    private final Set<Object> holders = new HashSet<>();

    /** 正在校验线路 */
    private boolean verifying;
    /** 上次校验触发时刻 */
    private long lastVerifyTime;

    /** App 进后台的时刻 */
    private long backgroundSince;

    /** resume 自检的代次：只响应最近一次 onForeground 触发的任务 */
    private int resumeSeq;

    /** resume 自检的结果：状态没变时重建隧道。 */
    private void resumeRebuild(int seq, LocalProxy proxy, boolean alive, boolean hasLine, String reason) {
        // The probe result may be stale by the time it is posted here. It is dropped if
        // onForeground ran again (sequence mismatch), the proxy was replaced, every page has left,
        // or another rebuild is already running.
        if (seq != resumeSeq || localProxy != proxy || holders.isEmpty() || rebuilding) {
            Log.i(TAG, "resume check: state changed, skip rebuild (" + reason + ")");
            return;
        }
        Log.i(TAG, "resume check: rebuild tunnel (" + reason + ")");
        // A snapshot of the current holders. notifyHolders later tells only those still registered
        // when the result arrives.
        final List<Object> lines = new ArrayList<Object>(holders);
        rebuildStartedAt = SystemClock.elapsedRealtime();
        // There are three outcomes. If the proxy is alive and the line reachable, only the
        // connections are reset. If the proxy is alive but the line dead, the connections are
        // reset and a fresh race is forced. If the proxy is dead, it is stopped, then restarted on
        // the same line or re-raced.
        if (alive) {
            proxy.reset();
            if (hasLine) {
                // 代理和线路都活着：丢弃现有连接即可
                notifyHolders(lines, true, currentLineName);
                return;
            }
        } else {
            // 本地代理已死：整套重建
            stopLocalProxy();
        }
        resuming = true;
        // pendingRestart lets acquireHolder skip its reachability probe, because the line was just
        // found reachable. forceRebuild is !hasLine, so a dead line is discarded and re-raced.
        pendingRestart = hasLine;
        // A null holder adds nothing to holders. The callback finishes the resume for the snapshot
        // taken above and clears resuming in both outcomes.
        acquireHolder(null, !hasLine, new TunnelCallback() {
            @Override public void onSuccess(String s) {
                resuming = false;
                notifyHolders(lines, true, s);
            }
            @Override public void onFailure(String f) {
                resuming = false;
                if (allowDirect()) clearProxy();
                notifyHolders(lines, false, f);
            }
        });
    }

    /** 记录用户导航时刻 */
    public static void markNavigation(WebView view) {
        if (view != null) {
            navigationTimes.put(view, SystemClock.elapsedRealtime());
        }
    }

    /** 回前台重建后重载当前页：重建期间用户已导航或页面有输入则不重载；非 http(s) 页面执行 fallback。 */
    public static void reloadAfterResume(final WebView view, Runnable fallback) {
        if (view == null) {
            return;
        }
        String url = view.getUrl();
        // Only http and https pages are reloaded. An empty URL or any other scheme runs fallback
        // instead, if one was given.
        if (!TextUtils.isEmpty(url) && (url.startsWith("https://") || url.startsWith("http://"))) {
            Long navigatedAt = navigationTimes.get(view);
            long startedAt = getInstance().rebuildStartedAt;
            // Example: the rebuild starts at 10000 ms and the user navigates at 10500 ms. Since
            // 10500 >= 10000, the new navigation is left to load. A navigation at 9000 ms would
            // not block the reload, and a rebuildStartedAt of 0 never blocks it.
            if (navigatedAt != null && startedAt > 0L && navigatedAt >= startedAt) {
                Log.i(TAG, "resume check: user navigated during rebuild, let it finish (no reload)");
                return;
            }
            // 检测页面是否有用户输入
            view.evaluateJavascript("(function(){try{var a=document.activeElement;if(a&&(a.isContentEditable||/^(INPUT|TEXTAREA|SELECT)$/.test(a.tagName)))return true;var els=document.querySelectorAll('input,textarea,select');for(var i=0;i<els.length;i++){var e=els[i],t=(e.type||'').toLowerCase();if(/^(hidden|submit|button|reset|image|file)$/.test(t))continue;if(t==='checkbox'||t==='radio'){if(e.checked!==e.defaultChecked)return true;continue;}if(e.tagName==='SELECT'){for(var j=0;j<e.options.length;j++){if(e.options[j].selected!==e.options[j].defaultSelected)return true;}continue;}if(e.value!==e.defaultValue)return true;}return false;}catch(x){return false;}})()",
                    s -> reloadUnlessEdited(view, s));
            // Returns at once; the reload decision comes asynchronously when the script result
            // arrives. The script reports input if the focused element is editable, or if any
            // checkbox, radio button, select or text-like field differs from its default value.
            // Hidden, button-like and file fields are ignored, and a script error counts as no
            // input.
            return;
        }
        if (fallback != null) {
            fallback.run();
        }
    }

    private static void reloadUnlessEdited(WebView view, String hasInput) {
        // evaluateJavascript delivers the script's boolean as JSON text, so only the exact text
        // true keeps the page. Any other result, including null, leads to a reload.
        if ("true".equals(hasInput)) {
            Log.i(TAG, "resume check: page has user input, keep it (no reload)");
            return;
        }
        Log.i(TAG, "resume check: reload current page " + view.getUrl());
        // Stamped just before reloading so that tryRetryReload can recognise a failure of this
        // reload within 60000 ms.
        reloadTimes.put(view, SystemClock.elapsedRealtime());
        PageStallMonitor.startForView(view, view.getUrl());
        view.reload();
    }

    /** 通知仍存活的 holder 这轮 resume 的结果 */
    private void notifyHolders(List<Object> lines, boolean ok, String s) {
        // Only snapshot entries that are still registered and implement ResumeListener are called.
        // Other entries are skipped without notice.
        for (Object h : lines) {
            if (holders.contains(h) && h instanceof ResumeListener)
                ((ResumeListener) h).onResume2(ok, s);
        }
    }

    /** 拉取线路并赛跑 */
    private void fetchAndRace(boolean forceFetch) {
        loadLines(forceFetch, new TunnelLinesCallback() {
            // An empty or null list fails at once with err, or with a default message when err is
            // empty. Stalled lines are filtered only here, just before round 1, and round 2 reuses
            // the filtered list.
            @Override public void onLines(List<TunnelLineResp> staleLines, String source, String err) {
                recordLines(staleLines, source);
                if (staleLines == null || staleLines.isEmpty()) {
                    onTunnelFailed("", TextUtils.isEmpty(err) ? "暂无可用隧道线路" : err);
                } else {
                    raceLines(filterStalled(staleLines), 1);
                }
            }
        });
    }

    /** 拉隧道线路列表（缓存 5 分钟）。接口慢时先用本地保存的线路。 */
    private void loadLines(boolean forceFetch, final TunnelLinesCallback callback) {
        // Fresh means a non-empty cached list fetched less than 300000 ms ago. forceFetch bypasses
        // the cache even when it is fresh.
        boolean hasFresh = cachedLinesResp != null && cachedLinesResp.lines != null
                && !cachedLinesResp.lines.isEmpty()
                && (System.currentTimeMillis() - cachedAt) < 300000L;
        if (!forceFetch && hasFresh) {
            callback.onLines(cachedLinesResp.lines, "api", null);
            return;
        }
        // 接口 3 秒内没回来就先用上次保存的线路赛跑
        final List<TunnelLineResp> saved = loadSavedLines();
        // A one-element array so the delayed Runnable and the listener can share the flag.
        // Whichever runs first delivers lines to the caller, and the other returns without
        // delivering.
        final boolean[] answered = {false};
        final Runnable saveFallback = new Runnable() {
            @Override public void run() {
                if (answered[0]) return;
                answered[0] = true;
                Log.i(TAG, "tunnelLines slow (>3000ms), race saved lines first: " + saved.size());
                callback.onLines(saved, "cache", "");
            }
        };
        // With no saved lines there is nothing to fall back to. The caller then waits for the
        // network answer however long it takes.
        if (!saved.isEmpty()) {
            mainHandler.postDelayed(saveFallback, 3000L);
        }
        // requestLines has its own 5-minute check that ignores emptiness. An unforced call with a
        // cached empty list is therefore answered from that cache at once and falls through to the
        // saved lines.
        requestLines(forceFetch, new TunnelLinesListener() {
            @Override public void onResult(TunnelLinesResp resp, String err) {
                // Cancels the fallback if it has not run yet. If it already ran, this result still
                // updates lastError and the recorded lines but is not delivered a second time.
                mainHandler.removeCallbacks(saveFallback);
                boolean ok = resp != null && resp.lines != null && !resp.lines.isEmpty();
                // cfgErr is null on success. With no response it is the listener's err, or empty
                // when err is empty. With a response that has no lines it is empty.
                String cfgErr = ok ? null
                        : (resp == null ? (TextUtils.isEmpty(err) ? "" : err) : "");
                if (ok) {
                    lastError = "";
                } else {
                    lastError = cfgErr;
                    Log.w(TAG, "tunnelLines failed: " + cfgErr + ", saved lines=" + saved.size());
                    if (!saved.isEmpty()) {
                        recordLines(saved, "cache");
                        reportError("拉线路失败-用本地线路", cfgErr);
                    }
                }
                if (answered[0]) return;
                answered[0] = true;
                if (ok) {
                    callback.onLines(resp.lines, "api", null);
                } else if (!saved.isEmpty()) {
                    callback.onLines(saved, "cache", cfgErr);
                } else {
                    callback.onLines(Collections.<TunnelLineResp>emptyList(), "none", cfgErr);
                }
            }
        });
    }

    /** 是网络类错误而非资源问题。ERR_ABORTED / CACHE_MISS / BLOCKED / UNKNOWN_URL_SCHEME 不算。 */
    public static boolean isNetworkError(int errorCode, String errText) {
        // Text matches win over codes. A listed code still returns false when its text names one
        // of the four excluded errors, and null text is treated as empty.
        String t = errText == null ? "" : errText;
        if (t.contains("ERR_ABORTED") || t.contains("ERR_CACHE_MISS")
                || t.contains("ERR_BLOCKED") || t.contains("ERR_UNKNOWN_URL_SCHEME")) {
            return false;
        }
        // Only these eight codes count. Any other code, including 0, is not a network error.
        return errorCode == -15 || errorCode == -11 || errorCode == -8 || errorCode == -7
                || errorCode == -6 || errorCode == -5 || errorCode == -2 || errorCode == -1;
    }

    /** 错误描述是否为隧道/代理连接失败 */
    public static boolean isTunnelError(String errDesc) {
        // Plain substring checks. A null description is never a tunnel error.
        return errDesc != null && (errDesc.contains("TUNNEL_CONNECTION_FAILED")
                || errDesc.contains("PROXY_CONNECTION_FAILED")
                || errDesc.contains("ERR_PROXY"));
    }

    /** 回前台自检结束时通知调用方 */
    public interface ResumeListener {
        /**
         * notifyHolders calls this on the main looper. On success lineName is the line's name; on
         * failure it carries the error text instead.
         */
        void onResume2(boolean tunnelOk, String lineName);
    }

    /**
     * A URL with no entry reads as 0. The map's own lock is shared with recordResult, which
     * updates the counts.
     */
    private int failCount(String url) {
        synchronized (failCounts) {
            Integer c = failCounts.get(url);
            return c == null ? 0 : c;
        }
    }

    /** 赛跑排除近期页面假死过的线路；全被排除时用原列表 */
    private List<TunnelLineResp> filterStalled(List<TunnelLineResp> lines) {
        // Example: for lines A and B where A is stalled until a later time, the race uses [B]. If
        // both are stalled, the original [A, B] is returned so the race still has candidates. Null
        // entries are dropped only when the filtered list is used.
        long now = SystemClock.elapsedRealtime();
        List<TunnelLineResp> ok = new ArrayList<>();
        for (TunnelLineResp l : lines) {
            if (l == null) continue;
            String u = l.tunnelUrl == null ? "" : l.tunnelUrl.trim();
            Long until = stalledUntil.get(u);
            if (until != null && until > now) {
                Log.i(TAG, "race: skip line " + l.name + " (page stalled on it recently)");
                continue;
            }
            ok.add(l);
        }
        return ok.isEmpty() ? lines : ok;
    }

    /** 重建后的重载在 60 秒内失败时，3 秒后再重载一次 */
    public static boolean tryRetryReload(final WebView webView) {
        // The timestamp is removed whether or not it is recent, so a second failure of the same
        // reload returns false. Example: a reload at 100000 ms failing at 150000 ms is 50000 <=
        // 60000, so a retry is scheduled and true is returned.
        if (webView == null) return false;
        Long lastReload = reloadTimes.remove(webView);
        if (lastReload != null && SystemClock.elapsedRealtime() - lastReload <= 60000L) {
            Log.i(TAG, "resume check: reload after rebuild failed, retry once in 3000ms");
            webView.postDelayed(new Runnable() {
                @Override public void run() {
                    PageStallMonitor.startForView(webView, webView.getUrl());
                    webView.reload();
                }
            }, 3000L);
            return true;
        }
        return false;
    }

    /** 赛跑全灭/代理起不来时走这里；不允许直连则进入 fail-closed。 */
    private void onTunnelFailed(String line, String err) {
        // rebuilding is cleared first so that the callbacks below, or later acquireHolder calls,
        // can start a new rebuild.
        rebuilding = false;
        Log.w(TAG, "tunnel unavailable [" + line + "] " + err
                + " (allowDirect=" + allowDirect() + ")");
        if (!allowDirect()) {
            startFailClosed();
        }
        // While a resume is running, the failed line is moved into the error text and the kind
        // marks a resume failure.
        reportError(resuming ? "回前台重建失败" : line, (resuming ? line + "" : "") + err);
        // The queue is copied and cleared before any callback runs. A callback that calls
        // acquireHolder therefore queues into the emptied list rather than the one being iterated.
        List<TunnelCallback> cbs = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (TunnelCallback cb : cbs) cb.onFailure(err);
    }

    /** 线路是否因近期页面假死被降权 */
    private boolean isStalled(String url) {
        // The same window check that filterStalled makes, for a single URL, used by onPageStalled
        // to pick a backup.
        Long until = stalledUntil.get(url);
        return until != null && until > SystemClock.elapsedRealtime();
    }

    /** 隧道不可用时仍让 WebView 走本地代理（返回 503），不直连。 */
    private void startFailClosed() {
        // Clears the line so that the next acquireHolder rebuilds. proxyActive is set false here
        // and never set true by this method, even after the override lands.
        currentLine = new TunnelEndpoint("", "");
        currentLineName = "";
        proxyActive = false;
        // With no pages left, no proxy is started and nothing is overridden.
        if (holders.isEmpty()) return;
        try {
            // A proxy that is already running is kept. Otherwise a new one is started while the
            // line is cleared.
            if (localProxy == null) {
                localProxy = new LocalProxy(this, null);
                localPort = localProxy.start();
            }
        } catch (IOException e) {
            Log.w(TAG, "fail-closed proxy start failed", e);
            localProxy = null;
            localPort = 0;
            return;
        }
        // The port is captured now so that the completion records the port that was actually
        // requested.
        final int port = localPort;
        ProxyConfig proxyConfig = new ProxyConfig.Builder()
                .addProxyRule("http://127.0.0.1:" + localPort, "*")
                .build();
        Executor mainExecutor = new Executor() {
            @Override public void execute(Runnable r) {
                mainHandler.post(r);
            }
        };
        try {
            proxyOverridden = true;
            // The completion runs on the main looper through mainExecutor. It records appliedPort
            // only, and a failure is only logged, leaving proxyOverridden true.
            ProxyController.getInstance().setProxyOverride(proxyConfig, mainExecutor, new Runnable() {
                @Override public void run() {
                    appliedPort = port;
                    Log.i(TAG, "fail-closed: WebView proxy -> 127.0.0.1:" + localPort + " (503 until tunnel is back)");
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "fail-closed setProxyOverride failed", e);
        }
    }

    /** 启动本地代理并把 WebView 全局代理指向它 */
    private void startProxy() {
        // The last holder left while the race or the reuse probe ran: no proxy is left behind.
        if (holders.isEmpty()) {
            rebuilding = false;
            return;
        }
        // A proxy left by fail-closed mode or an earlier run is reused rather than restarted.
        try {
            if (localProxy == null) {
                localProxy = new LocalProxy(this, null);
                localPort = localProxy.start();
            }
        } catch (IOException e) {
            // On start failure the partly created proxy is discarded before the queued callbacks
            // are failed.
            stopLocalProxy();
            onTunnelFailed("本地代理启动失败", "本地代理启动失败");
            return;
        }
        // Example: if the override already points at port 43210 and localPort is 43210, no second
        // setProxyOverride happens and the callbacks complete at once.
        if (proxyOverridden) {
            int current = localPort;
            // 代理已指向同一端口，无需重设
            if (current > 0 && appliedPort == current) {
                proxyActive = true;
                onRebuildDone();
                return;
            }
        }
        final int port = localPort;
        ProxyConfig proxyConfig = new ProxyConfig.Builder()
                .addProxyRule("http://127.0.0.1:" + localPort, "*")
                .build();
        Executor mainExecutor = new Executor() {
            @Override public void execute(Runnable r) {
                mainHandler.post(r);
            }
        };
        try {
            proxyOverridden = true;
            // onRebuildDone runs only in this completion, so queued callbacks hear of success only
            // after WebView has accepted the override.
            ProxyController.getInstance().setProxyOverride(proxyConfig, mainExecutor, new Runnable() {
                @Override public void run() {
                    appliedPort = port;
                    proxyActive = true;
                    onRebuildDone();
                }
            });
        } catch (Exception e) {
            // If setProxyOverride throws, the proxy is stopped and the queued callbacks fail with
            // an empty message.
            stopLocalProxy();
            onTunnelFailed("", "");
        }
    }

    /** 清除 WebView 全局代理设置，恢复直连 */
    private void clearProxy() {
        // Nothing is cleared when the feature is missing or when neither flag is set. The flags
        // are reset before the asynchronous clear, so repeated calls do nothing.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) return;
        if (!proxyActive && !proxyOverridden) return;
        proxyActive = false;
        proxyOverridden = false;
        appliedPort = 0;
        try {
            Executor mainExecutor = new Executor() {
                @Override public void execute(Runnable r) {
                    mainHandler.post(r);
                }
            };
            // The completion is empty and any exception is swallowed. The flags stay reset either
            // way.
            ProxyController.getInstance().clearProxyOverride(mainExecutor, new Runnable() {
                @Override public void run() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Leaves the WebView override alone, so it can still point at the closed port. startProxy
     * later re-applies it unless the new port equals appliedPort.
     */
    private void stopLocalProxy() {
        LocalProxy proxy = localProxy;
        if (proxy != null) {
            proxy.close();
            localProxy = null;
        }
        localPort = 0;
        proxyActive = false;
    }

    /** 回到前台：后台线程探测本地代理和线路，假死或后台超过 5 分钟就重建。 */
    private void onForeground() {
        // foregroundAt is kept for reports. backgroundSince is read and zeroed, so a foreground
        // callback without a background callback in between does nothing.
        foregroundAt = SystemClock.elapsedRealtime();
        long since = backgroundSince;
        backgroundSince = 0L;
        if (since <= 0L) return;
        // The check runs only while pages use a proxy that is marked active and no rebuild is
        // running.
        if (holders.isEmpty() || rebuilding || !proxyActive || localProxy == null) return;
        final long backgroundMs = SystemClock.elapsedRealtime() - since;
        final LocalProxy proxy = localProxy;
        final TunnelEndpoint line = currentLine;
        // Bumps the sequence number; resumeRebuild ignores results carrying any earlier value.
        final int seq = ++resumeSeq;
        new Thread(new Runnable() {
            @Override public void run() {
                // Runs on its own thread because probe and isReachable block.
                boolean alive = proxy.probe(1500);
                // Example: after 360000 ms in the background the state is stale, so the line is
                // checked and resumeRebuild runs even if the proxy is alive. After 120000 ms with
                // a live proxy, the check only logs.
                boolean stale = backgroundMs >= 300000L;
                if (alive && !stale) {
                    Log.i(TAG, "resume check: tunnel ok, background " + (backgroundMs / 1000)
                            + "s, tunnels=" + proxy.describeTunnels());
                    return;
                }
                // Reachability is tested only when the proxy is dead or the state is stale.
                boolean hasLine = line.isValid() && TunnelRacer.isReachable(line.url, line.token);
                final String reason = (alive ? "" : "local proxy dead; ")
                        + "background " + (backgroundMs / 1000) + ""
                        + (stale ? " (>= stale threshold)" : "")
                        + ", line " + (hasLine ? "" : "dead");
                final boolean fAlive = alive;
                final boolean fHasLine = hasLine;
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        resumeRebuild(seq, proxy, fAlive, fHasLine, reason);
                    }
                });
            }
        }, "tunnel-resume-check").start();
    }

    /**
     * Clears rebuilding, then drains the queue the same way as onTunnelFailed, giving each
     * callback currentLineName.
     */
    private void onRebuildDone() {
        rebuilding = false;
        List<TunnelCallback> cbs = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (TunnelCallback cb : cbs) cb.onSuccess(currentLineName);
    }

    /** 报告一次请求所用线路的成败：成功清零，失败累计。后备线路成功时尝试提为首选。 */
    @Override
    public void recordResult(TunnelEndpoint line, boolean ok) {
        if (line == null) {
            return;
        }
        // Failures are counted per URL in a row, and any success clears that URL's count.
        synchronized (failCounts) {
            if (ok) {
                failCounts.remove(line.url);
            } else {
                Integer n = failCounts.get(line.url);
                failCounts.put(line.url, (n == null ? 0 : n) + 1);
            }
        }
        // A success on a URL other than the current line may come from a backup. Promotion is
        // posted to the main looper and decided there.
        if (ok && !line.url.equals(currentLine.url)) {
            final TunnelEndpoint good = line;
            mainHandler.post(new Runnable() {
                @Override public void run() { promoteBackup(good); }
            });
        }
    }

    /** 当前首选连续失败 3 次以上时，把成功的后备线路提为首选，旧首选放入后备。 */
    private void promoteBackup(TunnelEndpoint good) {
        TunnelEndpoint oldFirst = currentLine;
        // Checked again on the main looper, since the line or the rebuild state may have changed
        // after the post.
        if (!oldFirst.isValid() || rebuilding || oldFirst.url.equals(good.url)) return;

        int f = failCount(oldFirst.url);
        // Example: the current line A has failed 3 times in a row and B has just succeeded. B
        // becomes current, B is removed from the backups and A is appended at the end. With only 2
        // failures nothing changes.
        if (f < 3) return;
        List<TunnelEndpoint> nb = new ArrayList<>();
        for (TunnelEndpoint b : backupLines) {
            if (!b.url.equals(good.url)) nb.add(b);
        }
        nb.add(oldFirst);

        backupLines = nb;
        currentLine = good;
        currentLineName = good.displayName;
        Log.w(TAG, "promote backup line " + good.displayName + " (" + oldFirst.displayName + " failed " + f + " times in a row)");
        reportError("", "" + oldFirst.displayName + "" + f + " 次开不起隧道，换成 " + good.displayName);
    }

    /** 保存线路表到 SharedPreferences（tunnel_web / saved_lines_v1），拉线路失败时使用。 */
    private void saveLines(List<TunnelLineResp> lines) {
        // Entries without a tunnel URL or token are skipped. If every entry is skipped, the
        // previously saved copy is left untouched. Any error is logged and ignored.
        try {
            JSONArray arr = new JSONArray();
            for (TunnelLineResp l : lines) {
                if (l == null || TextUtils.isEmpty(l.tunnelUrl) || TextUtils.isEmpty(l.token)) continue;
                JSONObject o = new JSONObject();
                o.put("", l.id);
                o.put("name", l.name == null ? "" : l.name);
                o.put("tunnelUrl", l.tunnelUrl);
                o.put("token", l.token);
                o.put("weight", l.weight);
                arr.put(o);
            }
            if (arr.length() > 0) {
                ab.a("tunnel_web").a("saved_lines_v1", arr.toString());
            }
        } catch (Throwable t) {
            Log.w(TAG, "save tunnel lines failed", t);
        }
    }

    /** 读取本地保存的线路表 */
    private List<TunnelLineResp> loadSavedLines() {
        // Returns a non-null list. A missing value or a parse failure of the whole array gives an
        // empty list, and the opt getters turn absent fields into defaults instead of exceptions.
        List<TunnelLineResp> lines = new ArrayList<>();
        try {
            String json = ab.a("tunnel_web").b("saved_lines_v1", "");
            if (TextUtils.isEmpty(json)) {
                return lines;
            }
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                TunnelLineResp l = new TunnelLineResp();
                l.id = o.optInt("");
                l.name = o.optString("name");
                l.tunnelUrl = o.optString("tunnelUrl");
                l.token = o.optString("token");
                l.weight = o.optInt("weight");
                lines.add(l);
            }
        } catch (Throwable t) {
            Log.w(TAG, "load saved tunnel lines failed", t);
        }
        return lines;
    }

    /** 线路赛跑：第一轮 4 秒超时，失败再跑第二轮 8 秒；迟到的可用线路加入后备。 */
    private void raceLines(final List<TunnelLineResp> lines, final int round) {
        // Round 1 waits 4000 and round 2 waits 8000, both on the same list.
        TunnelRacer.raceLines(lines, round == 1 ? 4000 : 8000, new TunnelRacer.RaceListener() {
            @Override public void onWinner(final TunnelLineResp winner) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        // A winner replaces the line and empties the backups. Late replies from
                        // this race then refill the backups through onLateReply.
                        currentLine = new TunnelEndpoint(winner.tunnelUrl, winner.token, winner.name);
                        currentLineName = currentLine.displayName;
                        backupLines = Collections.emptyList();
                        startProxy();
                    }
                });
            }
            @Override public void onAllFailed(final String lastErr) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (round == 1) {
                            Log.w(TAG, "tunnel race round 1 failed (" + lastErr + "), retry round 2");
                            raceLines(lines, 2);
                        } else {
                            // After round 2 fails, lastErr is added to the failure text, or a
                            // fixed English phrase when lastErr is empty.
                            onTunnelFailed("", "隧道线路全部不可用（两轮）：" + (TextUtils.isEmpty(lastErr) ? "all tunnels unreachable" : lastErr));
                        }
                    }
                });
            }
            @Override public void onLateReply(final TunnelLineResp late) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        TunnelEndpoint e = new TunnelEndpoint(late.tunnelUrl, late.token, late.name);
                        // Lines matching the current line or an existing backup are ignored. The
                        // list is replaced rather than changed in place, so readers of the
                        // volatile field never see a list mid-update.
                        if (!e.isValid() || e.url.equals(currentLine.url)) return;
                        for (TunnelEndpoint b : backupLines) {
                            if (b.url.equals(e.url)) return;
                        }
                        List<TunnelEndpoint> nb = new ArrayList<>(backupLines);
                        nb.add(e);
                        backupLines = nb;
                    }
                });
            }
        });
    }

    /** 记下拉到的线路列表，供错误上报。 */
    private void recordLines(List<TunnelLineResp> lines, String source) {
        // A null list counts as zero lines. The summary joins name and URL pairs with "; ".
        this.source = source;
        this.lineCount = lines == null ? 0 : lines.size();
        StringBuilder sb = new StringBuilder();
        if (lines != null) {
            for (TunnelLineResp l : lines) {
                if (l == null) continue;
                if (sb.length() > 0) sb.append("; ");
                sb.append(l.name).append(' ').append(l.tunnelUrl);
            }
        }
        this.linesSummary = sb.toString();
    }

    /** 上报隧道故障，附带线路、页面、设备和代理状态。 */
    private void reportError(String kind, String err) {
        // Builds a one-line message and a multi-line detail covering the error, the last config
        // error, the line summary, holder class names, device, flags, ports and proxy state, and
        // hands both to TunnelReporter. Any throwable is swallowed, so reporting cannot disturb
        // the caller.
        try {
            boolean allowDirect = allowDirect();
            String message = "[" + kind + "]"
                    + ("拉线路失败-用本地线路".equals(kind) ? "→改用本地存的线路继续" :
                       "".equals(kind) ? "→已换用后备线路" :
                       kind.startsWith("") ? "→换线路重新打开" :
                       kind.startsWith("") || kind.startsWith("离开时没加载出来")
                                ? "" : (allowDirect ? "" : "→错误页不直连"))
                    + "" + lineCount + "(" + source + ") WebView " + TunnelReporter.webViewVersion() + "" + TunnelReporter.proxyEndpoint();
            StringBuilder c = new StringBuilder();
            for (Object h : holders) {
                if (c.length() > 0) c.append(',');
                c.append(h == null ? "?" : h.getClass().getSimpleName());
            }
            StringBuilder sb = new StringBuilder();
            sb.append("err=").append(err)
                    .append("\nconfigErr=").append(lastError)
                    .append("\nlines=").append(linesSummary)
                    .append("\npages=").append(c)
                    .append("")
                    .append(Build.VERSION.SDK_INT).append(" ")
                    .append(Build.MANUFACTURER).append(" ")
                    .append(Build.MODEL)
                    .append("\nallowDirect=").append(allowDirect)
                    .append("\nline=").append(currentLineName)
                    .append(" backups=").append(backupLines.size())
                    .append(" rebuilding=").append(rebuilding || resuming)
                    .append(" sinceForegroundMs=").append(foregroundAt > 0 ? SystemClock.elapsedRealtime() - foregroundAt : -1L)
                    .append(" port=").append(localPort).append("/").append(appliedPort)
                    .append("\n").append(describeProxy());
            TunnelReporter.reportTunnel(kind, message, sb.toString(), lastFetchFailed);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each callback is either answered at once or queued in pendingCallbacks until the current
     * rebuild succeeds or fails.
     */
    public interface TunnelCallback {
        void onSuccess(String lineName);
        void onFailure(String error);
    }

    /** 本地代理状态描述 */
    public String describeProxy() {
        // Reads the field once into a local, so the null check and the describe call see the same
        // proxy.
        LocalProxy p = localProxy;
        return p == null ? "no local proxy" : p.describe();
    }

    /** 注册 holder 并确保隧道可用；forceRebuild 时丢弃当前线路重新拉取赛跑。 */
    public void acquireHolder(Object holder, boolean forceRebuild, TunnelCallback callback) {
        // The holder is registered before the support check, so it stays in holders until
        // releaseHolder even when this call fails.
        if (holder != null) holders.add(holder);
        if (!isProxySupported()) {
            reportError("", "当前系统 WebView 不支持代理");
            if (callback != null) callback.onFailure("当前系统 WebView 不支持代理");
            return;
        }
        // Clears the line and backups, resets connections on an existing proxy and stamps
        // rebuildStartedAt for reloadAfterResume.
        if (forceRebuild) {
            rebuildStartedAt = SystemClock.elapsedRealtime();
            currentLine = new TunnelEndpoint("", "");
            currentLineName = "";
            backupLines = Collections.emptyList();
            LocalProxy proxy = localProxy;
            if (proxy != null) proxy.reset();
        } else if (isProxyReady()) {
            if (callback != null) callback.onSuccess(currentLineName);
            return;
        }
        if (callback != null) pendingCallbacks.add(callback);
        // Only one rebuild runs at a time. Later callers wait in the queue and are answered when
        // it ends.
        if (rebuilding) return;
        rebuilding = true;
        if (currentLine.isValid()) {
            // 线路已确认可用：只重启本地代理
            if (pendingRestart) {
                pendingRestart = false;
                startProxy();
                return;
            }
            // 复用当前线路前先探测是否可达
            final TunnelEndpoint line = currentLine;
            // The probe blocks, so it runs on its own thread and posts its answer back.
            new Thread(new Runnable() {
                @Override public void run() {
                    final boolean reachable = TunnelRacer.isReachable(line.url, line.token);
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            // The identity check discards the probe if the line was replaced
                            // meanwhile. In that case, or if the line is unreachable, the line is
                            // cleared and a normal cached-or-fetched race runs.
                            if (reachable && currentLine == line) {
                                startProxy();
                            } else {
                                currentLine = new TunnelEndpoint("", "");
                                currentLineName = "";
                                fetchAndRace(false);
                            }
                        }
                    });
                }
            }, "tunnel-reuse-probe").start();
            return;
        }
        // forceRebuild is passed on, so a forced rebuild also bypasses the line cache.
        fetchAndRace(forceRebuild);
    }

    /** 释放 holder；全部释放后清代理并关闭本地代理。 */
    public void releaseHolder(Object holder) {
        // Removing a null or unknown holder is harmless. Any call that leaves the set empty clears
        // the override and stops the proxy, even a call with null.
        if (holder != null) {
            holders.remove(holder);
        }
        if (!holders.isEmpty()) {
            return;
        }
        clearProxy();
        stopLocalProxy();
    }

    /** 探测当前线路是否还通，不通时执行 onFalse。5 秒内最多触发一次。 */
    public void verifyLine(final Runnable onFalse) {
        long now = SystemClock.elapsedRealtime();
        // Skips when there is no onFalse, a check is in flight, a rebuild is running or the proxy
        // is not ready. Then it is rate-limited: a call 3000 ms after the last trigger returns,
        // and one 6000 ms after proceeds.
        if (onFalse == null || verifying || rebuilding || !isProxyReady()) return;
        if (now - lastVerifyTime < 5000) return;
        verifying = true;
        lastVerifyTime = now;
        final TunnelEndpoint line = currentLine;
        new Thread(new Runnable() {
            @Override public void run() {
                final boolean ok = TunnelRacer.isReachable(line.url, line.token);
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        verifying = false;
                        // onFalse runs only when the probe failed, the line is still the one
                        // tested and pages remain.
                        if (ok || currentLine != line || holders.isEmpty()) return;
                        onFalse.run();
                    }
                });
            }
        }, "tunnel-verify").start();
    }

    public void reportLeaveFailure(String err, String url) {
        String name = currentLineName;
        // reportError checks for this kind's fixed prefix when choosing the message suffix.
        reportError("离开时没加载出来 " + name + " " + err, url);
    }

    /** 拉隧道线路列表（缓存 5 分钟），成功时保存到本地。 */
    public void requestLines(boolean forceFetch, final TunnelLinesListener listener) {
        // Unlike loadLines, any cached response counts here, even one with no lines.
        boolean hasCache = cachedLinesResp != null && System.currentTimeMillis() - cachedAt < 300000L;
        if (!forceFetch && hasCache) {
            if (listener != null) {
                listener.onResult(cachedLinesResp, null);
            }
            return;
        }
        TunnelLinesReq req = new TunnelLinesReq();
        if (forceFetch) {
            req.setCacheMode(CacheMode.NO_CACHE);
        }
        HttpClient.request(req, new HttpCallback2<TunnelLinesResp>() {
            @Override public void onSuccess(TunnelLinesResp resp) {
                // Any non-null response refreshes the cache, empty or not, but only a non-empty
                // list is saved. Success also clears lastFetchFailed and flushes TunnelReporter's
                // pending reports.
                if (resp != null) {
                    cachedLinesResp = resp;
                    cachedAt = System.currentTimeMillis();
                    if (resp.lines != null && !resp.lines.isEmpty()) {
                        saveLines(resp.lines);
                    }
                }
                lastFetchFailed = false;
                TunnelReporter.flushPending();
                if (listener != null) {
                    listener.onResult(resp, null);
                }
            }

            @Override public void onFailure(String msg) {
                // A failure leaves the cache and the saved copy as they were and passes a null
                // response with the message.
                lastFetchFailed = true;
                if (listener != null) {
                    listener.onResult(null, msg);
                }
            }
        });
    }

    /** 上报；useCurrentLine 时用当前线路名作为类别。 */
    public void reportLineEvent(boolean useCurrentLine, String kind, String err) {
        reportError("" + (useCurrentLine ? currentLineName : kind), err);
    }

    public void reportIssue(String kind, String err) {
        reportError(kind, err);
    }

    @Override
    public boolean isRebuilding() {
        // Reads a volatile field, so callers on other threads see the latest value.
        return rebuilding;
    }

    @Override
    public List<TunnelEndpoint> getBackupLines() {
        // Returns the list itself. This class always replaces the field instead of changing the
        // list in place.
        return backupLines;
    }

    /** 丢弃缓存的线路列表 */
    public void clearCachedLines() {
        // Drops only the in-memory cache; the saved copy stays available for fallbacks.
        cachedLinesResp = null;
        cachedAt = 0L;
    }

    /** 页面在当前线路上假死：降权 10 分钟并换用后备线路；没有可用后备则重新赛跑。 */
    public String onPageStalled() {
        TunnelEndpoint stalled = currentLine;
        // Marks the current line stalled for 600000 ms, then takes the first valid backup that is
        // not stalled and has a different URL. Example: with current line A and backups [B
        // stalled, C], C becomes current and the backups become [B, A].
        if (!rebuilding && stalled.isValid()) {
            stalledUntil.put(stalled.url, SystemClock.elapsedRealtime() + 600000L);
            List<TunnelEndpoint> rest = new ArrayList<>();
            TunnelEndpoint next = null;
            for (TunnelEndpoint b : backupLines) {
                if (b != null && b.isValid() && !b.url.equals(stalled.url)) {
                    if (next == null && !isStalled(b.url)) {
                        next = b;
                        continue;
                    }
                    rest.add(b);
                }
            }
            if (next != null) {
                rest.add(stalled);
                backupLines = rest;
                currentLine = next;
                currentLineName = next.displayName;
                // Existing connections were opened over the stalled line, so they are dropped.
                LocalProxy proxy = localProxy;
                if (proxy != null) {
                    proxy.reset();
                }
                Log.w(TAG, "page stalled on " + stalled.displayName + ", switch to backup " + next.displayName);
                return "换用后备线路 " + next.displayName;
            }
            Log.w(TAG, "page stalled on " + stalled.displayName + ", no usable backup, re-race without it");
            // With no usable backup, a forced rebuild starts with no holder and no callback. Its
            // race then skips A while A's stall mark lasts.
            acquireHolder(null, true, null);
            return "" + stalled.displayName + ")";
        }
        // If a rebuild is running or there is no current line, nothing changes and only a status
        // text is returned.
        return "" + (rebuilding ? "" : "没有当前线路") + ")";
    }

    /**
     * source is api, cache or none, as passed by loadLines.
     */
    private interface TunnelLinesCallback {
        void onLines(List<TunnelLineResp> lines, String source, String err);
    }

    /**
     * On network failure resp is null and err carries the message. Otherwise err is null and resp
     * may be the cached response.
     */
    public interface TunnelLinesListener {
        void onResult(TunnelLinesResp resp, String err);
    }
}
