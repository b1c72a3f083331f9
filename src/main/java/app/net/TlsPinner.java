/*
 * Builds one lazily created TLS setup and exposes it to OkHttp and HttpsURLConnection.
 * createTrustConfig parses the built-in certificate and combines its trust manager, the platform
 * default and a manager for two bundled roots inside a CompositeTrustManager, then wraps that in
 * an SSLContext; getTrustConfig caches the result. Two hostname verifiers both route to
 * verifySession, which loosens or tightens the name check depending on whether the host is an IP
 * literal and whether the leaf was signed by the built-in certificate. The API-host step reads a
 * lazily resolved flag that setApiHostFlag can override, and an injectable HostChecker.
 */
package app.net;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.nortanex.httpclient.apihost.HostMatcher;

import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS 证书锁定器。
 * <p>
 * 组合以下信任管理器，任一通过即信任：
 * <ol>
 *   <li>以内置自签根证书为信任锚的信任管理器；</li>
 *   <li>系统默认（或调用方传入的）X509TrustManager；</li>
 *   <li>以 ISRG Root X1/X2 为信任锚的信任管理器。</li>
 * </ol>
 * 并提供主机名校验器：对 IP 直连且由内置证书签发的叶证书直接放行，其余交给 OkHostnameVerifier。
 * <p>
 * 使用示例：
 * <pre>
 * OkHttpClient client = TlsPinner.applyTo(new OkHttpClient.Builder()).build();
 *
 * SSLSocketFactory sf = TlsPinner.getSocketFactory();
 * HostnameVerifier hv  = TlsPinner.getHostnameVerifier();
 * </pre>
 */
public final class TlsPinner {

    /** 内置信任的自签根证书（PEM）。 */
    private static final String PINNED_CERT_PEM =
            "-----BEGIN CERTIFICATE-----\n"
            + "MIIBuzCCAWGgAwIBAgIUdzt2JNRs3SNT19z6C0Ql/0eET+kwCgYIKoZIzj0EAwIw\n"
            + "KjELMAkGA1UECgwCSU0xGzAZBgNVBAMMEklNIEdhdGV3YXkgUm9vdCBDQTAgFw0y\n"
            + "MDAxMDEwMDAwMDBaGA8yMDU1MTIzMTIzNTk1OVowKjELMAkGA1UECgwCSU0xGzAZ\n"
            + "BgNVBAMMEklNIEdhdGV3YXkgUm9vdCBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEH\n"
            + "A0IABJaJKcCB6eiOcokvbqYP4cUfjT3wUOn/WTJu2Jpgw4Y/40DIKiw2okyR8TTR\n"
            + "RjObhkUBzif5fSvIUo18CGL7QoqjYzBhMB8GA1UdIwQYMBaAFE8TTPxoV1x2jMXU\n"
            + "BIiHdmYc0XeoMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMB0GA1Ud\n"
            + "DgQWBBRPE0z8aFdcdozF1ASIh3ZmHNF3qDAKBggqhkjOPQQDAgNIADBFAiEA1G8p\n"
            + "d03kOkT+108VangGtljFT+ugtsOQ5GlLa0BxF0MCIAeXK1Oyi7akS9x08c2y/V20\n"
            + "/hqtOr7zKfuYrddHJeJR\n"
            + "-----END CERTIFICATE-----\n";

    /** ISRG Root X1（PEM）。 */
    private static final String ISRG_ROOT_X1_PEM = "-----BEGIN CERTIFICATE-----\nMIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw\nTzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh\ncmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4\nWhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu\nZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY\nMTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc\nh77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+\n0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U\nA5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW\nT8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH\nB5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC\nB5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv\nKBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn\nOlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn\njh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw\nqHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI\nrU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\nHRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq\nhkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL\nubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ\n3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK\nNFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5\nORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur\nTkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC\njNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc\noyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq\n4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA\nmRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d\nemyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=\n-----END CERTIFICATE-----\n";

    /** ISRG Root X2（PEM）。 */
    private static final String ISRG_ROOT_X2_PEM = "-----BEGIN CERTIFICATE-----\nMIICGzCCAaGgAwIBAgIQQdKd0XLq7qeAwSxs6S+HUjAKBggqhkjOPQQDAzBPMQsw\nCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJuZXQgU2VjdXJpdHkgUmVzZWFyY2gg\nR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBYMjAeFw0yMDA5MDQwMDAwMDBaFw00\nMDA5MTcxNjAwMDBaME8xCzAJBgNVBAYTAlVTMSkwJwYDVQQKEyBJbnRlcm5ldCBT\nZWN1cml0eSBSZXNlYXJjaCBHcm91cDEVMBMGA1UEAxMMSVNSRyBSb290IFgyMHYw\nEAYHKoZIzj0CAQYFK4EEACIDYgAEzZvVn4CDCuwJSvMWSj5cz3es3mcFDR0HttwW\n+1qLFNvicWDEukWVEYmO6gbf9yoWHKS5xcUy4APgHoIYOIvXRdgKam7mAHf7AlF9\nItgKbppbd9/w+kHsOdx1ymgHDB/qo0IwQDAOBgNVHQ8BAf8EBAMCAQYwDwYDVR0T\nAQH/BAUwAwEB/zAdBgNVHQ4EFgQUfEKWrt5LSDv6kviejM9ti6lyN5UwCgYIKoZI\nzj0EAwMDaAAwZQIwe3lORlCEwkSHRhtFcP9Ymd70/aTSVaYgLXTWNLxBo1BfASdW\ntL4ndQavEi51mI38AjEAi/V3bNTIZargCyzuFJ0nN6T5U6VR5CmD1/iQMVtCnwr1\n/q4AaOeMSQ+2b1tbFfLn\n-----END CERTIFICATE-----\n";

    /** 预构建的信任配置（线程安全，首次使用时初始化）。 */
    private static volatile TrustConfig trustConfig;

    /**
     * Double-checked locking: the volatile field is read once into c for the fast path, then read
     * again under the lock, so two threads racing on first use build only one config.
     */
    private static TrustConfig getTrustConfig() {
        TrustConfig c = trustConfig;
        if (c == null) {
            synchronized (lock) {
                c = trustConfig;
                if (c == null) {
                    // Passing null makes createTrustConfig use the platform default trust manager
                    // both as the system entry and as the fallback.
                    c = createTrustConfig(PINNED_CERT_PEM, null);
                    trustConfig = c;
                }
            }
        }
        return c;
    }

    // ========================================================================
    // OkHttp 集成
    // ========================================================================

    /**
     * 把 SSLSocketFactory + HostnameVerifier 应用到 OkHttpClient.Builder。
     *
     * <pre>
     * OkHttpClient client = TlsPinner.applyTo(new OkHttpClient.Builder())
     *         .build();
     * </pre>
     *
     * @param builder OkHttpClient.Builder
     * @return 同一 builder（链式调用）
     */
    public static OkHttpClient.Builder applyTo(OkHttpClient.Builder builder) {
        // Creates the shared config on first use; the two-argument sslSocketFactory pairs the
        // factory with the composite trust manager, and the verifier set here applies the API-host
        // check.
        TrustConfig config = getTrustConfig();
        return builder.sslSocketFactory(config.socketFactory, config.trustManager)
                      .hostnameVerifier(apiHostVerifier);
    }

    /**
     * Monitor for getTrustConfig; as a static final field it is assigned during class
     * initialization, before callers outside the class can reach getTrustConfig.
     */
    private static final Object lock = new Object();

    // ========================================================================
    // HttpsURLConnection 集成
    // ========================================================================

    /** 获取用于 HttpsURLConnection 的 SSLSocketFactory（带证书锁定）。 */
    public static SSLSocketFactory getSocketFactory() { return getTrustConfig().socketFactory; }

    // ========================================================================
    // API 主机判定
    // ========================================================================

    /** 主机判定接口，可在外部注入以替代 {@link HostMatcher}。 */
    public interface HostChecker {
        /**
         * Returns true for hosts to treat as API hosts; isApiHost catches any Throwable thrown
         * here and counts it as a match.
         */
        boolean matches(String host);
    }

    /** 注入的主机判定器（null ⇒ 使用 {@link HostMatcher}）。 */
    static volatile HostChecker hostChecker;

    /** 构建信任配置：依次组合内置证书、系统默认（或传入的）信任管理器与 ISRG Root X1/X2。 */
    static TrustConfig createTrustConfig(String pinnedCertPem, X509TrustManager systemTrustManager) {
        // Order matters: checkServerTrusted walks this list front to back and returns at the first
        // manager that accepts the chain.
        List<X509TrustManager> managers = new ArrayList<>();
        X509Certificate pinnedCert = null;
        try {
            // If parsing or building fails, pinnedCert stays null and no pinned manager is added;
            // isSignedByPinnedCa then returns false for every peer.
            pinnedCert = parseCertificate(pinnedCertPem);
            managers.add(buildTrustManager(pinnedCert));
        } catch (Exception ignored) {}
        // 未传入时使用系统默认信任管理器
        X509TrustManager sys = systemTrustManager != null ? systemTrustManager : getDefaultTrustManager();
        // When no default manager can be created, sys is null, so the composite gets no fallback
        // and rejects every client-authentication check.
        if (sys != null) managers.add(sys);
        // 内置 ISRG Root X1/X2 作为信任锚
        try { managers.add(buildTrustManager(parseCertificate(ISRG_ROOT_X1_PEM), parseCertificate(ISRG_ROOT_X2_PEM))); }
        catch (Exception ignored) {}

        // sys is passed in a second time as the fallback, so the composite can report its error
        // first and use it for client checks.
        CompositeTrustManager composite = new CompositeTrustManager(managers, sys);
        SSLSocketFactory sslSocketFactory;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave those to the provider's defaults;
            // only trust decisions go to the composite.
            ctx.init(null, new TrustManager[]{composite}, null);
            sslSocketFactory = ctx.getSocketFactory();
        } catch (Exception e) {
            // On failure the platform default factory is returned, so handshakes through it use
            // the default trust managers rather than the composite.
            sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        return new TrustConfig(pinnedCert, composite, sslSocketFactory);
    }

    /** 把锁定后的 SSLSocketFactory 与全局默认验证器设为 HttpsURLConnection 的默认值；失败时忽略。 */
    public static void installAsDefault() {
        try {
            TrustConfig c = getTrustConfig();
            HttpsURLConnection.setDefaultSSLSocketFactory(c.socketFactory);
            // defaultVerifier passes false for checkHostFlag, so connections using these defaults
            // never reject an IP literal for being an API host.
            HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
        } catch (Throwable ignored) {
            // 兜底：不替换全局默认，使用系统默认证书链
        }
    }

    /**
     * 显式设置 API 主机检查开关，覆盖由 {@link HostMatcher} 得出的默认值。
     */
    public static void setApiHostFlag(boolean enabled) {
        // Once set, isApiHostEnabled stops consulting HostMatcher, because it only does so while
        // the flag is negative.
        apiHostFlag = enabled ? 1 : 0;
    }

    /**
     * 判断 host 是否为 IPv4 / IPv6 字面量（非域名）。
     *
     * @param host 主机名，可带 IPv6 方括号
     * @return true 表示 IP 直连，false 表示域名
     */
    public static boolean isIpAddress(String host) {
        if (host == null) return false;
        // Trims before stripping brackets, so " [::1] " becomes "::1"; "[]" becomes empty and
        // returns false.
        String h = stripBrackets(host.trim());
        if (h.isEmpty()) return false;
        // IPv6 字面量必含 ':'（域名 host 不可能含 ':'），快速判定
        if (h.indexOf(':') >= 0) {
            int pct = h.indexOf('%');               // 去掉 zone id（fe80::1%eth0）
            String v6 = pct >= 0 ? h.substring(0, pct) : h;
            for (int i = 0; i < v6.length(); i++) {
                char c = v6.charAt(i);
                boolean ok = (c == ':' || c == '.') || (c >= '0' && c <= '9')
                        || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
                if (!ok) return false;
            }
            return true;
        }
        // IPv4：四段 0–255 的纯数字
        String[] parts = h.split("\\.", -1);
        // The -1 limit keeps trailing empty parts: "1.2.3." gives four parts with an empty last
        // one, which is rejected below, and "1.2.3.4." gives five, which is rejected here.
        if (parts.length != 4) return false;
        for (String p : parts) {
            // A limit of three digits keeps parseInt far from overflow; leading zeros are allowed,
            // so "010" reads as 10.
            if (p.isEmpty() || p.length() > 3) return false;
            for (int i = 0; i < p.length(); i++) {
                if (p.charAt(i) < '0' || p.charAt(i) > '9') return false;
            }
            // For example, "256" passes the digit checks but fails here, while "255" is accepted.
            if (Integer.parseInt(p) > 255) return false;
        }
        return true;
    }

    /** 钉扎模式下不能直通的主机：IP 直连（须出示内置证书签发的叶证书）。 */
    public static boolean isNonPassthroughHost(String host) {
        // Delegates straight to isIpAddress, so domain names always count as passthrough and IP
        // literals never do.
        return isIpAddress(host);
    }


    /** 带 API 主机检查的验证器。 */
    private static final HostnameVerifier apiHostVerifier = TlsPinner::verifyApiHost;

    /** 全局默认验证器。 */
    private static final HostnameVerifier defaultVerifier = TlsPinner::verifyDefault;

    /**
     * Installed globally by installAsDefault; verifySession runs with the API-host rejection
     * switched off.
     */
    private static boolean verifyDefault(String hostname, SSLSession session) {
        return verifySession(hostname, session, false);
    }

    // ========================================================================
    // 内部实现
    // ========================================================================

    private static boolean verifyApiHost(String hostname, SSLSession session) {
        // Returned by getHostnameVerifier and set by applyTo; verifySession runs with the API-host
        // rejection switched on for IP literals.
        return verifySession(hostname, session, true);
    }

    /**
     * 身份校验的核心。
     * <pre>
     *   IP 直连 + 叶证书由内置证书签发        → 放行
     *   IP 直连 + 开启检查 + 判定为 API 主机   → 拒绝
     *   IP 直连 其余情况                     → OkHostnameVerifier 校验
     *   域名 + 叶证书由内置证书签发            → 拒绝
     *   域名 其余情况                        → OkHostnameVerifier 校验
     *   host 或 session 为 null / 对端未验证   → 拒绝
     * </pre>
     *
     * @param checkHostFlag true 表示在开关开启时拒绝被判定为 API 主机的 IP 直连；
     *                      false 表示不做此检查
     */
    static boolean verifySession(String hostname, SSLSession session, boolean checkHostFlag) {
        if (hostname == null || session == null) return false;
        Certificate[] peerCerts;
        try {
            // A peer that was not verified has no usable chain, so the session is rejected rather
            // than handed to OkHostnameVerifier.
            peerCerts = session.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
        String h = stripBrackets(hostname.trim());
        // Computed once for both branches; this call also builds the shared trust config on first
        // use, because the built-in certificate is stored there.
        boolean signedByPinned = isSignedByPinnedCa(peerCerts);  // 叶证书是否由内置证书签发

        if (isIpAddress(h)) {
            // IP 直连：由内置证书签发则直接放行
            if (signedByPinned) return true;
            // 开启检查时，判定为 API 主机的 IP 直接拒绝
            if (checkHostFlag && isApiHostEnabled() && isApiHost(h)) return false;
            // 由 OkHostnameVerifier 校验 IP 是否在证书 SAN 中
            return OkHostnameVerifier.INSTANCE.verify(h, session);
        } else {
            // 域名：由内置证书签发的叶证书不接受
            if (signedByPinned) return false;
            // Domains whose leaf has another issuer get OkHttp's standard hostname matching
            // against the certificate.
            return OkHostnameVerifier.INSTANCE.verify(h, session);
        }
    }

    /** 判断 IP 直连的握手是否使用了由内置证书签发的叶证书。 */
    public static boolean isPinnedIpHandshake(String host, Handshake handshake) {
        // host is passed untrimmed because isIpAddress trims and strips brackets itself.
        if (host != null && handshake != null && isIpAddress(host)) {
            // OkHttp lists the leaf first in peerCertificates, and that is the entry
            // isSignedByPinnedCa inspects.
            return isSignedByPinnedCa(handshake.peerCertificates().toArray(new Certificate[0]));
        }
        return false;
    }

    private static boolean isApiHost(String host) {
        // Read once into a local, so a concurrent change between the null check and the call
        // cannot cause a NullPointerException.
        HostChecker checker = hostChecker;
        // An injected checker fully replaces HostMatcher; since a Throwable counts as a match, a
        // failing check makes verifySession reject the IP.
        try { return checker != null ? checker.matches(host) : HostMatcher.isApiHost(host); }
        catch (Throwable ignored) { return true; }   // 判定异常 ⇒ 视为命中
    }

    private static String stripBrackets(String h) {
        // Removes exactly one enclosing pair; "[::1" and "::1]" are returned unchanged, and inputs
        // shorter than two characters pass through.
        return (h.length() >= 2 && h.charAt(0) == '[' && h.charAt(h.length() - 1) == ']')
                ? h.substring(1, h.length() - 1) : h;
    }

    private static volatile int apiHostFlag = -1; // -1 = unchecked; 0 = false; 1 = true
    public static boolean isApiHostEnabled() {
        int f = apiHostFlag;
        if (f < 0) {
            // A Throwable from HostMatcher counts as disabled and is cached like any other result,
            // so HostMatcher is not asked again once a value is stored.
            try { f = HostMatcher.isActive() ? 1 : 0; } catch (Throwable ignored) { f = 0; }
            apiHostFlag = f;
        }
        return f == 1;
    }

    /** 返回带 API 主机检查的主机名验证器。 */
    public static HostnameVerifier getHostnameVerifier() { return apiHostVerifier; }

    // ========================================================================
    // 证书解析 / 构建
    // ========================================================================

    /** 检查对端叶证书是否由内置证书签发（叶证书与内置证书相同时不算）。 */
    static boolean isSignedByPinnedCa(Certificate[] peerCerts) {
        // Only the leaf is examined, and only for a direct signature, so a leaf issued through an
        // intermediate under the built-in certificate returns false.
        if (peerCerts == null || peerCerts.length == 0) return false;
        if (!(peerCerts[0] instanceof X509Certificate)) return false;
        X509Certificate leaf = (X509Certificate) peerCerts[0];
        // Reading the shared config here can trigger its construction on the first verification.
        X509Certificate pinned = getTrustConfig().pinnedCert;
        if (pinned == null) return false; // 内置证书未能解析
        // Excludes the built-in certificate presented as the leaf, since a self-signed root would
        // otherwise verify against its own key.
        if (leaf.equals(pinned)) return false; // 叶证书就是内置证书本身
        try {
            // Any exception, such as a signature mismatch or a key type that cannot verify this
            // leaf, means not signed.
            leaf.verify(pinned.getPublicKey());
            return true;
        } catch (Exception ignored) {}
        return false;
    }

    /** 用给定 X509 证书构建 X509TrustManager。 */
    static X509TrustManager buildTrustManager(X509Certificate... certs) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initializes an empty in-memory store; entries cannot be added to a
        // KeyStore that was never loaded.
        ks.load(null, null);
        for (int i = 0; i < certs.length; i++) {
            // Aliases only need to be unique within this store, so the index suffix is enough:
            // "a0", "a1".
            ks.setCertificateEntry("a" + i, certs[i]);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing from this store makes every stored certificate a trust anchor for the
        // resulting manager.
        tmf.init(ks);
        return findX509TrustManager(tmf.getTrustManagers());
    }

    /**
     * Returns the first X509TrustManager; when there is none, the IllegalStateException is caught
     * either by createTrustConfig, which then leaves that manager out, or by
     * getDefaultTrustManager, which returns null.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /**
     * The PEM text is encoded as US-ASCII for the X.509 factory; malformed input throws
     * CertificateException, and null input throws NullPointerException.
     */
    static X509Certificate parseCertificate(String pem) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
    }

    /** 复合信任管理器：依次尝试各信任管理器，任一通过即信任。 */
    static final class CompositeTrustManager implements X509TrustManager {
        private final List<X509TrustManager> tms;
        /**
         * When non-null it is also one of the entries in tms; its failure is reported first when
         * every manager rejects, and it alone handles client checks.
         */
        private final X509TrustManager fallback;

        CompositeTrustManager(List<X509TrustManager> tms, X509TrustManager fallback) {
            this.tms = tms;
            this.fallback = fallback;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // 客户端认证交给回退信任管理器，没有则不支持
            if (fallback == null) {
                throw new CertificateException("client auth not supported");
            }
            fallback.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // For example, with [pinned, system, roots] and a chain from an unknown issuer, all
            // three throw and the system manager's exception is rethrown; a chain the pinned
            // manager accepts returns at the first step.
            CertificateException fallbackError = null;
            CertificateException firstError = null;
            for (X509TrustManager tm : tms) {
                try {
                    tm.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    if (firstError == null) firstError = e;
                    // Reference comparison finds the fallback instance inside the list.
                    if (tm == fallback) fallbackError = e;
                } catch (RuntimeException e) {
                    // Runtime failures are wrapped and kept only as the first error, never as the
                    // fallback error, and the loop moves on.
                    if (firstError == null) firstError = new CertificateException(e);
                }
            }
            CertificateException err = fallbackError != null ? fallbackError : firstError;
            // An empty list reaches here with both errors null and gets the generic exception.
            throw err != null ? err : new CertificateException("no trust manager");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Union of all managers' issuers with duplicates kept; a manager that throws
            // contributes nothing.
            List<X509Certificate> issuers = new ArrayList<>();
            for (X509TrustManager tm : tms) {
                try {
                    issuers.addAll(Arrays.asList(tm.getAcceptedIssuers()));
                } catch (Throwable ignored) {}
            }
            return issuers.toArray(new X509Certificate[0]);
        }
    }

    /** 获取系统默认 X509TrustManager，用于回退。 */
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return findX509TrustManager(tmf.getTrustManagers());
        } catch (Exception e) {
            // A null result makes createTrustConfig leave out the system manager and build the
            // composite without a fallback.
            return null;
        }
    }

    // ========================================================================
    // 内部数据
    // ========================================================================

    /** 预构建的 TrustConfig 元组。 */
    static final class TrustConfig {
        /**
         * Null when the built-in PEM could not be parsed, which makes isSignedByPinnedCa return
         * false for every peer.
         */
        final X509Certificate pinnedCert;
        final X509TrustManager trustManager;
        final SSLSocketFactory socketFactory;

        TrustConfig(X509Certificate pinnedCert, X509TrustManager trustManager,
                    SSLSocketFactory socketFactory) {
            this.pinnedCert = pinnedCert;
            this.trustManager = trustManager;
            this.socketFactory = socketFactory;
        }
    }
}
