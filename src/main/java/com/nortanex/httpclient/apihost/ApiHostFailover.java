/*
 * Watches requests to the current API base from ApiConfig and decides when to probe it or ask
 * ApiHostResolver for a new one. The failover interceptor rewrites requests aimed at retired
 * bases, arms a 10-second main-thread watchdog, and passes each status code or IOException to
 * onHttpCode or onCallFailed. The tracking interceptor marks calls that reach it, so a failure can
 * be split into after-connect and connection-level. Gateway errors, stalls, single failures and
 * reportFailure all lead to probeHost, which switches only if the probe also fails; two
 * connection-level failures within 20 seconds switch at once. All counters and timestamps are
 * static and guarded by lock.
 */
package com.nortanex.httpclient.apihost;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.net.TlsPinner;
import app.net.ApiConfig;

/**
 * API 入口容灾：监控发往当前入口的请求，遇到网关错误、连接失败或请求卡住时探测当前入口，
 * 判定不通则通过 {@link ApiHostResolver} 重新选择入口。
 */
public final class ApiHostFailover {

    /** 入口切换回调。 */
    public interface ApiHostFailoverListener {
        /**
         * Called outside lock once the switch is recorded, with the un-normalized from and to
         * bases that were given to switchBase; anything it throws is caught and logged.
         */
        void onApiBaseSwitched(String oldBase, String newBase, String reason);
    }

    /** 当前入口 */
    private static String currentHost;

    /** 当前入口的连接级失败计数 */
    private static int failCount;

    /** 连接级失败计数窗口的起点 */
    private static long failWindowStartAt;

    /** 是否有探测正在进行 */
    private static boolean probeInFlight;

    /** 入口切换回调 */
    private static volatile ApiHostFailoverListener listener;

    /**
     * Guards currentHost, failCount, failWindowStartAt, probeInFlight, lastSuccessAt, lastProbeAt
     * and retiredBases, and the one-time creation of probeClient; the listener is only called
     * after it is released.
     */
    private static final Object lock = new Object();

    /** watchdog 超时：10 秒 */
    private static final int REQUEST_SLOW_MS = 10_000;

    /** watchdog 使用的主线程 Handler */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 已走到 trackingInterceptor 的 Call；失败时据此区分"连上后失败"和连接级失败
    private static final Set<Call> inFlightCalls =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /** 当前入口最近一次确认可用（或刚切换）的时间，-1 表示尚未确认 */
    private static long lastSuccessAt = -1L;

    /** 上次发起探测的时间，-1 表示尚未探测 */
    private static long lastProbeAt = -1L;

    /** 已被换下的旧入口；发往它们的请求会改发到当前入口 */
    private static final List<String> retiredBases = new ArrayList<>();

    /**
     * Rewrites a retired-base URL to the current base first, so the rewritten request is then
     * judged against the current base like any other.
     */
    private static final Interceptor failoverInterceptor =
            new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read once per request and normalized, so every later check for this request
                    // compares against the same value even if the base switches meanwhile.
                    String base = getCurrentHost();
                    String requestUrl = request.url().toString();
                    String rewritten = rewriteToBackup(requestUrl, base);
                    if (rewritten != null) {
                        okhttp3.HttpUrl newUrl = okhttp3.HttpUrl.parse(rewritten);
                        if (newUrl != null) {
                            logDebug("旧入口的请求改发新入口: " + requestUrl + " → " + rewritten);
                            request = request.newBuilder().url(newUrl).build();
                            requestUrl = rewritten;
                        }
                    }

                    // 不属于当前入口的请求直接放行
                    if (base == null || !isUrlPrefix(requestUrl, base)) {
                        // Requests outside the current base get no watchdog and no outcome
                        // accounting.
                        return chain.proceed(request);
                    }

                    Call call = chain.call();
                    String path = request.url().encodedPath();
                    // Start time handed to onCallFailed, which ignores the failure if the base was
                    // confirmed at or after this point.
                    long t0 = SystemClock.elapsedRealtime();

                    // Clears any earlier mark for this Call, so contains() in the catch reflects
                    // only whether trackingInterceptor was reached during this proceed.
                    inFlightCalls.remove(call);
                    // 上传等大请求不开 watchdog
                    RequestWatchdog wd = isUploadRequest(request) ? null : new RequestWatchdog(base, path);
                    // The watchdog runs on the main looper 10 seconds later unless the finally
                    // block removes it first.
                    if (wd != null) mainHandler.postDelayed(wd, REQUEST_SLOW_MS);

                    try {
                        Response response = chain.proceed(request);
                        // Any response, 4xx included, counts as the base answering unless it is
                        // 502, 503 or 504.
                        onHttpCode(base, response.code(), path);
                        return response;
                    } catch (IOException e) {
                        // connected is true when the call got as far as trackingInterceptor;
                        // canceled calls are dropped inside onCallFailed.
                        onCallFailed(
                                base,
                                e,
                                inFlightCalls.contains(call),
                                call.isCanceled(),
                                path,
                                t0);
                        // The original exception is rethrown so callers see the same failure; the
                        // accounting is only a side effect.
                        throw e;
                    } finally {
                        if (wd != null) {
                            // The flag stops a watchdog that is already dequeued and about to run,
                            // which removeCallbacks alone cannot do.
                            wd.cancelled = true;
                            mainHandler.removeCallbacks(wd);
                        }
                        // Drops the mark once the request settles, whether it succeeded or failed.
                        inFlightCalls.remove(call);
                    }
                }
            };

    /** 设置入口切换回调。 */
    public static void setListener(ApiHostFailoverListener l) {
        listener = l;
    }

    /** 容灾拦截器：改写发往旧入口的请求，并根据请求结果判定当前入口是否可用。 */
    public static Interceptor getFailoverInterceptor() {
        return failoverInterceptor;
    }

    /**
     * 业务侧报告异常：当前入口最近 15 秒内未确认可用时探测当前入口。
     */
    public static void reportFailure(String reason) {
        String base = getCurrentHost();
        // Nothing to probe without a configured base that parses.
        if (base == null) return;

        // A false result from isNetworkAvailable skips probing entirely.
        if (!isNetworkAvailable()) return;

        long now;
        synchronized (lock) {
            // Resets the counters first if ApiConfig's base changed since the last check, so an
            // old confirmation is not reused.
            updateCurrentHost(base);
            now = SystemClock.elapsedRealtime();
            // 入口 15 秒内刚确认过可用，不探测
            if (lastSuccessAt >= 0 && now - lastSuccessAt < 15_000) return;
        }

        // 单次报告只触发探测，不直接换入口
        probeHost(base, reason);
    }

    /** 钉扎模式打开时，若当前入口需要换走则重新选择入口。 */
    static void onPinningEnabled(boolean wasEnabled) {
        String base = getCurrentHost();
        // Acts only on the off-to-on transition; switchHost hands the choice of a new base to
        // ApiHostResolver.
        if (base != null && !wasEnabled) {
            HttpUrl url = HttpUrl.parse(base);
            if (url != null && TlsPinner.isNonPassthroughHost(url.host())) {
                logWarn("钉扎模式刚打开，当前入口不是透传，重新跑马: " + base);
                switchHost(base, "钉扎模式开");
            }
        }
    }

    /** 换入口：交给 ApiHostResolver 重新选择入口，结果经 handleSwitch 回来。 */
    private static void switchHost(String fromBase, String reason) {
        // trySwapEntry returns whether a new selection was started; its result arrives later
        // through handleSwitch, which switches only on a non-null base.
        boolean racing =
                ApiHostResolver.trySwapEntry(
                        fromBase, reason, (newBase, message) -> handleSwitch(fromBase, reason, newBase, message));
        if (racing) logWarn("当前入口判定不通，重新跑马（" + reason + "）: " + fromBase);
    }

    /**
     * 切换到新入口：旧入口记入 retiredBases，重置失败计数和确认时间，然后通知回调。
     */
    private static void switchBase(String fromBase, String toBase, String reason) {
        String oldHost = normalizeBase(fromBase);
        String newHost = normalizeBase(toBase);
        synchronized (lock) {
            // The old base is kept so requests still built against it are rewritten by
            // rewriteToBackup; duplicates are not added.
            if (oldHost != null && !retiredBases.contains(oldHost)) {
                retiredBases.add(oldHost);
            }
            // A base retired earlier and now chosen again is taken off the list, so its own
            // requests are not rewritten away.
            retiredBases.remove(newHost);
            currentHost = newHost;
            failCount = 0;
            // A fresh switch counts as a confirmation, so reportFailure skips probing the new base
            // for 15 seconds and onCallFailed ignores failures of requests that started earlier.
            lastSuccessAt = SystemClock.elapsedRealtime();
        }
        // Read into a local so a concurrent setListener cannot null it between the check and the
        // call.
        ApiHostFailoverListener notifyListener = listener;
        if (notifyListener != null) {
            try {
                notifyListener.onApiBaseSwitched(fromBase, toBase, reason);
            } catch (Throwable t) {
                logWarn("换根回调出错: " + t);
            }
        }
    }

    /** 探测失败后检查：探测期间当前入口是否已有过成功响应（是则不换入口）。 */
    private static boolean respondedSince(String probedHost, long failureStartedAt) {
        synchronized (lock) {
            // True only if the base is still current and a success was recorded at or after the
            // probe start; e.g. a probe started at 5000 with lastSuccessAt 5200 does not lead to a
            // switch.
            boolean responded = probedHost.equals(currentHost) && lastSuccessAt >= failureStartedAt;
            if (responded) {
                logDebug("探测失败但期间入口已回过响应，不换: " + probedHost);
            }
            return responded;
        }
    }

    /** 请求返回 HTTP 状态码：网关错误（502/503/504）触发探测，其余视为入口可用。 */
    private static void onHttpCode(String base, int code, String path) {
        // Results from a base that is no longer current are ignored.
        if (!base.equals(getCurrentHost())) return;
        if (code != 502 && code != 503 && code != 504) {
            synchronized (lock) {
                updateCurrentHost(base);
                // Any non-gateway code resets the connection-failure count and marks the base
                // confirmed now.
                failCount = 0;
                lastSuccessAt = SystemClock.elapsedRealtime();
                return;
            }
        }
        logWarn("网关 " + code + ": " + base + path);
        // Gateway codes only ask for a probe; probeHost's own limits decide whether one actually
        // runs.
        probeHost(base, "网关" + code);
    }

    /**
     * 请求抛出 IOException：连上后失败触发探测；连接级失败 20 秒内累计 2 次直接换入口，否则探测。
     */
    private static void onCallFailed(
            String base, IOException e, boolean connected, boolean canceled, String path, long startedAt) {
        // Canceled calls, and failures classified as CANCELED, never count against the base.
        if (canceled) return;
        if (!base.equals(getCurrentHost())) return;
        BootstrapFail fail = BootstrapFail.classify(e);
        if (fail == BootstrapFail.CANCELED || !isNetworkAvailable()) return;
        synchronized (lock) {
            // Ignores the failure when a success was recorded after this request started, e.g.
            // started at 1000 and confirmed at 1500.
            updateCurrentHost(base);
            // 请求开始后入口已确认过可用，不算失败
            if (lastSuccessAt >= startedAt) return;
        }
        // A call that reached trackingInterceptor got a connection, so a single failure only earns
        // a probe.
        if (connected) {
            logWarn("连上后失败 " + fail + ": " + base + path + " " + e);
            probeHost(base, "连上后失败(" + fail + ")");
            return;
        }
        long now = SystemClock.elapsedRealtime();
        int count;
        synchronized (lock) {
            updateCurrentHost(base);
            // A new 20-second window starts when the count is zero or the window has expired.
            // Example: failures at 1000 and 15000 give count 2 and a switch; at 1000 and 25000 the
            // second restarts the window at count 1 and only probes.
            if (failCount == 0 || now - failWindowStartAt > 20_000) {
                failCount = 0;
                failWindowStartAt = now;
            }
            count = failCount + 1;
            failCount = count;
        }
        logWarn("连接级失败 " + count + "/2 " + fail + ": " + base + path + " " + e);
        // The second connection-level failure switches without probing; switchBase resets the
        // count once a new base is chosen.
        if (count >= 2) {
            switchHost(base, "连接失败×" + count + "(" + fail + ")");
        } else {
            probeHost(base, "连接失败(" + fail + ")");
        }
    }

    /**
     * 探测当前入口：同一时间只有一个探测，两次探测至少间隔 30 秒；
     * 探测失败或 HTTP &gt;= 500 且期间入口未回过响应时换入口。
     */
    private static void probeHost(String base, String reason) {
        // start is both the rate-limit timestamp and the point that respondedSince compares
        // against.
        long start = SystemClock.elapsedRealtime();
        synchronized (lock) {
            updateCurrentHost(base);
            // Skipped while another probe runs or ApiHostResolver is already selecting.
            if (probeInFlight || ApiHostResolver.isRacing()) {
                return;
            }
            long last = lastProbeAt;
            // At most one probe per 30 seconds: a request at 40000 after a probe at 20000 is
            // dropped.
            if (last >= 0L && start - last < 30_000L) {
                return;
            }
            probeInFlight = true;
            // Recorded before the call is built, so the 30-second gap applies even when building
            // fails below.
            lastProbeAt = start;
        }
        String probeUrl = ApiHostResolver.probeUrlFor(base);
        logDebug("探测当前入口（" + reason + "）: " + probeUrl);
        Call call;
        try {
            call = getProbeClient().newCall(ApiHostResolver.buildProbeRequest(probeUrl, true));
        } catch (Throwable t) {
            // If the probe request cannot be built, the flag is released so later probes can still
            // run.
            synchronized (lock) {
                probeInFlight = false;
                return;
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call probeCall, IOException e) {
                BootstrapFail fail = BootstrapFail.classify(e);
                long cost = SystemClock.elapsedRealtime() - start;
                synchronized (lock) {
                    // Released before deciding, so a switch started below does not find a probe
                    // still marked running.
                    probeInFlight = false;
                }
                logWarn("探测失败 " + fail + " " + cost + "ms: " + base + " " + e);
                // Switches only if the failure was not a cancel, the base is still current, the
                // network check passes and no request succeeded on it since the probe began.
                if (fail != BootstrapFail.CANCELED
                        && base.equals(getCurrentHost())
                        && isNetworkAvailable()
                        && !respondedSince(base, start)) {
                    switchHost(base, reason + "+探测" + fail);
                }
            }

            @Override
            public void onResponse(Call probeCall, Response response) {
                int code = response.code();
                // Only the status code is needed, so the body is closed at once to free the
                // connection.
                response.close();
                long cost = SystemClock.elapsedRealtime() - start;
                synchronized (lock) {
                    probeInFlight = false;
                }
                // Any code below 500, 4xx included, means the base is reachable.
                if (code < 500) {
                    logDebug("探测正常 HTTP " + code + " " + cost + "ms: " + base);
                    synchronized (lock) {
                        // Guarded so a late probe result for a replaced base does not touch the
                        // new base's state.
                        if (base.equals(currentHost)) {
                            failCount = 0;
                            lastSuccessAt = SystemClock.elapsedRealtime();
                        }
                    }
                    return;
                }
                logWarn("探测 HTTP " + code + " " + cost + "ms: " + base);
                // A 5xx probe switches under the same conditions as a failed probe, minus the
                // network check.
                if (base.equals(getCurrentHost()) && !respondedSince(base, start)) {
                    switchHost(base, reason + "+探测HTTP" + code);
                }
            }
        });
    }

    /** 当前入口（规范化后）。 */
    private static String getCurrentHost() {
        // Reads ApiConfig on every call instead of caching, so an outside change of base is seen
        // at once; null if the base does not parse.
        return normalizeBase(ApiConfig.getBaseUrl());
    }

    /** 网络是否可用；检测本身出错时按可用处理。 */
    private static boolean isNetworkAvailable() {
        try {
            return NetworkUtils.a();
        } catch (Throwable t) {
            // If the check itself throws, the code goes on as if the network were available.
            return true;
        }
    }

    /**
     * Runs on the main looper REQUEST_SLOW_MS after a request starts; it only probes and never
     * switches directly.
     */
    private static final class RequestWatchdog implements Runnable {
        final String host;
        final String path;
        /**
         * Creation time, taken just before the request proceeds, is compared with lastSuccessAt in
         * run().
         */
        final long t0 = SystemClock.elapsedRealtime();
        /**
         * volatile because the finally block sets it on the request thread while run() reads it on
         * the main thread.
         */
        volatile boolean cancelled;

        RequestWatchdog(String host, String path) {
            this.host = host;
            this.path = path;
        }

        @Override
        public void run() {
            if (cancelled) return;
            // Stops when the base has switched or no longer matches ApiConfig.
            if (!host.equals(getCurrentHost())) return;
            if (!isNetworkAvailable()) return;
            synchronized (lock) {
                // Any success on this base since the watchdog was created means the base is
                // answering, just not this request.
                updateCurrentHost(host);
                // 等待期间入口已有成功响应，不算卡住
                if (lastSuccessAt >= t0) return;
            }
            // 仍未响应 → 探测入口，但不直接切换
            logWarn("请求 " + REQUEST_SLOW_MS / 1000 + " 秒没响应: " + host + path);
            probeHost(host, "请求卡住" + (REQUEST_SLOW_MS / 1000) + "s");
        }
    }

    /** 入口变化时重置失败计数和确认时间。 */
    private static void updateCurrentHost(String newHost) {
        // Must be called with lock held; when ApiConfig's base differs from the recorded one,
        // counting starts over and lastSuccessAt becomes -1 so no earlier success counts.
        if (!newHost.equals(currentHost)) {
            currentHost = newHost;
            failCount = 0;
            lastSuccessAt = -1L;
        }
    }

    private static void handleSwitch(String fromBase, String reason, String result, String tag) {
        // tag is always logged; a null result means no new base was chosen and state stays as it
        // is.
        logWarn(tag);
        if (result != null) {
            switchBase(fromBase, result, reason);
        }
    }

    /** 规范化入口：解析失败返回 null，去掉尾部斜杠。 */
    static String normalizeBase(String base) {
        if (base == null) return null;
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(base.trim());
        if (parsed == null) return null;
        String s = parsed.toString();
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** 判断 requestUrl 是否以 base 开头，且 base 之后紧跟路径、查询或片段（避免匹配到更长的域名）。 */
    static boolean isUrlPrefix(String requestUrl, String base) {
        if (requestUrl == null || base == null) return false;
        if (!requestUrl.startsWith(base)) return false;
        if (requestUrl.length() == base.length()) return true;
        char next = requestUrl.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }

    /** 把发往旧入口的请求地址改写到当前入口；不匹配返回 null。 */
    static String rewriteToBackup(String requestUrl, String currentBase) {
        if (currentBase == null) return null;
        // Retired bases are checked in the order they were retired and the first that prefixes the
        // URL wins; the current base is skipped even if listed.
        synchronized (lock) {
            for (String oldBase : retiredBases) {
                if (!oldBase.equals(currentBase) && isUrlPrefix(requestUrl, oldBase)) {
                    // Keeps everything after the old base, path and query included.
                    return currentBase + requestUrl.substring(oldBase.length());
                }
            }
            return null;
        }
    }

    /** 记录走到该拦截器的请求，供失败分类使用。 */
    public static Interceptor getTrackingInterceptor() {
        return trackingInterceptor;
    }

    /**
     * Records each Call that reaches it; the failover interceptor reads this mark on IOException
     * to treat the failure as after-connect.
     */
    private static final Interceptor trackingInterceptor =
            chain -> {
                inFlightCalls.add(chain.call());
                return chain.proceed(chain.request());
            };

    /** 探测专用 client：不复用连接，超时较短。 */
    private static volatile OkHttpClient probeClient;

    /**
     * Double-checked creation: the volatile read avoids locking once the client exists, and the
     * second read under lock keeps two threads from each building one.
     */
    private static OkHttpClient getProbeClient() {
        OkHttpClient c = probeClient;
        if (c == null) {
            synchronized (lock) {
                c = probeClient;
                if (c == null) {
                    // Built on the builder returned by TlsPinner.applyTo; the 6-second callTimeout
                    // caps the whole probe, and with retries off the first connection failure goes
                    // straight to onFailure.
                    c =
                            TlsPinner
                                    .applyTo(new OkHttpClient.Builder())
                                    // 不复用连接：每次都新建 TCP 连接
                                    .connectionPool(
                                            new okhttp3.ConnectionPool(0, 1, TimeUnit.SECONDS))
                                    .connectTimeout(5, TimeUnit.SECONDS)
                                    .readTimeout(5, TimeUnit.SECONDS)
                                    .writeTimeout(5, TimeUnit.SECONDS)
                                    .callTimeout(6, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(false)
                                    .followRedirects(true)
                                    .followSslRedirects(true)
                                    .build();
                    probeClient = c;
                }
            }
        }
        return c;
    }

    private static void logDebug(String msg) {
        // Debug messages are written at INFO level.
        Log.println(Log.INFO, "ApiHostFailover", msg);
    }

    private static void logWarn(String msg) {
        Log.println(Log.WARN, "ApiHostFailover", msg);
    }

    /** multipart 或超过 256KB 的请求体视为上传请求。 */
    private static boolean isUploadRequest(Request request) {
        RequestBody body = request.body();
        if (body == null) return false;
        if (body instanceof okhttp3.MultipartBody) return true;
        try {
            // A body of unknown length reports -1 and so is not treated as an upload; the limit is
            // 262144 bytes.
            return body.contentLength() > 256 * 1024;
        } catch (IOException e) {
            return false;
        }
    }
}
