/*
 * Counts media load outcomes and, for each counted HTTP or HTTPS failure, queues a report that
 * describes the failure and its context. On the caller's thread, reportFailure drops non-http URLs
 * and cancellations, classifies the error, bumps the shared counters and renders the exception
 * chain. It then hands the rest to a single daemon worker, where logFailure resolves the host,
 * takes a network snapshot, reads the global counters and the relay state from RelayModeManager,
 * and sends the text through SysReporter. recordSuccess only feeds the ok counter and the
 * last-success time that later failure reports read.
 */
package com.nortanex.httpclient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.blankj.utilcode.util.aj;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 图片/媒体加载失败上报。
 *
 * <p>body 带 ok/fail 全局累计 + 失败原因分布 + 上次成功距今（秒）+ 运行时长 +
 * 域名 IP 解析 + 网络环境快照 + 中转模式状态，在单线程池中组装后上报。</p>
 *
 * 仅上报 http/https 来源，取消类失败不计入。
 * 全程 try/catch 吞异常，绝不影响调用方。
 */
public final class MediaLoadReporter {

    /**
     * These are process-wide totals since class load. The worker reads them without locking, so a
     * report shows the values at the time it is assembled, not at the moment of the failure.
     */
    private static final AtomicInteger okCount = new AtomicInteger();
    private static final AtomicInteger failCount = new AtomicInteger();
    /** reason → 累计失败数。 */
    private static final Map<String, AtomicInteger> failReasonCounts = new ConcurrentHashMap<>();
    /**
     * A value of 0 means no success has been recorded yet, and logFailure turns that into
     * lastOkAgoS = -1.
     */
    private static volatile long lastOkTimeMs = 0L;
    /**
     * Captured once at class initialization; upS in every report is measured from this moment.
     */
    private static final long startTimeMs = System.currentTimeMillis();

    /** host → {ipStr, resolvedAtMs}：短 TTL 解析缓存，避免重复 DNS。 */
    private static final Map<String, Object[]> dnsCache = new ConcurrentHashMap<>();
    /**
     * Entries older than this are resolved again. Failed lookups are cached too, so a host that
     * fails to resolve is not retried for 60 s.
     */
    private static final long DNS_TTL_MS = 60_000L;

    /**
     * Returns an empty string for an unparsable URL or one without a host, which makes resolveIps
     * return early instead of resolving.
     */
    private static String hostOf(String url) {
        try {
            String h = new URI(url).getHost();
            return h == null ? "" : h;
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * 按异常链归类为自然大类（dns / timeout / tls / connect / http_xxx / reset / decode / other）。
     */
    static String classifyError(Throwable t) {
        if (t == null) {
            return "unknown";
        }
        // Walks from the outermost throwable inward and returns at the first layer that matches,
        // with the checks applied per layer in a fixed order. For example, an SSLException
        // wrapping a SocketTimeoutException yields "tls", because the outer layer is tested first.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof java.net.UnknownHostException) {
                return "dns";                          // 域名解析失败
            }
            if (c instanceof java.net.SocketTimeoutException) {
                return "timeout";                      // 超时
            }
            // SSLPeerUnverifiedException / SSLHandshakeException 都是 SSLException 子类
            if (c instanceof javax.net.ssl.SSLException
                    || c.getClass().getName().startsWith("java.security.cert")) {
                return "tls";                          // HTTPS 证书/握手失败
            }
            if (c instanceof java.net.ConnectException
                    || c instanceof java.net.NoRouteToHostException) {
                return "connect";                      // 连接被拒/不可达
            }
            // This check comes after SocketTimeoutException, which is a subclass, so the specific
            // case wins; any other interrupted I/O is also counted as a timeout.
            if (c instanceof java.io.InterruptedIOException) {
                return "timeout";                      // 超时/中断的通用兜底
            }
            // 非 2xx 响应的 message 以 "Unexpected HTTP code " 开头，需在 SocketException/EOFException 分支之前识别
            String msg = c.getMessage();
            if (msg == null) {
                msg = "";
            }
            // For example, the message "Unexpected HTTP code 404" becomes "http_404". The status
            // text is trimmed but otherwise passed through unchanged.
            if (msg.startsWith("Unexpected HTTP code ")) {
                return "http_" + msg.substring("Unexpected HTTP code ".length()).trim();
            }
            if (c instanceof java.net.SocketException) {
                return "reset";                        // 连接被重置
            }
            if (c instanceof java.io.EOFException) {
                return "reset";                        // 提前断开
            }
            // Stops at a throwable that reports itself as its own cause, so the loop cannot run
            // forever.
            if (c.getCause() == c) {
                break;
            }
        }
        // Only the outermost class name is tested here, by substring. An IllegalArgumentException
        // or an OutOfMemoryError thrown at the top gives "decode"; anything else that is unmatched
        // gives "other".
        String name = t.getClass().getName();
        if (name.contains("Decode") || name.contains("IllegalArgument") || name.contains("OutOfMemory")) {
            return "decode";                           // 解码失败
        }
        return "other";
    }

    /** 专用单线程 daemon 池：上报在此串行组装。 */
    private static final ExecutorService reportExecutor = Executors.newSingleThreadExecutor(runnable -> {
        // A daemon thread, so queued reports do not keep the process alive. With a single thread,
        // reports are assembled and sent one at a time in submission order.
        Thread t = new Thread(runnable, "media-load-report");
        t.setDaemon(true);
        return t;
    });

    /**
     * 记录一次成功：原子自增 + 记时。
     */
    public static void recordSuccess() {
        okCount.incrementAndGet();
        // This volatile write is what logFailure reads to compute lastOkAgoS.
        lastOkTimeMs = System.currentTimeMillis();
    }

    /**
     * worker 线程执行体：组装上报 body 再交 SysReporter。
     */
    private static void logFailure(String src, String url, String reason, String errChain, long ms, String ip, long now) {
        try {
            String host = hostOf(url);
            JSONObject body = new JSONObject();
            body.put("url", url);
            body.put("src", src);
            body.put("reason", reason);  // http_404 / dns / timeout / tls / ... 自然大类
            body.put("err", errChain);   // 异常链：类名: msg <- 类名: msg <- ...
            // A negative ms means the caller had no duration, so the field is left out.
            if (ms >= 0) body.put("ms", ms);
            if (ip != null && ip.length() > 0) body.put("ip", ip);
            // 域名解析快照
            body.put("dns", resolveIps(host));
            // 网络环境快照
            putNetworkInfo(body);
            // 累计失败数（含本条）+ 失败原因分布 + 上次成功距今（秒）
            body.put("ok", okCount.get());
            // failCount already includes this failure, because reportFailure incremented it before
            // queuing; failures counted later but before the worker runs are included as well.
            body.put("fail", failCount.get());
            JSONObject failBy = new JSONObject();
            for (Map.Entry<String, AtomicInteger> e : failReasonCounts.entrySet()) {
                failBy.put(e.getKey(), e.getValue().get());
            }
            body.put("failBy", failBy);
            long lastOk = lastOkTimeMs;
            // Example: a last success 4,500 ms before now gives 4. The difference is clamped at 0
            // if lastOk lies after now, and the value is -1 when no success has ever been
            // recorded.
            body.put("lastOkAgoS", lastOk == 0L ? -1L : Math.max(0L, now - lastOk) / 1000L);
            body.put("upS", (now - startTimeMs) / 1000L);
            // 中转模式状态
            body.put("relay", RelayModeManager.describeMode(url));

            // The title carries the reason, host and src, and the JSON body is sent as the detail
            // text.
            SysReporter.reportText("image",
                    "图片打不开 [" + reason + "] " + host + " · " + src,
                    body.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * 图片加载失败上报：调用线程只做计数与异常链渲染，组装与上报交 reportExecutor。
     *
     * @param httpCode 服务器状态码，&gt;0 时按 "http_&lt;code&gt;" 归类
     */
    public static void reportFailure(String src, String url, Throwable error, int httpCode, long ms, String ip) {
        try {
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return; // 非 http/https 来源不在此上报
            }
            // 取消类失败不计入失败度量
            if (isCancelled(error)) {
                return;
            }
            // httpCode>0 时强制按 "http_<code>" 计数与聚合
            String reason = httpCode > 0 ? "http_" + httpCode : classifyError(error);
            failCount.incrementAndGet();
            // The get, putIfAbsent, get sequence gives concurrent callers one shared counter per
            // reason without locking. Whichever putIfAbsent wins, every caller increments the same
            // instance.
            AtomicInteger counter = failReasonCounts.get(reason);
            if (counter == null) {
                failReasonCounts.putIfAbsent(reason, new AtomicInteger());
                counter = failReasonCounts.get(reason);
            }
            counter.incrementAndGet();
            // The chain text and the timestamp are taken on the caller's thread, so the report
            // reflects the moment of failure even when the worker queue is backed up.
            String errChain = describeChain(error);
            long now = System.currentTimeMillis();
            reportExecutor.execute(() -> logFailure(src, url, reason, errChain, ms, ip, now));
        } catch (Throwable ignored) {
        }
    }

    /** 不带状态码的重载，等价于 httpCode=0。 */
    public static void reportFailureWithoutCode(String src, String url, Throwable error, long ms, String ip) {
        reportFailure(src, url, error, 0, ms, ip);
    }

    /** 网络环境快照（需 API 23）：VPN/Private DNS/DNS 服务器/校验状态。 */
    @SuppressWarnings("deprecation")
    private static void putNetworkInfo(JSONObject body) {
        try {
            // getActiveNetwork needs API 23; on older devices the body simply has no network
            // fields.
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) aj.a().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return;
            }
            Network net = cm.getActiveNetwork();
            if (net == null) {
                // When there is no active network, it is recorded explicitly as net=none.
                body.put("net", "none");
                return;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps != null) {
                // vpn=true → VPN 隧道激活
                body.put("vpn", caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                // validated=false → 系统判定该网络无法访问外网
                body.put("validated", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            }
            LinkProperties lp = cm.getLinkProperties(net);
            if (lp != null) {
                // Private DNS state needs API 28. The value is "auto" when private DNS is active
                // but no server name is reported, and "off" when it is inactive.
                if (Build.VERSION.SDK_INT >= 28) {
                    // 私有 DNS（DoT）
                    body.put("privateDns", lp.isPrivateDnsActive()
                            ? (lp.getPrivateDnsServerName() == null ? "auto" : lp.getPrivateDnsServerName())
                            : "off");
                }
                // 系统实际 DNS 服务器
                StringBuilder ds = new StringBuilder();
                for (java.net.InetAddress a : lp.getDnsServers()) {
                    if (ds.length() > 0) {
                        ds.append(',');
                    }
                    ds.append(a.getHostAddress());
                    // The length is checked after appending, so the string can exceed 120
                    // characters by one address before the loop stops.
                    if (ds.length() > 120) {
                        break; // 控长
                    }
                }
                body.put("dnsServers", ds.toString());
            }
        } catch (Throwable ignored) {
            // 容错：不影响上报主体
        }
    }

    /** 域名解析 IP（60s TTL 缓存）。返回逗号分隔 IP（最多 4 个）或解析错误串。 */
    private static String resolveIps(String host) {
        if (host == null || host.length() == 0) {
            return "";
        }
        Object[] cached = dnsCache.get(host);
        long now = System.currentTimeMillis();
        // A hit younger than 60 s returns the stored string, which may be an "ERR ..." result from
        // an earlier failed lookup.
        if (cached != null && now - (Long) cached[1] < DNS_TTL_MS) {
            return (String) cached[0];
        }
        String ips;
        try {
            // This is a blocking lookup, but it runs on the report worker because logFailure calls
            // it, not on the caller's thread.
            java.net.InetAddress[] addrs = java.net.InetAddress.getAllByName(host);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < addrs.length && i < 4; i++) { // 最多 4 个 IP 控长
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(addrs[i].getHostAddress());
            }
            ips = sb.toString();
        } catch (Throwable t) {
            // 解析失败时记下异常简名
            ips = "ERR " + t.getClass().getSimpleName();
        }
        // The entry is stamped with the time taken before the lookup, so a slow resolution
        // shortens its effective lifetime in the cache.
        dnsCache.put(host, new Object[]{ips, now});
        return ips;
    }

    /**
     * 是否取消类失败：异常链任一层为 {@link java.util.concurrent.CancellationException}，
     * 或是 {@link java.io.IOException} 且 message 为 "Canceled"（忽略大小写）。
     */
    private static boolean isCancelled(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof java.util.concurrent.CancellationException) {
                return true;
            }
            String msg = c.getMessage();
            // Matches an IOException whose message is "canceled" in any letter case. Other
            // messages at this layer fall through to the deeper causes.
            if (c instanceof java.io.IOException && msg != null && msg.equalsIgnoreCase("canceled")) {
                return true;
            }
            if (c.getCause() == c) {
                break;
            }
        }
        return false;
    }

    /** 异常链 → "类名: msg <- 类名: msg <- ..."（最多 4 层，控长 600 字），从最外到内层。 */
    private static String describeChain(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        // Stops after 4 layers or at the innermost cause. For example, IOException("a") caused by
        // an EOFException with no message renders as "IOException: a <- EOFException".
        for (Throwable c = t; c != null && depth < 4; c = c.getCause(), depth++) {
            if (depth > 0) {
                sb.append(" <- ");
            }
            sb.append(c.getClass().getSimpleName());
            String msg = c.getMessage();
            if (msg != null) {
                sb.append(": ").append(msg);
            }
            if (c.getCause() == c) {
                break;
            }
        }
        String s = sb.toString();
        // The cap applies to the whole joined string, so a long first message can push out the
        // deeper layers entirely.
        return s.length() > 600 ? s.substring(0, 600) : s;
    }
}
