package app.net;

public class ApiConfig {
    private static volatile String baseUrl;
    static {
        baseUrl = "https://api.example";
    }
    
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A path of the API server as a full URL; full URLs and empty input are returned as given.
     */
    public static String toFullUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return baseUrl + (url.startsWith("/") ? url : "/" + url);
    }

    public static void setBaseUrl(String urlString) {
        if (urlString != null && !urlString.trim().isEmpty()) {
            String u = urlString.trim();
            while (u.endsWith("/")) {
                u = u.substring(0, u.length() - 1);
            }
            baseUrl = u;
        }
    }
    
    /**
     * 保存 SSLSocketFactory 与 HostnameVerifier，供其他网络组件复用。
     */
    public static void setSslConfig(javax.net.ssl.SSLSocketFactory socketFactory,
                                    javax.net.ssl.HostnameVerifier hostnameVerifier) {
        SslConfigHolder.socketFactory = socketFactory;
        SslConfigHolder.hostnameVerifier = hostnameVerifier;
    }
}
